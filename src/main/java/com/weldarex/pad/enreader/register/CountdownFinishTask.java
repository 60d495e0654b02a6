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
    // Runs once at zero. Enables resend and drops the seconds suffix.
    if (this.thread.fragment.repate != null)
    {
      this.thread.fragment.repate.setEnabled(true);
      this.thread.fragment.repate.setText("重新发送");
    }
  }
}
