/*
 * Holds the deserialized content tree, runtime-only state and the persisted list of recently
 * opened topics. Only the main and appendix chapter lists come from JSON; the transient fields are
 * filled after loading. Recents are stored as links without their first three characters and
 * restored by adding the current language and an underscore back, keeping only links still present
 * in allTopics.
 */
package com.dalnovel.lanthierCore.models;

import android.content.Context;

import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.utils.FileUtils;
import com.dalnovel.lanthierCore.utils.LocaleUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppData
{
    @SerializedName("main") public List<Chapter> mainChapters;
    @SerializedName("appendix") public List<Chapter> appendixChapters;

    public transient List<Topic> recentTopics;
    public transient HashMap<String, Topic> allTopics;
    public transient List<Abbreviation> abbreviations;

    public transient Boolean isLocked;

    public transient Object references;

    public AppData(){}

    /**
     * Requires recentTopics to be set already by refreshRecents; matching is by link, not by
     * object identity.
     */
    public void addRecent(Context context, Topic topic)
    {
        for (Topic i : recentTopics)
            if (i.link.equals(topic.link))
            {
                // A known topic moves to the front, e.g. opening C in [A, B, C] gives [C, A, B].
                recentTopics.remove(i);
                // Returning straight after the move keeps the loop from iterating again over the
                // list it just changed.
                recentTopics.add(0, i);
                saveRecents(context);
                return;
            }

        recentTopics.add(0, topic);
        saveRecents(context);
    }

    public void refreshRecents(Context context)
    {
        String language = LocaleUtils.getLanguage(context);
        // Null when nothing has been saved yet, which leaves the recents empty.
        List<String> links = (List<String>) FileUtils.readInternalStorage(context, context.getString(R.string.recents_path));
        recentTopics = new ArrayList<>();

        if (links != null)
            for (String link : links)
            {
                // A stored "abc" under language fr becomes "fr_abc"; links missing from allTopics
                // are skipped.
                link = String.format("%s_%s", language, link);
                if (allTopics.containsKey(link))
                    recentTopics.add(allTopics.get(link));
            }
    }

    private void saveRecents(Context context)
    {
        List<String> links = new ArrayList<>();

        if (recentTopics != null)
        {
            for (Topic topic : recentTopics)
                links.add(topic.link.substring(3));

            FileUtils.writeInternalStorage(context, context.getString(R.string.recents_path), links);
        }
    }
}
