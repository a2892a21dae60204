/*
 * Reversibly encodes a string by XOR-ing each character with the key, which repeats cyclically,
 * and then Base64-encoding the result. decrypt undoes the two steps in the opposite order.
 */
package com.dalnovel.lanthierCore.utils;

import android.util.Base64;

import javax.annotation.Nonnull;

public final class EncryptUtils
{
    @Nonnull
    public static String encrypt(@Nonnull String value, @Nonnull String key)
    {
        // getBytes and new String both use the platform default charset.
        return new String(Base64.encode(xor(value, key).getBytes(), Base64.DEFAULT));
    }

    @Nonnull
    public static  String decrypt(@Nonnull String value, @Nonnull String key)
    {
        return xor(new String(Base64.decode(value, Base64.DEFAULT)), key);
    }

    @Nonnull
    private static String xor(@Nonnull String value, @Nonnull String key)
    {
        final char[] d = value.toCharArray();
        final int valString = d.length;

        final char[] k = key.toCharArray();
        final int keyLength = k.length;

        final char[] r = new char[valString];

        for (int i = 0; i < valString; i++)
            r[i] = (char) (d[i] ^ k[i % keyLength]);

        return new String(r);
    }
}
