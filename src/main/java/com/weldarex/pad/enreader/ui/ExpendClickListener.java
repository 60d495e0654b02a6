/*
 * Click handler for the toggle view: in state 1 (collapsed) it starts an expanding thread, in
 * state 2 (expanded) a collapsing one, and in state 0 it does nothing.
 */
package com.weldarex.pad.enreader.ui;

import android.view.View;

class ExpendClickListener implements View.OnClickListener{

	final ExpendTextView view;
	
	ExpendClickListener(ExpendTextView view){
		this.view=view;
	}
	
	@Override
	public void onClick(View v) {
		if (view.expandState == 1) {
			// 展开
			ExpendUpThread expandThread = new ExpendUpThread(this);
			expandThread.start();
		} else if (view.expandState == 2) {
			// 折叠
			ExpendDownThread collapseThread = new ExpendDownThread(this);
			collapseThread.start();
		}
	}
	
}
