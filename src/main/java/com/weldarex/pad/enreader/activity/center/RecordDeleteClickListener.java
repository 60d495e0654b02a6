/*
 * Handles the delete button of the record dialog: it closes the dialog, then passes the record to
 * the adapter's confirmDelete.
 */
package com.weldarex.pad.enreader.activity.center;

import android.app.Dialog;
import android.view.View;

import com.weldarex.pad.enreader.entity.RecordEntity;

class RecordDeleteClickListener implements View.OnClickListener {
	final RecordLongClickListener parent;
	private final Dialog dialog;
	private final RecordEntity entity;
	
	RecordDeleteClickListener(RecordLongClickListener parent, Dialog dialog,
			RecordEntity entity) {
		this.parent = parent;
		this.dialog = dialog;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first, so it is already gone when confirmDelete shows whatever
		// comes next.
		dialog.dismiss();

		parent.adapter.confirmDelete(entity);

	}
}
