/*
 * Text helpers: one strips accents from letters, the other wraps the contents of sup and sub tags
 * in small tags.
 */
package com.dalnovel.lanthierCore.utils;

import java.text.Normalizer;

public class StringUtils
{
    public static String removeDiacriticalMarks(String string)
    {
        // NFD splits é into e plus a combining accent, which the regex removes, leaving e.
        return Normalizer.normalize(string, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    public static String shrinkSubscripts(String text)
    {
        // "<sup>x</sup>" becomes "<sup><small>x</small></sup>".
        return text
                .replaceAll("<sup>", "<sup><small>")
                .replaceAll("<sub>", "<sub><small>")
                .replaceAll("</sup>", "</small></sup>")
                .replaceAll("</sub>", "</small></sub>");
    }
}
