/*
 * Posted by ResetCountdownThread for each positive count, showing the dialog's current secondsLeft
 * on the resend label.
 */
package com.weldarex.pad.enreader.register;

class ResetCountdownTickTask
  implements Runnable
{
  final ResetCountdownThread thread;

  ResetCountdownTickTask(ResetCountdownThread thread)
  {
    this.thread = thread;
  }

  @Override
  public void run()
  {
    if (this.thread.fragment.mRepeatText != null)
      this.thread.fragment.mRepeatText.setText("重新发送(" + this.thread.fragment.secondsLeft + "s)");
  }
}
