/*
 * Keeps boolean flags in the app's default SharedPreferences; hasShown and markShown are a one-way
 * pair over getBoolean and putBoolean, a key reading false until marked.
 */
package zhl.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 布尔标记(默认SharedPreferences): 引导层是否已显示等
 */
public class ShowOnceHelper {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously and blocks the caller, so a hasShown right after sees true.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean hasShown(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static void markShown(Context context, String key) {
        putBoolean(context, key, true);
    }
}
