/*
 * Click listener that forwards to showExitAccountDialog on the SettingActivity it was built with;
 * it keeps no other state.
 */
package com.weldarex.pad.enreader.activity.center;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    final SettingActivity activity;

    LogoutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Shows the exit-account dialog.
        activity.showExitAccountDialog();
    }
}
