/*
 * Displays either a remote page or a block of HTML in a WebView, chosen from the fragment's
 * arguments. onCreateView configures the WebView and reads the "url" and "html" arguments.
 * onActivityCreated then loads the URL when it is non-empty, and the HTML otherwise. Links tapped
 * inside the page never navigate the WebView itself; web and store links are handed to another app
 * through InternalWebViewClient.
 */
package com.dalnovel.lanthierCore.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnovel.lanthierCore.R;

public class WebViewFragment extends Fragment {

    private String mHtml;
    private String mUrl;
    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, null);

        mWebView = view.findViewById(R.id.webview);

        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setLoadWithOverviewMode(true);

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new InternalWebViewClient());

        // An arguments bundle is required here; each key falls back to an empty string when it is
        // absent.
        Bundle bundle = getArguments();
        mUrl = bundle.getString("url", "");
        mHtml = bundle.getString("html", "");

        // Keeps this instance, and the mUrl and mHtml read above, across configuration changes of
        // the host activity.
        setRetainInstance(true);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A non-empty URL takes priority over HTML; when neither argument is set, the empty HTML
        // string is loaded.
        if (mUrl != null && mUrl.length() > 0) {
            mWebView.loadUrl(mUrl);
        }
        else if (mHtml != null)
        {
            mWebView.loadDataWithBaseURL(null, mHtml, "text/html", "UTF-8", null);
        }
    }

    private class InternalWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links containing these schemes open in an outside app via ACTION_VIEW, if some app
            // can handle them. The test uses contains, so a match anywhere in the string counts.
            if (url.contains("http://") || url.contains("https://") || url.contains("market://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }

            // Returning true for every URL stops the WebView from loading any clicked link, so a
            // link that matches none of the schemes does nothing.
            return true;
        }
    }

}
