/*
 * Opens a single topic: the "link" extra names it, the app data supplies its title and records it
 * as recent, and a web view loads the topic's HTML asset for the current language at the user's
 * text zoom. attachBaseContext applies the stored locale before any view is built.
 */
package com.dalnovel.lanthierCore.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalnovel.lanthierCore.BaseApplication;
import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.models.AppData;
import com.dalnovel.lanthierCore.models.Topic;
import com.dalnovel.lanthierCore.utils.LocaleUtils;
import com.dalnovel.lanthierCore.views.widgets.ObservableWebView;

/**
 * Shows the page of the topic whose link comes in the "link" extra.
 */
public class TopicActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here makes every resource on this screen load in the chosen
        // language.
        super.attachBaseContext(LocaleUtils.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's up arrow acts like the back key.
                onBackPressed();
            }
        });

        String link = getIntent().getStringExtra("link");
        AppData appData = ((BaseApplication) getApplication()).getAppData();
        Topic topic = appData.allTopics.get(link);
        // An unknown link keeps the default title and adds no recent entry, but the page load
        // below still runs.
        if (topic != null) {
            setTitle(topic.title);
            appData.addRecent(this, topic);
        }

        ObservableWebView webView = findViewById(R.id.webview);
        // The font size preference holds a text zoom percentage.
        String fontSize = PreferenceManager.getDefaultSharedPreferences(this).getString("selectedFontSize", "100");
        // A stored "150" zooms text to 150%; the default "100" keeps normal size.
        webView.getSettings().setTextZoom(Integer.parseInt(fontSize));

        String lang = LocaleUtils.getLanguage(getApplicationContext());
        webView.loadUrl(String.format("file:///android_asset/HTML/html/text/%s/topics/%s.html", lang, link));
    }
}
