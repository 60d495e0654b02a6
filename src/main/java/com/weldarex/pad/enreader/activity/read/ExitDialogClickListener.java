/*
 * Performs the same two steps as ConfirmDialogClickListener: reopenBook on the activity, then
 * dismissal of the dialog passed in.
 */
package com.weldarex.pad.enreader.activity.read;

import android.app.Dialog;
import android.view.View;

class ExitDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final BookReadActivity activity;

    ExitDialogClickListener(BookReadActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.reopenBook();
        dialog.dismiss();
    }
}
