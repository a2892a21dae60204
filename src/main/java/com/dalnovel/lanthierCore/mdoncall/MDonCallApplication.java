/*
 * Application subclass that applies the stored language to every context it gets, creates the
 * in-app purchase manager and loads the content from language-specific JSON assets. onCreate
 * builds the IAPManager, seeds preference defaults and then calls refreshAppData. refreshAppData
 * fills mAppData in a fixed order: it deserializes the chapter tree, links each topic to its
 * chapter and indexes it by link in allTopics, then attaches the abbreviations. It rebuilds the
 * recents last, because they are looked up in allTopics.
 */
package com.dalnovel.lanthierCore.mdoncall;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.support.v7.preference.PreferenceManager;

import com.dalnovel.lanthierCore.BaseApplication;
import com.dalnovel.lanthierCore.R;
import com.dalnovel.lanthierCore.managers.IAPManager;
import com.dalnovel.lanthierCore.models.Abbreviation;
import com.dalnovel.lanthierCore.models.AppData;
import com.dalnovel.lanthierCore.models.Chapter;
import com.dalnovel.lanthierCore.models.Topic;
import com.dalnovel.lanthierCore.utils.JsonUtils;
import com.dalnovel.lanthierCore.utils.LocaleUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class MDonCallApplication extends BaseApplication
{
    private static final String LOG_TAG = MDonCallApplication.class.getSimpleName();

    private IAPManager mIAP;

    @Override
    protected void attachBaseContext(Context base)
    {
        // The locale-wrapped context becomes the base context, so resources resolve in the chosen
        // language from the start.
        super.attachBaseContext(LocaleUtils.setLocale(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored language after each configuration change.
        LocaleUtils.setLocale(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Must run before getLocked and setLocked, both of which dereference mIAP.
        mIAP = new IAPManager(getApplicationContext(), ENCODED_PUBLIC_KEY);
        // Passing false applies the XML defaults only if they were not applied before, so values
        // the user has set are kept.
        PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.preferences, false);
        refreshAppData();
    }

    @Override
    public IAPManager getIAP()
    {
        return mIAP;
    }

    @Override
    public Boolean getLocked()
    {
        return mIAP.getLocked();
    }

    @Override
    public void setLocked(Boolean value)
    {
        mIAP.setLocked(value);
    }

    @Override
    public void refreshAppData()
    {
        try
        {
            Context context = getApplicationContext();
            AssetManager assets = context.getAssets();

            String language = LocaleUtils.getLanguage(getApplicationContext());

            // deserialize the source
            InputStream input = assets.open(String.format("JSON/topics.%s.json", language));
            // An anonymous TypeToken subclass captures the full target type for Gson.
            Type type = new TypeToken<AppData>() {}.getType();
            mAppData = JsonUtils.deserializeSource(input, type);

            // populate the topic collection
            mAppData.allTopics = new HashMap<>();
            // Main chapters are indexed first, so if an appendix topic has the same link it
            // replaces the main one in allTopics.
            for (Chapter chapter : mAppData.mainChapters)
            {
                chapter.isAppendix = false;
                for (Topic topic : chapter.topics)
                {
                    topic.chapter = chapter;
                    mAppData.allTopics.put(topic.link, topic);
                }
            }
            for (Chapter chapter : mAppData.appendixChapters)
            {
                chapter.isAppendix = true;
                for (Topic topic : chapter.topics)
                {
                    topic.chapter = chapter;
                    mAppData.allTopics.put(topic.link, topic);
                }
            }

            // deserialize abbreviations
            InputStream abbreviations = assets.open(String.format("JSON/abbr.%s.json", language));
            type = new TypeToken<List<Abbreviation>>() {}.getType();
            mAppData.abbreviations = JsonUtils.deserializeSource(abbreviations, type);

            // refresh recent topics
            mAppData.refreshRecents(context);
        }
        catch (IOException e)
        {
            // A missing asset stops loading at that point and only prints the trace, so mAppData
            // can be left partly filled.
            e.printStackTrace();
        }
    }
}
