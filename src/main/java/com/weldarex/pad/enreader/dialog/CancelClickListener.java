/*
 * Click handler that only dismisses the dialog it was built with; DialogUtils attaches it to
 * cancel buttons.
 */
package com.weldarex.pad.enreader.dialog;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    private final Dialog dialog;

    CancelClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
