/*
 * Handles a long press on a schedule row by opening a centered, dimmed dialog with edit, delete
 * and cancel buttons. Each button listener receives this listener, through which it reaches the
 * adapter, along with the dialog it closes.
 */
package com.weldarex.pad.enreader.activity.center;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.weldarex.pad.enreader.entity.ScheduleEntity;
import com.weldarex.wb.enreader.R;

class ScheduleLongClickListener implements View.OnLongClickListener {
	private final int position;
	private final ScheduleEntity entity;
	final ScheduleAdapter adapter;
	
	ScheduleLongClickListener(ScheduleAdapter adapter, int position,
			ScheduleEntity entity) {
		this.adapter = adapter;
		this.position = position;
		this.entity = entity;

	}

	@Override
	public boolean onLongClick(View v) {
		final Dialog dialog = new Dialog(adapter.context, R.style.dim_dialog);
		dialog.setContentView(R.layout.delete_choose_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		View contentView = dialog.getWindow().getDecorView();
		// The button labels are set here in code.
		Button editBtn = (Button) contentView.findViewById(R.id.edit_btn);
		editBtn.setText("编辑");

		Button deleteBtn = (Button) contentView.findViewById(R.id.delete_btn);
		deleteBtn.setText("删除");

		Button cancelBtn = (Button) contentView.findViewById(R.id.cancel_btn);
		cancelBtn.setText("取消");

		// Delete looks the entity up again by position, while edit uses the entity captured when
		// the row was bound.
		deleteBtn.setOnClickListener(new ScheduleDeleteClickListener(this, position, dialog));
		editBtn.setOnClickListener(new ScheduleEditClickListener(this, entity, dialog));

		cancelBtn.setOnClickListener(new DismissDialogClickListener(this, dialog));
		dialog.show();
		// Returning false leaves the long press unconsumed, so the row's click handling can still
		// run when the finger lifts.
		return false;
	}
}
