/*
 * Collapses the text step by step off the UI thread, posting a shrinking line limit every 20 ms;
 * e.g. 4 total and 1 collapsed lines send 3, 2, 1.
 */
package com.weldarex.pad.enreader.ui;

import android.os.Message;

class ExpendDownThread extends Thread {
	
	final ExpendClickListener owner;
	
	ExpendDownThread(ExpendClickListener owner){
		this.owner=owner;
	}
	
	@Override
	public void run() {
		for (int i = owner.view.totalLines; i > ExpendTextView.collapsedLines; i--) {
			Message msg = new Message();
			msg.what = i-1;
			owner.view.handler.sendMessage(msg);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
