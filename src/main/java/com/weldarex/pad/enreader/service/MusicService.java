package com.weldarex.pad.enreader.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the audio file or URL given in the "URL_KEY" extra; a new start replaces the sound that is
 * playing, and stopService stops it. The end of playback is posted through MusicCompletionListener.
 */
public class MusicService extends Service {
	private MediaPlayer mediaPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		release();
		if (intent == null || intent.getStringExtra("URL_KEY") == null) {
			return;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MusicCompletionListener(this));
		try {
			mediaPlayer.setDataSource(intent.getStringExtra("URL_KEY"));
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}
}
