/*
 * Negative button of the reward dialog: only sets KEY_GOLD_UN_RECEIVE to false and opens nothing.
 */
package com.weldarex.pad.enreader.activity;

import android.content.DialogInterface;

import com.weldarex.pad.enreader.util.Preferences;

class RemindLaterClickListener implements DialogInterface.OnClickListener {
    final FrameActivity activity;

    RemindLaterClickListener(FrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Preferences.putBoolean(activity.activity, "KEY_GOLD_UN_RECEIVE", false);
    }
}
