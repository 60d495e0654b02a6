/*
 * Handler that RegisterActivity passes first to showConfirmDialog: it finishes that activity,
 * which abandons the registration in progress.
 */
package com.weldarex.pad.enreader.activity.home;

import android.content.DialogInterface;

class RegisterExitListener implements android.content.DialogInterface.OnClickListener {
  final RegisterActivity activity;

  RegisterExitListener(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.finish();
  }
}
