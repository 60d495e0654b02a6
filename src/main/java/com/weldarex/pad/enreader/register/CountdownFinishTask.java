/*
 * Posted to the UI handler when the register countdown reaches zero; it re-enables the resend
 * label and restores its plain text, but only if the view was injected.
 */
package com.weldarex.pad.enreader.register;

class CountdownFinishTask
  implements Runnable
{
  final SmsCountdownThread thread;

  CountdownFinishTask(SmsCountdownThread thread)
  {
    this.thread = thread;
  }

  @Override
  public void run()
  {
    if (this.thread.fragment.resendText != null)
    {
      this.thread.fragment.resendText.setEnabled(true);
      this.thread.fragment.resendText.setText("重新发送");
    }
  }
}
