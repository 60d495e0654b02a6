/*
 * Handler that RegisterActivity passes second to showConfirmDialog: it only dismisses the dialog,
 * so the registration screen stays open.
 */
package com.weldarex.pad.enreader.activity.home;

import android.content.DialogInterface;

class RegisterCancelListener implements android.content.DialogInterface.OnClickListener {
  final RegisterActivity activity;

  RegisterCancelListener(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
