/*
 * Reads and writes strings in a private SharedPreferences file that init opens from the
 * application context. Until init runs, get returns null, getString returns an empty string and
 * put is dropped. put saves with apply, which writes to disk in the background.
 */
package com.miraro.chatbot.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The chat SDK's own preferences file. */
public final class SharedPrefs {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("elva_prefs", Context.MODE_PRIVATE);
    }

    /** Null when absent or before init. */
    public static String get(String key) {
        return prefs == null ? null : prefs.getString(key, null);
    }

    /** Empty when absent. */
    public static String getString(String key) {
        String value = get(key);
        return value == null ? "" : value;
    }

    public static void put(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }
}
