package com.weldarex.pad.enreader.activity.home;

import android.content.DialogInterface;

class RegisterCancelListener implements android.content.DialogInterface.OnClickListener {
  final RegisterActivity activity;

  RegisterCancelListener(RegisterActivity paramActivity) {
    this.activity = paramActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
