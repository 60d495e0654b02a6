/*
 * On a MediaRecorder error, resets the recorder currently held by the owning AudioRecorder rather
 * than the one passed in.
 */
package com.weldarex.pad.enreader.activity.center;

import android.media.MediaRecorder;

class RecorderErrorListener implements MediaRecorder.OnErrorListener {

	final AudioRecorder recorder;

	RecorderErrorListener(AudioRecorder audioRecorder) {
		recorder = audioRecorder;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		recorder.recorder.reset();
	}
}
