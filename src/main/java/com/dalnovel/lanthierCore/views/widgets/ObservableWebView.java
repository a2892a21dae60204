/*
 * A WebView that passes scroll changes to a single listener, but only once observing is on.
 * Observing turns on at the first touch and stays on, or can be set directly. Scrolling done by
 * the page or by code before any touch is therefore not reported.
 */
package com.dalnovel.lanthierCore.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    private OnScrollChangeListener mOnScrollChangeListener;
    private boolean mObserve = false;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch switches observing on, so all later scrolls are reported.
        mObserve = true;
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The listener receives the new and previous horizontal and vertical offsets exactly as
        // passed to this method.
        if (this.mOnScrollChangeListener != null && mObserve) {
            this.mOnScrollChangeListener.onScroll(l, t, oldl, oldt);
        }
    }

    public OnScrollChangeListener getOnScrollChangedCallback() {
        return mOnScrollChangeListener;
    }

    public void setOnScrollChangedCallback(final OnScrollChangeListener onScrollChangedCallback) {
        mOnScrollChangeListener = onScrollChangedCallback;
    }

    /**
     * Implement in the activity/fragment/view that you want to listen to the webview
     */
    public static interface OnScrollChangeListener {
        public void onScroll(int l, int t, int oldl, int oldt);
    }

    /**
     * Setting this to false stops reports only until the next touch switches it back on.
     */
    public void setObserveEnabled(boolean enabled) {
        mObserve = enabled;
    }

    public boolean getObserveEnabled() {
        return mObserve;
    }
}
