/*
 * Dialog button listener that just dismisses the dialog it was clicked in, whichever button was
 * pressed.
 */
package com.weldarex.pad.enreader.readmenu;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

    final RecordListAdapter owner;

    DialogDismissListener(RecordListAdapter owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
