/*
 * Runs through the handler once per tick and rewrites the resend label with the remaining seconds,
 * skipping it while resendText is null.
 */
package com.weldarex.pad.enreader.center.dialog;

class CountdownTickRunnable implements Runnable {

    final CountdownThread owner;

    CountdownTickRunnable(CountdownThread countdownThread) {
        owner = countdownThread;
    }

    @Override
    public void run() {
        if (owner.owner.resendText != null) {
            owner.owner.resendText.setText("重新发送(" + owner.owner.countdownSeconds + "s)");
        }
    }
}
