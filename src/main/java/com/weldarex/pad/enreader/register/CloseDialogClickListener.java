/*
 * Closes the grade-class panel by dismissing the Dialog held in GradeClassDialog's dialog field.
 */
package com.weldarex.pad.enreader.register;

import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
	final GradeClassDialog dialog;

	CloseDialogClickListener(GradeClassDialog gradeClassDialog) {
		dialog = gradeClassDialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.dialog.dismiss();
	}
}
