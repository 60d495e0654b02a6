package com.weldarex.pad.enreader.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Starts services once, or again and again through AlarmManager.
 */
public class ActivityLauncher {

    /** Starts the service once, now. */
    public static void launch(Context context, Class<?> cls) {
        context.startService(new Intent(context, cls));
    }

    /** Starts the service now and then every given number of seconds, until cancel. */
    public static void schedule(Context context, int seconds, Class<?> cls) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long interval = seconds * 1000L;
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(), interval, getPendingIntent(context, cls));
    }

    /** Cancels the schedule and stops the running service. */
    public static void cancel(Context context, Class<?> cls) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, cls);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        context.stopService(new Intent(context, cls));
    }

    private static PendingIntent getPendingIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
