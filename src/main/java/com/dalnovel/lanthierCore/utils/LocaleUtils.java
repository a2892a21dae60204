/*
 * Chooses the app language and applies it to contexts. getLanguage returns the language stored in
 * shared preferences; if none is stored, it uses the system language when that is among the
 * available languages, and the configured default otherwise. setLocale and setNewLocale store that
 * language and then return a context configured with the matching Locale. On newer platforms
 * callers must use the returned context instead of the one they passed in.
 */
package com.dalnovel.lanthierCore.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;

import com.dalnovel.lanthierCore.R;

import java.util.Arrays;
import java.util.Locale;

public class LocaleUtils
{
    // put in shared preferences
    private static final String SELECTED_LANGUAGE = "selectedLanguage";

    public static Context setLocale(Context context)
    {
        // Stores the value even when it has not changed, so the first call fixes the computed
        // default as the stored choice, and later system language changes no longer affect it.
        return setNewLocale(context, getLanguage(context));
    }

    public static Context setNewLocale(Context context, String language)
    {
        persistLanguage(context, language);
        return updateResources(context, language);
    }

    public static String getLanguage(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultLanguage = Locale.getDefault().getLanguage();
        String defaultFinalLanguage = Arrays.asList(context.getResources().getStringArray(R.array.availableLanguages)).contains(defaultLanguage)
                ? defaultLanguage : context.getString(R.string.default_language);
        Log.d("LocaleUtils", String.format("system=%s, default=%s", defaultLanguage, defaultFinalLanguage));
        return prefs.getString(SELECTED_LANGUAGE, defaultFinalLanguage);
    }

    @SuppressLint("ApplySharedPref")
    private static void persistLanguage(Context context, String language)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the value is saved before the locale is applied; the
        // lint warning about apply is suppressed for that reason.
        prefs.edit().putString(SELECTED_LANGUAGE, language).commit();
    }

    private static Context updateResources(Context context, String language)
    {
        // Codes other than en, eu and fr fall back to English, and eu maps to the French locale.
        Locale locale = new Locale("en");

        if (language.equalsIgnoreCase("en"))
            locale = new Locale("en");
        else if (language.equalsIgnoreCase("eu"))
            locale = new Locale("fr");
        else if (language.equalsIgnoreCase("fr"))
            locale = new Locale("fr");

        // Also changes the process-wide default locale, which getLanguage reads only when no
        // language is stored.
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        // From API 17 on, a new configured context is returned and the original is left unchanged;
        // on older versions the shared Resources are changed in place and the same context comes
        // back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        }
        else
        {
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return context;
    }

    public static Locale getLocale(Resources res)
    {
        final Configuration config = res.getConfiguration();
        // From API 24 on, the first entry of the locale list is the primary locale.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }
}
