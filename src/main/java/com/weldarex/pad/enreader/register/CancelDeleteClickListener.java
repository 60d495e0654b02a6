package com.weldarex.pad.enreader.register;

import android.app.Dialog;
import android.view.View;

class CancelDeleteClickListener implements View.OnClickListener {
	final ItemDeleteClickListener parent;
	private final Dialog dialog;

	CancelDeleteClickListener(ItemDeleteClickListener itemDeleteClickListener,
			Dialog dialog2) {
		parent = itemDeleteClickListener;
		dialog = dialog2;
	}

	/**
	 * Only closes the confirmation; the list stays as it was.
	 */
	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
	}
}
