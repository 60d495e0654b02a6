/*
 * Dispatches clicks from the recording panel's buttons by view id to the matching
 * RecordDialogFragment action. Start first checks for external storage, then either asks to stop
 * the current playback or resets the record UI. Pause and resume toggle their buttons, stop saves
 * the recording, and playback and close first confirm stopping an unfinished recording. Ids
 * without a case are ignored.
 */
package com.weldarex.pad.enreader.readmenu;

import android.view.View;

import com.weldarex.pad.enreader.activity.center.AudioRecorder;
import com.weldarex.wb.enreader.R;
import zhl.common.utils.Logger;

class RecordPanelClickListener implements View.OnClickListener {
    final RecordDialogFragment panel;

    RecordPanelClickListener(RecordDialogFragment fragment) {
        panel = fragment;
    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.start: {
                // an empty storage path means no SD card is available
                if ("".equals(Logger.getSdCardPath())) {
                    RecordDialogFragment.showToast(
                            RecordDialogFragment.appContext,
                            RecordDialogFragment.appContext.getResources().getString(
                                    R.string.nsdcard));
                    break;
                }
                try {
                    // While a clip is playing, the user must confirm stopping it
                    // (PlaybackRestartDialogListener) before recording restarts; exceptions from
                    // these calls are printed, not thrown.
                    if (panel.player != null && panel.player.mediaPlayer.isPlaying()) {
                        panel.confirmStopPlayback(clickedView);
                    } else {
                        panel.resetRecordUi(clickedView);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.pausexr:
                // Pause swaps the pause button for the resume button and replaces the timer text
                // with a paused label before pausing the recorder.
                panel.resumeButton.setVisibility(View.VISIBLE);
                panel.pauseButton.setVisibility(View.GONE);
                panel.timeText.setText("暂停中");
                panel.recorder.pauseRecording();
                break;
            case R.id.ib_go_on:
                // Resume reuses the start button's handling by simulating a click on it.
                panel.startButton.performClick();
                break;
            case R.id.stop:
                panel.saveRecording();
                break;
            case R.id.playback: {
                try {
                    // While the recorder is not STOPPED, playback first asks to stop and save the
                    // recording; true makes the save play the newest recording afterwards.
                    if (panel.recorder.state != AudioRecorder.RecorderState.STOPPED) {
                        panel.confirmStopRecording(true);
                    }
                    else {
                        panel.playLatestRecording();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.cancel: {
                panel.confirmDeleteRecording();
                break;
            }
            case R.id.recordListText:
                panel.toggleRecordList();
                break;
            case R.id.cancelRecord:
                // Closing during an unstopped recording asks for confirmation with false, so the
                // dialog is dismissed instead of playing; otherwise the dialog closes and the
                // player is released.
                if (panel.recorder.state != AudioRecorder.RecorderState.STOPPED) {
                    panel.confirmStopRecording(false);
                }
                else {
                    panel.recordDialog.dismiss();
                    panel.player.release();
                }
                break;
        }
    }
}
