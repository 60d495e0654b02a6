/*
 * Callback pair for playback progress and completion, each tagged with the music type that raised
 * it.
 */
package com.weldarex.pad.enreader.music;

public interface MusicProgressListener {
    public void onProgress(long progress, int musicType);
    public void onComplete(int musicType);
}
