/*
 * Dismisses the delete confirmation dialog it was built with and leaves the grade-class list
 * unchanged, so the tapped row stays.
 */
package com.weldarex.pad.enreader.register;

import android.app.Dialog;
import android.view.View;

class CancelDeleteClickListener implements View.OnClickListener {
	final ItemDeleteClickListener parent;
	private final Dialog dialog;

	CancelDeleteClickListener(ItemDeleteClickListener itemDeleteClickListener,
			Dialog dialog) {
		parent = itemDeleteClickListener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
	}
}
