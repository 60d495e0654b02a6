package com.weldarex.pad.enreader.activity.center;

import android.view.View;

import com.weldarex.pad.enreader.center.dialog.AboutDialogFragment;

class CacheClearClickListener implements View.OnClickListener {
    final SettingActivity activity;

    CacheClearClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only shows the about dialog, hosted on the activity's activity field.
        AboutDialogFragment.newInstance().show(activity.activity);
    }
}
