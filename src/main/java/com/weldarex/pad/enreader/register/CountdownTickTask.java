/*
 * Posted by SmsCountdownThread for each positive count, showing the fragment's current secondsLeft
 * on the resend label.
 */
package com.weldarex.pad.enreader.register;

class CountdownTickTask
  implements Runnable
{
  final SmsCountdownThread thread;

  CountdownTickTask(SmsCountdownThread thread)
  {
    this.thread = thread;
  }

  @Override
  public void run()
  {
    if (this.thread.fragment.resendText != null)
      this.thread.fragment.resendText.setText("重新发送(" + this.thread.fragment.secondsLeft + "s)");
  }
}
