// Stand-in for xUtils 2: LogUtils, error logging through android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "xUtils";

    private LogUtils() {
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
