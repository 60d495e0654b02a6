/*
 * Starts HelpActivity from the settings screen, using the activity's activity field as the Intent
 * context and the settings activity to launch it.
 */
package com.weldarex.pad.enreader.activity.center;

import android.content.Intent;
import android.view.View;

class HelpClickListener implements View.OnClickListener {
    final SettingActivity activity;

    HelpClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity.activity, HelpActivity.class));
    }
}
