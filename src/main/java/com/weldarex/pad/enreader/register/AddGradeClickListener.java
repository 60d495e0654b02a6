/*
 * Opens the grade-and-class picker of the owning GradeClassDialog when the add row is clicked.
 */
package com.weldarex.pad.enreader.register;

import android.view.View;

class AddGradeClickListener implements View.OnClickListener {
	final GradeClassDialog dialog;

	AddGradeClickListener(GradeClassDialog gradeClassDialog) {
		dialog = gradeClassDialog;
	}

	@Override
	public void onClick(View arg0) {
		dialog.showGradeClassPicker();
	}
}
