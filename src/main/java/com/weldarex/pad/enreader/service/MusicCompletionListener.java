package com.weldarex.pad.enreader.service;

import a.a.a.d_2;
import android.media.MediaPlayer;

class MusicCompletionListener implements
        MediaPlayer.OnCompletionListener {
    final MusicService owner;

    MusicCompletionListener(MusicService ownerService) {
        owner = ownerService;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Posts a plain string, so listeners must match this exact text.
        d_2.a().d("MusicService_PLAYCOMPLETE");
    }
}
