/*
 * Drives the real screens through the launcher activity: the topic list with chapter sections and
 * side index, appendix tabs, chapter references with their lock and outside links, abbreviations,
 * search, switching to French, the info pages, and drawer and up-arrow navigation. Each test
 * begins with AppCase.start, so content stays locked until unlock is called, and reads results
 * through helpers that see only visible text. Outside links are checked by registering a browser
 * for one exact intent with the package manager shadow and reading the next started activity.
 */
package com.dalnovel.lanthierCore;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.preference.ListPreference;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnovel.lanthierCore.activities.MainActivity;
import com.dalnovel.lanthierCore.fragments.LanthierPreferencesFragment;
import com.dalnovel.lanthierCore.fragments.ReferencesFragment;
import com.dalnovel.lanthierCore.views.widgets.ListIndexView;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppCase {

    /** An app that opens outside links. */
    private static ResolveInfo browser() {
        // Only a package and activity name are filled in; tests register it for one ACTION_VIEW
        // intent at a time.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        return browser;
    }

    private static int firstVisible(RecyclerView list) {
        // The side-index tests compare this position after a jump.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void mainTopicsShowChaptersAsSectionsAndTheSideIndexJumpsToAChapter() throws Exception {
        MainActivity activity = start();
        unlock(activity);
        RecyclerView list = activity.findViewById(R.id.rv_topics);
        // Chapter titles appear as rows between topics, and a topic's subtitle follows its title
        // in the row text, as in "Chest pain First look".
        assertEquals(Arrays.asList("Heart and vessels", "Chest pain First look", "Palpitations", "Heart failure Short and long term",
                "Lungs and breathing"), rows(list).subList(0, 5));
        TextView chestPain = row(list, "Chest pain").findViewById(R.id.tvTitle);
        TextView palpitations = row(list, "Palpitations").findViewById(R.id.tvTitle);
        // Chest pain is drawn bold at margin 0, while Palpitations is plain and indented by 32.
        assertEquals(Typeface.BOLD, chestPain.getTypefaceStyle());
        assertEquals(Typeface.NORMAL, palpitations.getTypefaceStyle());
        assertEquals(0, ((LinearLayout.LayoutParams) chestPain.getLayoutParams()).leftMargin);
        assertEquals(32, ((LinearLayout.LayoutParams) palpitations.getLayoutParams()).leftMargin);

        ListIndexView index = activity.findViewById(R.id.side_index);
        // With three sections, 1.5/3 of the height is the middle of the second band, so the list
        // scrolls to its second chapter, row 4.
        touch(index, MotionEvent.ACTION_DOWN, index.getHeight() * 1.5f / 3);
        assertEquals(4, firstVisible(list));
        assertEquals("Lungs and breathing", rows(list).get(0));

        // Sections set after layout give new labels.
        index.setSections(Arrays.asList("Heart", "Lungs"));
        idle();
        // texts joins labels with spaces, so the two labels read "Heart Lungs" once trimmed.
        assertEquals("Heart Lungs", texts(index).trim());
    }

    @Test
    public void appendixTabsShowTheirTopics() throws Exception {
        MainActivity activity = start();
        navigate(activity, R.id.nav_appendix);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The rows checked below are read without switching tabs.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Formulas", tabs.getTabAt(1).getText().toString());
        assertEquals(Arrays.asList("Coma scale Eyes, words, movement", "Pain scale"), rows((RecyclerView) activity.findViewById(R.id.rv_topics)));
    }

    @Test
    public void referencesOfAChapterOpenOnceUnlockedAndTheirLinksGoToActionView() throws Exception {
        MainActivity activity = start();
        navigate(activity, R.id.nav_references);
        RecyclerView chapters = activity.findViewById(R.id.rv_references);
        // The chapter list opens even while content is locked.
        assertEquals(Arrays.asList("Heart and vessels", "Lungs and breathing"), rows(chapters));

        row(chapters, "Heart and vessels").performClick();
        idle();
        RecyclerView references = activity.findViewById(R.id.rv_references);
        row(references, "Chest pain").performClick();
        // While locked, a click gives the Locked content dialog and the list stays at two rows, as
        // the next line checks.
        assertEquals("Locked content", dialogTitle());
        assertEquals(Arrays.asList("Chest pain", "Heart failure"), rows(references));

        unlock(activity);
        // Once unlocked, the click opens Heart failure's papers below it; row 3 is one of them.
        row(references, "Heart failure").performClick();
        idle();
        // A paper without a pmid offers no links.
        assertEquals("Further reading Sample book chapter, no PubMed entry", rows(references).get(3));
        // Heart failure is clicked again and Chest pain opened; row 1 is then Chest pain's first
        // paper, with its three link labels.
        row(references, "Heart failure").performClick();
        row(references, "Chest pain").performClick();
        idle();
        assertEquals("Assessment Sample study of chest pain triage Abstract PubMed QxMD", rows(references).get(1));
        Uri pubMed = Uri.parse("http://www.ncbi.nlm.nih.gov/pubmed/10000001");
        // A browser registered for exactly this URL lets the PubMed tap start an activity the test
        // can catch.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, pubMed), browser());
        row(references, "chest pain triage").findViewById(R.id.tvPubMed).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The link carries the paper's pmid, 10000001.
        assertEquals(pubMed, intent.getData());

        // A chapter with no references file for the language shows an empty list.
        ReferencesFragment missing = new ReferencesFragment();
        Bundle args = new Bundle();
        args.putString("chapter", "neurology");
        missing.setArguments(args);
        // commitNow puts the fragment in place at once, so its adapter can be read on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, missing).commitNow();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_references)).getAdapter().getItemCount());
    }

    @Test
    public void abbreviationsAreGroupedByPlainFirstLetter() throws Exception {
        MainActivity activity = start();
        navigate(activity, R.id.nav_abbreviations);
        RecyclerView list = activity.findViewById(R.id.rv_abbreviations);
        // Each first letter gets a header row before its entries.
        assertEquals(Arrays.asList("A", "AF Atrial fibrillation", "B", "BP Blood pressure"), rows(list).subList(0, 4));

        // The side index jumps to E; the empty "#" section has no header row.
        ListIndexView index = activity.findViewById(R.id.side_index);
        // 4.5/7 is the middle of the fifth of seven equal bands.
        touch(index, MotionEvent.ACTION_DOWN, index.getHeight() * 4.5f / 7);
        // Écho sits under E beside ECG, so the grouping ignores accents.
        assertEquals(Arrays.asList("E", "ECG Electrocardiogram", "Écho Echocardiogram, as written in French", "H"), rows(list).subList(0, 4));
    }

    @Test
    public void searchNeedsTwoCharactersAndRanksTopicsThatHoldEveryWord() throws Exception {
        MainActivity activity = start();
        unlock(activity);
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        idle();
        SearchView searchView = (SearchView) search.getActionView();
        RecyclerView list = activity.findViewById(R.id.rv_topics);

        // One character shows every topic, the appendix's too.
        searchView.setQuery("h", false);
        idle();
        // 12 is every topic, the appendix included, since one character filters nothing.
        assertEquals(12, list.getAdapter().getItemCount());

        searchView.setQuery("heart rate", false);
        idle();
        // Three topics hold both words, and Heart failure ranks first.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Heart failure Heart", rows(list).get(0));
        row(list, "Heart failure").performClick();
        // Tapping a result opens a screen whose "link" extra is the topic's link.
        assertEquals("en_heart_failure", shadowOf(activity).getNextStartedActivity().getStringExtra("link"));
    }

    @Test
    public void choosingFrenchReloadsFrenchTopics() throws Exception {
        MainActivity activity = start();
        navigate(activity, R.id.nav_settings);
        ((ListPreference) settings(activity).findPreference("selectedLanguage")).setValue("fr");
        idle();
        assertEquals("Cœur et vaisseaux", app.getAppData().mainChapters.get(0).title);
        assertEquals("Accident vasculaire cérébral", app.getAppData().abbreviations.get(0).definition);

        // The screen is recreated in French, under the app's label.
        MainActivity french = controller.get();
        assertEquals("lanthierCore", ((Toolbar) french.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Sujets", ((NavigationView) french.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_topics).getTitle().toString());
        LanthierPreferencesFragment settings = settings(french);
        assertEquals("Langue", settings.findPreference("selectedLanguage").getTitle().toString());
        // The summary is the French entry for the stored font size.
        assertEquals("Normale", settings.findPreference("selectedFontSize").getSummary().toString());
    }

    @Test
    public void infoPagesLoadTheirAssetsAndOutsideLinksGoToActionView() throws Exception {
        MainActivity activity = start();
        int[] items = {R.id.nav_faq, R.id.nav_about, R.id.nav_authors, R.id.nav_disclaimer};
        String[] pages = {"en_faq", "en_about", "en_authors", "en_disclaimer"};
        for (int i = 0; i < items.length; i++) {
            navigate(activity, items[i]);
            // Each menu item maps to its own page under the language's settings folder; opening
            // the asset proves the file exists.
            String path = "HTML/html/text/en/settings/" + pages[i] + ".html";
            assertEquals("file:///android_asset/" + path, pageOf(activity));
            app.getAssets().open(path).close();
        }
        navigate(activity, R.id.nav_faq);
        WebView webView = activity.findViewById(R.id.webview);
        // A mailto link is taken by the client instead of loading in the web view.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:someone"));
        // A store link that no app here can open starts nothing.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, an intent that nothing resolves cannot start; the client still
        // takes the URL and no activity is recorded.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=x"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/help")), browser());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/help");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/help", intent.getDataString());
    }

    /**
     * Advances the main looper by 60 frames of 16 ms, 960 ms in all, calling computeScroll each
     * frame so the drawer's slide can finish.
     */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void theMenuKeyOpensTheDrawerBackClosesItAndTheUpArrowPopsTheBackStack() throws Exception {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // true shows that the menu key was handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open only closes it; the activity keeps running.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        navigate(activity, R.id.nav_references);
        row((RecyclerView) activity.findViewById(R.id.rv_references), "Lungs and breathing").performClick();
        idle();
        assertEquals(Arrays.asList("Asthma", "Pneumonia"), rows((RecyclerView) activity.findViewById(R.id.rv_references)));
        // The up arrow leads from a chapter's references back to the chapter list.
        upArrow((Toolbar) activity.findViewById(R.id.toolbar)).performClick();
        idle();
        assertEquals(Arrays.asList("Heart and vessels", "Lungs and breathing"), rows((RecyclerView) activity.findViewById(R.id.rv_references)));
    }
}
