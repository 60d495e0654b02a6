/*
 * Handles the cancel button of the delete-choice dialog opened by a long press on a record row; it
 * closes that dialog and leaves the record and the list unchanged.
 */
package com.weldarex.pad.enreader.readmenu;

import android.app.Dialog;
import android.view.View;

class CancelDeleteListener implements View.OnClickListener {
    final RecordLongClickListener owner;

    private final Dialog dialog;

    CancelDeleteListener(RecordLongClickListener recordLongClickListener, Dialog popupDialog) {
        owner = recordLongClickListener;
        dialog = popupDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
