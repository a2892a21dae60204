package com.dalnovel.lanthierCore.utils;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable objects in the app's internal storage, one file per name.
 */
public class FileUtils
{
    /**
     * Returns null when nothing was saved under name or the file can't be read.
     */
    public static Object readInternalStorage(Context context, String name)
    {
        try (ObjectInputStream input = new ObjectInputStream(context.openFileInput(name)))
        {
            return input.readObject();
        }
        catch (IOException | ClassNotFoundException e)
        {
            return null;
        }
    }

    public static void writeInternalStorage(Context context, String name, Object object)
    {
        try (ObjectOutputStream output = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE)))
        {
            output.writeObject(object);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
