package com.weldarex.pad.enreader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Key/value settings kept in the app's default SharedPreferences.
 */
public class Preferences {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Stored value of any type, or null when the key was never put. */
    public static Object get(Context context, String key) {
        return getPreferences(context).getAll().get(key);
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /** Stores an Integer as an int, any other value as its text. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }
}
