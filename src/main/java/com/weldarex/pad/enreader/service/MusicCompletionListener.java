/*
 * Relays MediaPlayer completion as the string event MusicService_PLAYCOMPLETE on the default
 * EventBus, for subscribers of String events.
 */
package com.weldarex.pad.enreader.service;

import de.greenrobot.event.EventBus;
import android.media.MediaPlayer;

class MusicCompletionListener implements
        MediaPlayer.OnCompletionListener {
    final MusicService owner;

    MusicCompletionListener(MusicService ownerService) {
        owner = ownerService;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        EventBus.getDefault().post("MusicService_PLAYCOMPLETE");
    }
}
