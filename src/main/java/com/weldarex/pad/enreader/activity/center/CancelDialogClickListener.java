/*
 * Dismisses the dialog it was built with when clicked; the settings activity itself stays open and
 * unchanged.
 */
package com.weldarex.pad.enreader.activity.center;

import android.app.Dialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final SettingActivity activity;
    private final Dialog dialog;

    CancelDialogClickListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
