package com.weldarex.pad.enreader.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.weldarex.pad.enreader.event.PlayEvent;

import de.greenrobot.event.EventBus;

/**
 * One MediaPlayer per play id (0 reader audio, 1 record lists, 10 record panel). While playing it
 * reports the position about every 100 ms, and the end once, both as a PlayEvent on the EventBus
 * (play id in progress, position in duration) and as a "MUSIC_ACTION" broadcast (extras T "P" or
 * "C", progress, musicType = play id).
 */
public class AudioPlayer {

    private static final int TICK_MS = 100;
    private static final SparseArray<AudioPlayer> instances = new SparseArray<AudioPlayer>();

    public MediaPlayer mediaPlayer;
    private final Context context;
    private final int playId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String currentPath = "";

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int position = mediaPlayer.getCurrentPosition();
                EventBus.getDefault().post(new PlayEvent(PlayEvent.State.PLAYING, position, playId));
                sendBroadcast("P", position);
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    private AudioPlayer(Context context, int playId) {
        this.context = context.getApplicationContext();
        this.playId = playId;
        this.mediaPlayer = createMediaPlayer();
    }

    public static synchronized AudioPlayer getInstance(Context context, int playId) {
        AudioPlayer player = instances.get(playId);
        if (player == null) {
            player = new AudioPlayer(context, playId);
            instances.put(playId, player);
        }
        return player;
    }

    private MediaPlayer createMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                currentPath = "";
                EventBus.getDefault().post(new PlayEvent(PlayEvent.State.PLAYCOMPLETE, playId));
                sendBroadcast("C", mp.getDuration());
            }
        });
        return player;
    }

    private void sendBroadcast(String type, long progress) {
        Intent intent = new Intent("MUSIC_ACTION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("T", type);
        intent.putExtra("progress", progress);
        intent.putExtra("musicType", playId);
        context.sendBroadcast(intent);
    }

    /** Plays a local file or URL from its start; false when it cannot be loaded. */
    public boolean play(String path) {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer == null) {
            mediaPlayer = createMediaPlayer();
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.reset();
            currentPath = "";
            return false;
        }
        currentPath = path;
        handler.post(progressTask);
        return true;
    }

    /** Stops playing; no end is reported. */
    public void stop() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        currentPath = "";
    }

    /** Stops and unloads the current sound. */
    public void reset() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        currentPath = "";
    }

    /** Frees the MediaPlayer; the next getInstance with this id makes a new player. */
    public void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentPath = "";
        synchronized (AudioPlayer.class) {
            if (instances.get(playId) == this) {
                instances.remove(playId);
            }
        }
    }

    public boolean isPlaying(String path) {
        return mediaPlayer != null && mediaPlayer.isPlaying() && currentPath.equals(path);
    }

    /** Length of the loaded sound in ms. */
    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public int getPlayId() {
        return playId;
    }

    /** Path or URL now playing, "" when none. */
    public String getCurrentPath() {
        return currentPath;
    }
}
