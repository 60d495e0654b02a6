/*
 * Dialog button handler that dismisses the dialog it is attached to and makes no change to the
 * recording panel it is given.
 */
package com.weldarex.pad.enreader.readmenu;

import android.content.DialogInterface;

class DismissAlertListener implements android.content.DialogInterface.OnClickListener {
    final RecordDialogFragment panel;

    DismissAlertListener(RecordDialogFragment fragment) {
        panel = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
