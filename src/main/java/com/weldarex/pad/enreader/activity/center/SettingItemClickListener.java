package com.weldarex.pad.enreader.activity.center;

import android.view.View;

class SettingItemClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingItemClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Wherever this is bound, a click only shows the exit-account dialog.
        activity.showExitAccountDialog();
    }
}
