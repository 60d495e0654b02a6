/*
 * Broadcast receiver that fans music playback events out to registered listeners, choosing
 * completion or progress by the intent's "T" extra.
 */
package com.weldarex.pad.enreader.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class MusicProgressReceiver extends BroadcastReceiver {
    /**
     * Listeners are called in registration order, and one added twice is called twice.
     */
    public List<MusicProgressListener> listeners = new ArrayList<MusicProgressListener>();

    public void addListener(MusicProgressListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras default to 0; an intent whose T is neither "C" nor "P" reaches no
        // listener.
        long progress = intent.getLongExtra("progress", 0);
        int MusicType = intent.getIntExtra("musicType", 0);
        String type = intent.getStringExtra("T");
        if ("C".equals(type)) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onComplete(MusicType);
            }

        } else if ("P".equals(type)) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onProgress(progress, MusicType);
            }
        }

    }

}
