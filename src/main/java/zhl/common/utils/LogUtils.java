/*
 * Writes debug-level log lines, under the tag LogUtils unless a tag is given.
 */
package zhl.common.utils;

import android.util.Log;

public class LogUtils {

    public static void log(String msg) {
        Log.d("LogUtils", msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
