/*
 * Decrements the register code screen's shared secondsLeft once per second on a background thread
 * while counting is true. It posts CountdownTickTask for each positive count and
 * CountdownFinishTask at zero, then clears counting itself.
 */
package com.weldarex.pad.enreader.register;

import android.os.Handler;

/**
 * Counts the resend button of the register code screen down once per second.
 */
class SmsCountdownThread extends Thread
{
  final RegisterVcodeFragment fragment;
  private final Handler handler;

  SmsCountdownThread(RegisterVcodeFragment fragment, Handler handler)
  {
    this.fragment = fragment;
    this.handler = handler;
  }

  @Override
  public void run()
  {
    while (this.fragment.counting)
    {
      try
      {
        Thread.sleep(1000L);
      }
      catch (InterruptedException e)
      {
        // An interrupt is only logged; the decrement and the post still happen.
        e.printStackTrace();
      }
      // From 60, ticks are posted for 59 down to 1; the 60th decrement reaches 0 and ends the
      // loop.
      this.fragment.secondsLeft--;
      if (this.fragment.secondsLeft > 0)
      {
        this.handler.post(new CountdownTickTask(this));
        continue;
      }
      this.handler.post(new CountdownFinishTask(this));
      this.fragment.counting = false;
    }
  }
}
