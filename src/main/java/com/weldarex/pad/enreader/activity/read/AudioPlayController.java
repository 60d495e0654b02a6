/*
 * Drives the read-all mode of a book page: each entry's audio plays in turn through a shared
 * AudioPlayer, while a progress bar and a frame animation follow it and the play/pause and cycle
 * buttons are swapped. A click on the read-all button starts the run. Each completion event
 * reaching onEventMainThread picks the next index and schedules AutoPlayTask, which resets the
 * player and clicks play again. currentIndex and pages are the shared state, setPageData must
 * supply pages before any playback, and BookReadActivity.isPaused stays raised while read-all is
 * active.
 */
package com.weldarex.pad.enreader.activity.read;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.entity.BookPageDataEntity;
import com.weldarex.pad.enreader.event.PlayEvent;
import com.weldarex.pad.enreader.service.MusicService;
import com.weldarex.pad.enreader.util.AudioPlayer;
import com.weldarex.wb.enreader.R;
import zhl.common.utils.Logger;

import java.io.File;
import java.util.List;

/**
 * 音频播放控制器，管理朗读相关的UI和逻辑
 */
@SuppressLint("NewApi")
public class AudioPlayController implements View.OnClickListener {
    @ViewInject(R.id.all_read_view)
    private View allReadView;
    @ViewInject(R.id.play_img)
    private ImageView playImage;
    @ViewInject(R.id.read_play)
    ImageButton playButton;
    @ViewInject(R.id.read_pasue)
    private ImageButton pauseButton;
    @ViewInject(R.id.read_cycle)
    private ImageButton cycleButton;
    @ViewInject(R.id.read_no_cycle)
    private ImageButton noCycleButton;
    @ViewInject(R.id.read_again)
    private ImageButton againButton;
    @ViewInject(R.id.read_stop)
    private ImageButton stopButton;
    @ViewInject(R.id.btn_all_read)
    View allReadButton;
    @ViewInject(R.id.read_progress)
    private ProgressBar readProgress;
    /**
     * Frame animation taken from playImage; it is stopped and set back to frame 0 whenever
     * playback pauses, stops or finishes.
     */
    private AnimationDrawable animation;
    private String audioUrl;
    private BookReadActivity activity;
    AudioPlayer player;
    private Handler handler;
    private Runnable playRunnable;
    /**
     * While true, playback wraps from the last entry back to the first; the cycle button is the
     * one shown in this state.
     */
    private boolean isCycle = true;
    /**
     * Index into pages of the entry to play; PageChangeListener sets it back to 0 when the page
     * changes.
     */
    public int currentIndex = 0;

    /**
     * Set when a non-cycling run finishes its last entry; while true, PLAYING events no longer
     * move the progress bar.
     */
    private boolean isFinished = false;
    private List<BookPageDataEntity> pages;

    private AudioPlayController() {
    }

    /**
     * The order matters: activity is set before injection, and views are injected before
     * initPlayer reads playImage and setListeners touches the buttons.
     */
    public static AudioPlayController create(BookReadActivity activity) {
        AudioPlayController controller = new AudioPlayController();
        controller.activity = activity;
        ViewUtils.inject(controller, activity);
        controller.initPlayer();
        controller.setListeners();
        return controller;
    }

    /**
     * The cast requires playImage's drawable to be an AnimationDrawable, otherwise a
     * ClassCastException is thrown here.
     */
    public void initPlayer() {
        animation = (AnimationDrawable) playImage.getDrawable();
        player = AudioPlayer.getInstance(activity, 0);
    }

