/*
 * Click listener that dismisses the given dialog; showLoginDialog uses it for the cancel button.
 */
package com.weldarex.pad.enreader.util;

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
