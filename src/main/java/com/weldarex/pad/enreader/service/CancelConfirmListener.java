/*
 * Handles the cancel button of the back-key confirmation: through the key listener's owner, it
 * stops the download and then dismisses the DownloadDialog.
 */
package com.weldarex.pad.enreader.service;

import android.content.DialogInterface;

class CancelConfirmListener implements DialogInterface.OnClickListener {
    final DownloadDialogKeyListener owner;

    CancelConfirmListener(DownloadDialogKeyListener dlgKeyListener) {
        owner = dlgKeyListener;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        owner.owner.stopDownload();
        owner.owner.dismiss();
    }
}
