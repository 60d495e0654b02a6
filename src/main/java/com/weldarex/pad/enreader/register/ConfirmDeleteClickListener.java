package com.weldarex.pad.enreader.register;

import android.app.Dialog;
import android.view.View;

class ConfirmDeleteClickListener implements View.OnClickListener {
	final ItemDeleteClickListener parent;
	private final int position;
	private final Dialog dialog;

	ConfirmDeleteClickListener(ItemDeleteClickListener itemDeleteClickListener,
			int position2, Dialog dialog2) {
		parent = itemDeleteClickListener;
		position = position2;
		dialog = dialog2;
	}

	@Override
	public void onClick(View arg0) {
		// Removes by the index captured when the row was bound, refreshes the list, then closes
		// the confirmation.
		parent.adapter.dialog.gradeClasses.remove(position);
		parent.adapter.dialog.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
