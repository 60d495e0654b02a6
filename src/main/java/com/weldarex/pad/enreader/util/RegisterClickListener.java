/*
 * Click listener for the register button of the dialog built in showLoginDialog: it dismisses that
 * dialog and then starts RegisterActivity from the given activity with an explicit intent.
 */
package com.weldarex.pad.enreader.util;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.weldarex.pad.enreader.activity.home.RegisterActivity;

class RegisterClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final FragmentActivity activity;

    RegisterClickListener(Dialog dialog, FragmentActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
    }
}
