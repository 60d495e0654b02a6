/*
 * Confirm button handler: refreshes PagePreviewActivity, then dismisses the dialog; it does the
 * same as PreviewCancelListener.
 */
package com.weldarex.pad.enreader.activity.read;

import android.app.Dialog;
import android.view.View;

class PreviewConfirmListener implements View.OnClickListener {
    private final Dialog dialog;
    final PagePreviewActivity activity;

    PreviewConfirmListener(PagePreviewActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.refresh();
        dialog.dismiss();
    }
}
