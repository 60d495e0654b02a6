/*
 * Handles a tap on one grade-class row by showing a centred confirmation dialog built from
 * dialog_delete_choose. The delete button gets a ConfirmDeleteClickListener holding this row's
 * position and the new dialog, and the cancel button gets a CancelDeleteClickListener; each tap
 * builds a fresh Dialog.
 */
package com.weldarex.pad.enreader.register;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.weldarex.pad.enreader.register.GradeClassDialog.GradeClassAdapter;
import com.weldarex.wb.enreader.R;

class ItemDeleteClickListener implements View.OnClickListener {
	final GradeClassAdapter adapter;
	private final int position;

	ItemDeleteClickListener(GradeClassAdapter gradeClassDialog, int position) {
		adapter = gradeClassDialog;
		this.position = position;
	}

	@Override
	public void onClick(View arg0) {

		final Dialog dialog =
				new Dialog(adapter.dialog.getActivity(), R.style.dim_dialog);
		dialog.setContentView(R.layout.dialog_delete_choose);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		// Buttons are looked up after setContentView, because the decor view only contains them
		// once the layout is set.
		View view = dialog.getWindow().getDecorView();

		Button deleteBtn = (Button) view.findViewById(R.id.delete_btn);
		Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
		deleteBtn.setOnClickListener(new ConfirmDeleteClickListener(this,
				position, dialog));
		cancelBtn.setOnClickListener(new CancelDeleteClickListener(this, dialog));
		dialog.show();
	}
}
