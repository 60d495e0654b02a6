/*
 * Dismisses the dialog it was built with when its view is clicked; the difference adapter and its
 * data are left as they were.
 */
package com.weldarex.pad.enreader.activity.center;

import android.app.Dialog;
import android.view.View;

class DiffCancelDialogClickListener implements View.OnClickListener {
    final DiffDetailActivity.DiffAdapter parent;
    private final Dialog dialog;

    DiffCancelDialogClickListener(DiffDetailActivity.DiffAdapter parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
