/*
 * Robolectric tests of the topic screen: opening a topic from the main list or by a link extra,
 * which page it loads, how it enters the recents list, and how the font size setting carries
 * through to the page zoom. Topic activities are built from the intent the main activity started,
 * so each test checks what a real tap would launch.
 */
package com.dalnovel.lanthierCore;

import android.content.Intent;
import android.support.v7.preference.ListPreference;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.dalnovel.lanthierCore.activities.MainActivity;
import com.dalnovel.lanthierCore.activities.TopicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopicActivityTest extends AppCase {

    /**
     * Runs the activity through its full lifecycle, so its views and page are in place before any
     * assertion.
     */
    private static TopicActivity open(Intent intent) {
        return Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
    }

    @Test
    public void openedMainTopicsShowTheirPagesAndLeadTheRecentsAcrossRestarts() throws Exception {
        MainActivity activity = start();
        unlock(activity);

        row((RecyclerView) activity.findViewById(R.id.rv_topics), "Chest pain").performClick();
        TopicActivity topic = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("Chest pain", topic.getTitle().toString());
        // The page URL is the topics asset folder followed by the topic's link, here
        // en_chest_pain, plus .html.
        assertEquals("file:///android_asset/HTML/html/text/en/topics/en_chest_pain.html", pageOf(topic));
        upArrow((Toolbar) topic.findViewById(R.id.toolbar)).performClick();
        assertTrue(topic.isFinishing());

        // This topic is opened by its link extra alone, with no tap, and the assertion below
        // expects it ahead of Chest pain as the newest visit.
        open(new Intent(app, TopicActivity.class).putExtra("link", "en_heart_failure"));
        // A fresh start reads the recents back from storage.
        app.refreshAppData();
        navigate(activity, R.id.nav_recents);
        // Each row reads as title then chapter name, so Heart failure under Heart shows as "Heart
        // failure Heart".
        assertEquals(Arrays.asList("Heart failure Heart", "Chest pain Heart"), rows((RecyclerView) activity.findViewById(R.id.rv_topics)));
    }

    @Test
    public void anAppendixTopicOpensAndEntersTheRecentsUnderItsChapter() throws Exception {
        MainActivity activity = start();
        unlock(activity);
        navigate(activity, R.id.nav_appendix);

        row((RecyclerView) activity.findViewById(R.id.rv_topics), "Coma scale").performClick();
        TopicActivity topic = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("Coma scale", topic.getTitle().toString());
        assertEquals("file:///android_asset/HTML/html/text/en/topics/en_coma_scale.html", pageOf(topic));
        app.refreshAppData();
        navigate(activity, R.id.nav_recents);
        assertEquals(Arrays.asList("Coma scale Scores"), rows((RecyclerView) activity.findViewById(R.id.rv_topics)));
    }

    @Test
    public void theFontSizeSettingReachesThePage() throws Exception {
        MainActivity activity = start();
        navigate(activity, R.id.nav_settings);
        ListPreference fontSize = (ListPreference) settings(activity).findPreference("selectedFontSize");
        assertEquals("Normal", fontSize.getSummary());

        // The value 150 is a zoom percentage. The summary switches to its label, and a topic
        // opened afterwards is expected to use it as the WebView text zoom.
        fontSize.setValue("150");
        assertEquals("Extra large", fontSize.getSummary());
        TopicActivity topic = open(new Intent(app, TopicActivity.class).putExtra("link", "en_asthma"));
        assertEquals(150, ((WebView) topic.findViewById(R.id.webview)).getSettings().getTextZoom());
    }
}
