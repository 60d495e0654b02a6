/*
 * Confirm handler from the cancel-button path; it stops the DownloadDialog's downloads, which also
 * releases its singleton, and then dismisses the dialog.
 */
package com.weldarex.pad.enreader.service;

import android.content.DialogInterface;

class CancelDownloadListener implements
        DialogInterface.OnClickListener {
    final DownloadDialog owner;

    CancelDownloadListener(DownloadDialog dlgOwner) {
        owner = dlgOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.stopDownload();
        owner.dismiss();
    }
}
