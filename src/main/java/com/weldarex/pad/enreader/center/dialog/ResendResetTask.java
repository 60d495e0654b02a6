/*
 * Re-enables the resend text of the CountdownThread's owner and sets it to "重新发送"; it does nothing
 * if that view is null.
 */
package com.weldarex.pad.enreader.center.dialog;

class ResendResetTask implements Runnable {
	final CountdownThread owner;
	
	ResendResetTask(CountdownThread owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if (owner.owner.resendText != null) {
			owner.owner.resendText.setEnabled(true);
			owner.owner.resendText.setText("重新发送");
		}
	}
}
