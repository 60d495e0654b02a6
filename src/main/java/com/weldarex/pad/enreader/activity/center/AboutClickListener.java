package com.weldarex.pad.enreader.activity.center;

import android.view.View;

import com.weldarex.pad.enreader.center.dialog.AboutDialogFragment;

class AboutClickListener implements View.OnClickListener {
    final SettingActivity activity;

    AboutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Shows the about dialog, hosted on the activity's activity field.
        AboutDialogFragment.newInstance().show(activity.activity);
    }
}
