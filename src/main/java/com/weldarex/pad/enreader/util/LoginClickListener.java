/*
 * Click listener for the login button of the dialog built in showLoginDialog: it dismisses that
 * dialog first and then shows a new LoginDialog on the given activity.
 */
package com.weldarex.pad.enreader.util;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.weldarex.pad.enreader.register.LoginDialog;

class LoginClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final FragmentActivity activity;

    LoginClickListener(Dialog dialog, FragmentActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        LoginDialog.newInstance().show(activity);
    }
}
