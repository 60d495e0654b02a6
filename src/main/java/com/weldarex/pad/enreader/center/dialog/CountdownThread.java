/*
 * Ticks the resend countdown on a background thread. Once a second it decrements the owner's
 * countdownSeconds and posts a CountdownTickRunnable while time remains. At zero it posts a
 * ResendResetTask and clears counting, which ends the loop.
 */
package com.weldarex.pad.enreader.center.dialog;

import android.os.Handler;

class CountdownThread extends Thread {

    final ChangeAccountDialogFragment owner;
    private final Handler handler;

    CountdownThread(ChangeAccountDialogFragment changeAccountDialogFragment, Handler handler) {
        owner = changeAccountDialogFragment;
        this.handler = handler;
    }

    @Override
    public void run() {
        while (owner.counting) {
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            --owner.countdownSeconds;
            if (owner.countdownSeconds > 0) {
                handler.post(new CountdownTickRunnable(this));
            } else {
                handler.post(new ResendResetTask(this));
                owner.counting = false;
            }
        }
    }
}
