/*
 * Runs full-text word searches over a per-language SQLite database copied from the app's assets by
 * SQLiteAssetHelper. The constructor picks the database file from the current language, uses the
 * build version code as the schema version and turns on forced upgrade, so a higher version code
 * replaces the installed copy. performSearch splits the input into terms and prefix-matches each
 * term against an FTS table. It joins the per-term results on link and returns up to 20 links,
 * ranked by their summed weights.
 */
package com.dalnovel.lanthierCore.managers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalnovel.lanthierCore.BuildConfig;
import com.dalnovel.lanthierCore.utils.LocaleUtils;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

public class LanthierWordsDB extends SQLiteAssetHelper
{
    private static final String DATABASE_NAME = "words.<lang>.db";

    public LanthierWordsDB(Context context)
    {
        // For language fr the file opened is words.fr.db.
        super(context, DATABASE_NAME.replace("<lang>", LocaleUtils.getLanguage(context)), null, BuildConfig.VERSION_CODE);
        Log.i("VERSIONCODE", String.format("LanthierWordsDB: %s", BuildConfig.VERSION_CODE));
        setForcedUpgrade();
    }

    public List<String> performSearch(String searchText, String fts4Prefix)
    {
        List<String> results = new ArrayList<>();

        // Splits on runs of spaces after trimming, so "heart  rate" gives the two terms heart and
        // rate.
        String[] searchTerms = searchText.trim().split(" +");
        SQLiteDatabase db = getReadableDatabase();

        // build the query; single quotes in terms are doubled so they stay inside the literal
        String query = String.format("SELECT t1.link, t1.score  FROM ( %s ) t1 ",
                String.format("SELECT link, MAX(weight) AS score  FROM %s_words_fts  WHERE word MATCH '%s*'  GROUP BY link ",
                fts4Prefix, searchTerms[0].replace("'", "''")));

        String additionalScores = " t1.score ";
        if (searchTerms.length > 1)
            for (int i = 1; i < searchTerms.length; ++i)
            {
                // Term i adds subquery t(i+1), inner-joined to t(i) on link, so only links
                // matching every term remain; three terms give t1 JOIN t2 JOIN t3.
                query += String.format(" JOIN ( %s ) t%d ON t%d.link = t%d.link ",
                        String.format("SELECT link, MAX(weight) AS score  FROM %s_words_fts  WHERE word MATCH '%s*'  GROUP BY link ",
                                fts4Prefix, searchTerms[i].replace("'", "''")), i + 1, i, i + 1);

                // The ranking expression grows to t1.score + t2.score + ..., one summand per term.
                additionalScores += String.format(" + t%d.score ", i + 1);
            }

        query += String.format(" ORDER BY  %s DESC LIMIT 20 ", additionalScores);

        // build the cursor
        Cursor c = db.rawQuery(query, null);

        // populate the links
        c.moveToFirst();
        // Collects column 0, the link, in ranked order.
        while (!c.isAfterLast())
        {
            results.add(c.getString(0));
            c.moveToNext();
        }
        c.close();

        return results;
    }

}
