/*
 * Closes the dialog opened from a schedule long-press when its view is clicked, without touching
 * the schedule entry.
 */
package com.weldarex.pad.enreader.activity.center;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final ScheduleLongClickListener parent;
    private final Dialog dialog;

    DismissDialogClickListener(ScheduleLongClickListener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
