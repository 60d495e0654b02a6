/*
 * Confirms stopping an unfinished recording: it saves the recording through the panel and then
 * either plays it or closes the recording dialog, depending on the flag given at construction.
 */
package com.weldarex.pad.enreader.readmenu;

import android.content.DialogInterface;

class StopRecordingDialogListener implements DialogInterface.OnClickListener {
    final RecordDialogFragment panel;
    private final boolean playAfter;

    StopRecordingDialogListener(RecordDialogFragment fragment, boolean play) {
        panel = fragment;
        playAfter = play;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        panel.saveRecording();
        // Set to true by the playback button and false by the close button in
        // RecordPanelClickListener.
        if (playAfter) {
            panel.playLatestRecording();
        }
        else {
            panel.recordDialog.dismiss();
        }
    }
}
