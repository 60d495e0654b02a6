/*
 * Handles the button that abandons an unfinished recording. It tells the recorder to delete the
 * recording, closes the dialog, hides the operation and timer views, and shows the start button
 * and playback text again, so the panel returns to its idle layout.
 */
package com.weldarex.pad.enreader.readmenu;

import android.content.DialogInterface;
import android.view.View;

import zhl.common.utils.Logger;

class StopRecordDialogListener implements android.content.DialogInterface.OnClickListener {
    final RecordDialogFragment panel;

    StopRecordDialogListener(RecordDialogFragment fragment) {
        panel = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        panel.recorder.deleteRecording();
        dialog.dismiss();
        panel.operatorLayout.setVisibility(View.GONE);
        panel.startButton.setVisibility(View.VISIBLE);
        panel.playbackText.setVisibility(View.VISIBLE);
        panel.timeLayout.setVisibility(View.GONE);
        panel.timeText.setVisibility(View.GONE);
        // The timer text is refreshed from the recorder's elapsedSeconds even though it is now
        // hidden, so it is formatted by the next time it is shown.
        panel.timeText.setText(Logger.formatDuration(panel.recorder.elapsedSeconds));
    }
}
