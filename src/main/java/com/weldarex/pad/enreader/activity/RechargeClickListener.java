/*
 * Positive button of the reward dialog: opens the recharge center and sets KEY_GOLD_UN_RECEIVE to
 * false, replacing the true written at launch.
 */
package com.weldarex.pad.enreader.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.weldarex.pad.enreader.util.Preferences;
import com.pelbelor.recharge.activity.RechargeCenterActivity;

class RechargeClickListener implements DialogInterface.OnClickListener {
    final FrameActivity activity;

    RechargeClickListener(FrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(activity.activity, RechargeCenterActivity.class));
        Preferences.putBoolean(activity.activity, "KEY_GOLD_UN_RECEIVE", false);
    }
}
