/*
 * Runs the manual update check from settings. If the stored KEY_IS_APK_UPDATE flag is true, the
 * update dialog opens straight away; otherwise it sends a type 26 version request and sets
 * isManualCheck.
 */
package com.weldarex.pad.enreader.activity.center;

import android.view.View;

import com.weldarex.pad.enreader.center.dialog.ApkUpdateDialog;
import com.weldarex.pad.enreader.h.request.ApkVersionHandler;
import zhl.common.utils.ShowOnceHelper;

class UpdateCheckClickListener implements View.OnClickListener {
    final SettingActivity activity;

    UpdateCheckClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (ShowOnceHelper.getBoolean(activity, "KEY_IS_APK_UPDATE", false)) {
            ApkUpdateDialog.newInstance().show(activity);
        } else {
            activity.sendRequest(ApkVersionHandler.newRequest(26), activity);
            activity.isManualCheck = true;
        }
    }
}
