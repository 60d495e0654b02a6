/*
 * Handles a long press on a record row by opening a centered, dimmed dialog built from
 * delete_choose_dialog with its edit button hidden. Delete goes to RecordDeleteClickListener and
 * cancel to DialogCancelClickListener.
 */
package com.weldarex.pad.enreader.activity.center;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.weldarex.pad.enreader.entity.RecordEntity;
import com.weldarex.wb.enreader.R;

class RecordLongClickListener implements View.OnLongClickListener {
	final RecordListAdapter adapter;

	private final RecordEntity entity;

	RecordLongClickListener(RecordListAdapter adapter, RecordEntity entity) {
		this.adapter = adapter;
		this.entity = entity;

	}

	@Override
	public boolean onLongClick(View view) {
		final Dialog dialog = new Dialog(adapter.context,
				R.style.dim_dialog);
		// The content must be set before getDecorView is called, or findViewById would not find
		// the buttons.
		dialog.setContentView(R.layout.delete_choose_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		View contentView = dialog.getWindow().getDecorView();
		Button deleteBtn = (Button) contentView
				.findViewById(R.id.delete_btn);
		Button cancelBtn = (Button) contentView
				.findViewById(R.id.cancel_btn);
		// GONE removes the edit button from the layout entirely, so only delete and cancel remain
		// for records.
		contentView.findViewById(R.id.edit_btn).setVisibility(View.GONE);

		deleteBtn.setOnClickListener(new RecordDeleteClickListener(this, dialog, entity));

		cancelBtn.setOnClickListener(new DialogCancelClickListener(this, dialog));
		dialog.show();
		// Returning true consumes the long press, so the view's own click handling does not
		// run after the dialog opens.
		return true;
	}

}