    public void setListeners() {
        allReadButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        cycleButton.setOnClickListener(this);
        noCycleButton.setOnClickListener(this);
        againButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);

    }

    /**
     * Uses the greenrobot EventBus naming for main-thread delivery; other event types, and events
     * whose progress differs from the player's play id, are ignored.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof PlayEvent) {
            PlayEvent event = (PlayEvent) object;

            if (!isFinished && event.state == PlayEvent.State.PLAYING && event.progress == player.getPlayId()) {
                readProgress.setProgress(event.duration);
            } else if (event.state == PlayEvent.State.PLAYCOMPLETE && event.progress == player.getPlayId()) {
                if (isCycle) {
                    // Wraps around: with 3 pages, index 2 becomes (2 + 1) % 3 = 0.
                    currentIndex = (currentIndex + 1) % pages.size();
                    schedulePlay();
                } else if (currentIndex < pages.size() - 1) {
                    // Without cycling, the index moves on only while a later entry exists: with 3
                    // pages, index 1 goes to 2, and a completion at index 2 falls to the stop
                    // branch.
                    currentIndex++;
                    schedulePlay();
                } else {
                    pauseButton.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    readProgress.setProgress(0);
                    isFinished = true;
                    animation.stop();
                    animation.selectDrawable(0);
                }
            }
        }
    }

    public void schedulePlay() {
        // A new Handler on the calling thread's Looper replaces the previous one each time, so
        // cancelSchedule reaches only the latest posted task.
        handler = new Handler();
        playRunnable = new AutoPlayTask(this);
        handler.postDelayed(playRunnable, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_all_read:
                // Stops the single-item MusicService first so its audio does not overlap the
                // read-all playback.
                activity.stopService(new Intent(activity, MusicService.class));
                allReadButton.setVisibility(View.GONE);
                activity.stopMusicService();

                // While isPaused is true, AudioItemClickListener ignores taps on single entries.
                activity.isPaused = true;

                showAllRead();
                playCurrentAudio();
                break;

            case R.id.read_play:
                // Highlights only the button at currentIndex; the list must hold at least
                // currentIndex + 1 buttons.
                if (activity.getCurrentListBtns() != null) {
                    for (int i = 0; i < activity.getCurrentListBtns().size(); i++) {
                        activity.getCurrentListBtns().get(i).setSelected(false);
                    }
                    activity.getCurrentListBtns().get(currentIndex).setSelected(true);
                }
                loadAudioUrl();
                player.play(audioUrl);
                readProgress.setMax(player.getDuration() - 200);
                animation.start();
                // Clearing isFinished lets PLAYING events drive the progress bar again after a
                // finished run.
                isFinished = false;
                readProgress.setEnabled(true);
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                break;

            case R.id.read_pasue:
                // Cancelling first keeps a pending AutoPlayTask from restarting playback after the
                // pause.
                cancelSchedule();
                player.stop();
                animation.stop();
                animation.selectDrawable(0);
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                break;

            case R.id.read_cycle:
                // The cycle button shows only while cycling is on, so clicking it turns cycling
                // off; the no-cycle case below does the reverse.
                isCycle = false;
                updateCycleButtons();
                showToast("循环播放已关闭");
                break;

            case R.id.read_no_cycle:
                isCycle = true;
                updateCycleButtons();
                showToast("循环播放已开启");
                break;

            case R.id.read_again:
                // Restarts the run at the first entry by resetting the player and replaying the
                // play click.
                player.reset();
                currentIndex = 0;
                playButton.performClick();
                break;

            case R.id.read_stop:
                cancelSchedule();
                animation.stop();
                animation.selectDrawable(0);
                if (player != null) {
                    player.reset();
                }
                hideAllRead();
                // Stop undoes the whole read-all state, ending with resetSelection, which lowers
                // isPaused so single-entry taps work again.
                activity.showPage(-1);
                resetSelection();
                break;
        }
    }

    public void resetSelection() {
        activity.isPaused = false;
        if (activity.getCurrentListBtns() != null) {
            for (int i = 0; i < activity.getCurrentListBtns().size(); i++) {
                activity.getCurrentListBtns().get(i).setSelected(false);
            }
        }
    }

    /**
     * Read-all needs the audio as a local file: when resolveAudioUrl's result is not an existing
     * file, only a toast is shown.
     */
    private void playCurrentAudio() {
        loadAudioUrl();
        File file = new File(audioUrl);
        if (file.isFile() && file.exists()) {
            playButton.setVisibility(View.GONE);
            // performClick still runs the read_play branch on the hidden button, and that branch
            // sets the visibilities itself.
            playButton.performClick();
        } else {
            Logger.showToast(activity, "很抱歉，无法找到音频文件");
        }
    }

    public void loadAudioUrl() {
        // Reads pages at currentIndex, so the list from setPageData must be longer than
        // currentIndex.
        this.audioUrl = AppConfig.resolveAudioUrl(pages.get(currentIndex).getAudio_id());
    }

    public void showAllRead() {
        allReadView.setVisibility(View.VISIBLE);
        updateCycleButtons();
    }

    public void updateCycleButtons() {
        if (isCycle) {
            cycleButton.setVisibility(View.VISIBLE);
            noCycleButton.setVisibility(View.GONE);
        } else {
            cycleButton.setVisibility(View.GONE);
            noCycleButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used on page change; the stop click cancels the schedule too, so this first cancel only
     * repeats it.
     */
    public void stopPlayback() {
        cancelSchedule();
        stopButton.performClick();
    }

    public void cancelSchedule() {
        if (handler != null) {
            handler.removeCallbacks(playRunnable);
            // Nulling the handler makes later calls do nothing until schedulePlay posts again.
            handler = null;
        }
    }

    public void hideAllRead() {
        allReadView.setVisibility(View.GONE);
        updateCycleButtons();
    }

    /**
     * When the page offers no read-all, an open panel is hidden along with its button.
     */
    public void setPageData(boolean showAllReadButton, List<BookPageDataEntity> data) {
        this.pages = data;
        if (showAllReadButton) {
            allReadButton.setVisibility(View.VISIBLE);
        } else {
            allReadButton.setVisibility(View.GONE);
            allReadView.setVisibility(View.GONE);
        }
    }

    /**
     * No toast is shown when there is no activity or Logger.isEmpty reports the message empty.
     */
    private void showToast(String message) {
        if (activity != null && !Logger.isEmpty(message)) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
