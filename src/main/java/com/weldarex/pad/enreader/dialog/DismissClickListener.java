package com.weldarex.pad.enreader.dialog;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    private final Dialog dialog;

    DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Closes the given dialog and does nothing else.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
