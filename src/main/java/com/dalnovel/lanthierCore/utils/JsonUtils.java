/*
 * Two Gson helpers that read JSON from a stream into an object: one takes a Class for plain types,
 * the other a reflective Type for generic ones such as List<Abbreviation>.
 */
package com.dalnovel.lanthierCore.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class JsonUtils
{
    public static <T> T deserializeSource(InputStream input, Class<T> classOfT)
    {
        Gson gson;
        T output = null;
        // A null stream gives a null result instead of an exception.
        if (input != null)
        {
            // The reader decodes with the platform default charset.
            InputStreamReader reader = new InputStreamReader(input);
            GsonBuilder gsonBuilder = new GsonBuilder();
            gson = gsonBuilder.create();
            output = gson.fromJson(reader, classOfT);
        }

        return output;
    }

    public static <T> T deserializeSource(InputStream input, Type typeOfT)
    {
        Gson gson;
        T output = null;
        if (input != null)
        {
            InputStreamReader reader = new InputStreamReader(input);
            GsonBuilder gsonBuilder = new GsonBuilder();
            gson = gsonBuilder.create();
            // The result is assigned to T without a check, so the caller's declared type must
            // match the Type passed in.
            output = gson.fromJson(reader, typeOfT);
        }

        return output;
    }
}
