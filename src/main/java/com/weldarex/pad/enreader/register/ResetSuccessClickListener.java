package com.weldarex.pad.enreader.register;

import android.content.DialogInterface;

/**
 * The success dialog's button calls dismiss() on the fragment, the same call as the back button.
 */
class ResetSuccessClickListener
  implements DialogInterface.OnClickListener
{
  final ForgetPasswordDialogFragment fragment;

  ResetSuccessClickListener(ForgetPasswordDialogFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.fragment.dismiss();
  }
}
