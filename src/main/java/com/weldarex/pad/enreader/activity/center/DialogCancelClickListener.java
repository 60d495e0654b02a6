/*
 * Cancel button of the record dialog opened by RecordLongClickListener; it only dismisses the
 * dialog and leaves the record as it is.
 */
package com.weldarex.pad.enreader.activity.center;

import android.app.Dialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
	final RecordLongClickListener parent;
	private final Dialog dialog;
	
	DialogCancelClickListener(RecordLongClickListener parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

	}
}
