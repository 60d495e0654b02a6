/*
 * Posted when the reset dialog's countdown ends; if the resend label was injected, it re-enables
 * the label and restores its plain text.
 */
package com.weldarex.pad.enreader.register;

class ResetCountdownFinishTask
  implements Runnable
{
  final ResetCountdownThread thread;

  ResetCountdownFinishTask(ResetCountdownThread thread)
  {
    this.thread = thread;
  }

  @Override
  public void run()
  {
    if (this.thread.fragment.mRepeatText != null)
    {
      this.thread.fragment.mRepeatText.setEnabled(true);
      this.thread.fragment.mRepeatText.setText("重新发送");
    }
  }
}
