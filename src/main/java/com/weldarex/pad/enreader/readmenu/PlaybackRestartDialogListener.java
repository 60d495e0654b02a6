/*
 * Handles the confirming button of the stop-playback dialog in the recording panel. It releases
 * the player, resets and hides the progress bar, refreshes the panel's record list, and then
 * passes the start button to resetRecordUi.
 */
package com.weldarex.pad.enreader.readmenu;

import android.content.DialogInterface;
import android.view.View;

class PlaybackRestartDialogListener implements android.content.DialogInterface.OnClickListener {
    final RecordDialogFragment panel;
    private final View playButton;

    PlaybackRestartDialogListener(RecordDialogFragment fragment, View playBtn) {
        panel = fragment;
        playButton = playBtn;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        panel.player.release();
        panel.progressBar.setProgress(0);
        panel.progressContainer.setVisibility(View.INVISIBLE);
        panel.recordAdapter.refreshRecords();
        panel.resetRecordUi(playButton);
    }
}
