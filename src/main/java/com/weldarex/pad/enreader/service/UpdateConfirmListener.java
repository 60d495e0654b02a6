/*
 * Confirm-button handler that starts a new ResourceUpdater for the held activity; each click
 * creates and starts its own updater.
 */
package com.weldarex.pad.enreader.service;

import android.content.DialogInterface;

/* “确认”对话框按钮事件 */
class UpdateConfirmListener implements
        DialogInterface.OnClickListener {
    private final android.support.v4.app.FragmentActivity activity;

    UpdateConfirmListener(android.support.v4.app.FragmentActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        new ResourceUpdater(activity).start();
    }
}
