/*
 * Decrements the reset dialog's shared secondsLeft once per second on a background thread while
 * counting is true. It posts a tick update to the UI handler for each positive count and a finish
 * update at zero, then clears counting itself.
 */
package com.weldarex.pad.enreader.register;

import android.os.Handler;

/**
 * Counts the resend button of the password reset dialog down once per second.
 */
class ResetCountdownThread extends Thread
{
  final ForgetPasswordDialogFragment fragment;
  private final Handler handler;

  ResetCountdownThread(ForgetPasswordDialogFragment fragment, Handler handler)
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
        // An interrupt is only logged; the loop still decrements and posts as if the full second
        // had passed.
        e.printStackTrace();
      }
      // Starting from 60, ticks are posted for 59 down to 1; the 60th decrement reaches 0 and
      // posts the finish task instead.
      this.fragment.secondsLeft--;
      if (this.fragment.secondsLeft > 0)
      {
        this.handler.post(new ResetCountdownTickTask(this));
        continue;
      }
      this.handler.post(new ResetCountdownFinishTask(this));
      this.fragment.counting = false;
    }
  }
}
