// Stand-in for umeng analytics' MobclickAgent: records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * updateOnlineConfig fetches no online parameters, unlike Umeng's.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void updateOnlineConfig(Context context) {
    }
}
