/*
 * Confirms deletion of one grade-class row: removes the entry at the position captured when the
 * row was bound, refreshes the list, then closes the confirmation dialog.
 */
package com.weldarex.pad.enreader.register;

import android.app.Dialog;
import android.view.View;

class ConfirmDeleteClickListener implements View.OnClickListener {
	final ItemDeleteClickListener parent;
	private final int position;
	private final Dialog dialog;

	ConfirmDeleteClickListener(ItemDeleteClickListener itemDeleteClickListener,
			int position, Dialog dialog) {
		parent = itemDeleteClickListener;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		parent.adapter.dialog.gradeClasses.remove(position);
		// Rebinding gives the remaining rows fresh delete listeners with their shifted positions.
		parent.adapter.dialog.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
