/*
 * Expands the text step by step off the UI thread, posting a growing line limit every 20 ms; e.g.
 * 1 collapsed and 4 total lines send 2, 3, 4, 5.
 */
package com.weldarex.pad.enreader.ui;

import android.os.Message;

class ExpendUpThread extends Thread{
	
	final ExpendClickListener owner;
	
	ExpendUpThread(ExpendClickListener owner){
		this.owner=owner;
	}
	
	@Override
	public void run() {
		for (int i = ExpendTextView.collapsedLines; i <= owner.view.totalLines; i++) {
			Message msg = new Message();
			msg.what = i+1;
			owner.view.handler.sendMessage(msg);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
