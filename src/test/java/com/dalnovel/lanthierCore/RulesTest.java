/*
 * Checks the app's rules without a screen: search term matching, recents order, how the side index
 * maps touch height to sections, encryption round trips and how the language is chosen. Each test
 * works on the application object and its default preferences, which search writes as it goes.
 */
package com.dalnovel.lanthierCore;

import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.dalnovel.lanthierCore.managers.LanthierWordsDB;
import com.dalnovel.lanthierCore.models.AppData;
import com.dalnovel.lanthierCore.models.Topic;
import com.dalnovel.lanthierCore.utils.EncryptUtils;
import com.dalnovel.lanthierCore.utils.LocaleUtils;
import com.dalnovel.lanthierCore.views.widgets.ListIndexView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class RulesTest extends AppCase {

    private List<String> search(String query, String language) {
        // commit, not apply, so the language is stored before the database is opened and searched.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("selectedLanguage", language).commit();
        LanthierWordsDB db = new LanthierWordsDB(app);
        List<String> links = db.performSearch(query, language);
        // Closed on each call, so every search opens a fresh database.
        db.close();
        return links;
    }

    @Test
    public void searchKeepsTopicsThatMatchEveryTermIgnoresExtraSpacesAndEscapesQuotes() {
        // Leading and doubled spaces must not make empty terms, and all three words must occur for
        // a topic to stay.
        assertEquals(Collections.singletonList("en_heart_failure"), search(" heart  rate patient", "en"));
        // The apostrophe in "d'asthme" must be escaped for the query to run.
        assertEquals(Collections.singletonList("fr_asthma_attack"), search("crise d'asthme", "fr"));
    }

    @Test
    public void reopeningARecentTopicMovesItToTheFront() {
        AppData data = app.getAppData();
        Topic asthma = data.allTopics.get("en_asthma");
        Topic stroke = data.allTopics.get("en_stroke");
        Topic seizure = data.allTopics.get("en_seizure");
        // After asthma, stroke, seizure the list reads seizure, stroke, asthma; the second asthma
        // moves it to the front rather than adding a copy.
        for (Topic topic : Arrays.asList(asthma, stroke, seizure, asthma)) {
            data.addRecent(app, topic);
        }
        assertEquals(Arrays.asList(asthma, seizure, stroke), data.recentTopics);
    }

    @Test
    public void theSideIndexMapsATouchToItsSectionOncePerGesture() {
        ListIndexView index = new ListIndexView(app);
        index.setSections(Arrays.asList("a", "b", "c", "d", "e"));
        // 100 pixels over five sections gives each 20: 0–19 is a, 20–39 b, and so on.
        index.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        index.layout(0, 0, 40, 100);
        List<Integer> selected = new ArrayList<>();
        index.setOnIndexSelectedListener(selected::add);

        // Trace: 45 is section 2 and is reported; 50 is still 2 and not repeated; 95 is 4; 120 is
        // past the end and adds nothing; a new down at 95 reports 4 again.
        touch(index, MotionEvent.ACTION_DOWN, 45);
        touch(index, MotionEvent.ACTION_MOVE, 50);
        touch(index, MotionEvent.ACTION_MOVE, 95);
        touch(index, MotionEvent.ACTION_MOVE, 120);
        touch(index, MotionEvent.ACTION_DOWN, 95);
        assertEquals(Arrays.asList(2, 4, 4), selected);
    }

    @Test
    public void encryptionRoundTrips() {
        String encoded = EncryptUtils.encrypt("sample text", "secret");
        assertNotEquals("sample text", encoded);
        // Decrypting with the same key gives the text back.
        assertEquals("sample text", EncryptUtils.decrypt(encoded, "secret"));
    }

    @Test
    public void theLanguageIsTheStoredChoiceElseTheSystemOneIfItHasDataElseTheDefault() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // Cleared so no stored choice remains from an earlier test.
        preferences.edit().clear().commit();
        // German has no data, so the default "en" is expected; French has data and wins while
        // nothing is stored.
        Locale.setDefault(Locale.GERMAN);
        assertEquals("en", LocaleUtils.getLanguage(app));
        Locale.setDefault(Locale.FRENCH);
        assertEquals("fr", LocaleUtils.getLanguage(app));
        // A stored choice beats the French system locale.
        preferences.edit().putString("selectedLanguage", "en").commit();
        assertEquals("en", LocaleUtils.getLanguage(app));
    }
}
