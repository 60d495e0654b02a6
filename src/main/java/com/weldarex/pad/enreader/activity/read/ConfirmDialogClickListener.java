/*
 * Handles the dialog's confirm button: asks BookReadActivity to reopen the book, then dismisses
 * the dialog it was built with.
 */
package com.weldarex.pad.enreader.activity.read;

import android.app.Dialog;
import android.view.View;

class ConfirmDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final BookReadActivity activity;

    ConfirmDialogClickListener(BookReadActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.reopenBook();
        dialog.dismiss();
    }
}
