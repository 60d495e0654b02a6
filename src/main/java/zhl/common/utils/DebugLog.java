package zhl.common.utils;

import android.util.Log;

public class DebugLog {

    public static void debug(String msg) {
        Log.d("DebugLog", msg);
    }
}
