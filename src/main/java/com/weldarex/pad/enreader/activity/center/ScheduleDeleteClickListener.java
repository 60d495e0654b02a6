/*
 * Handles the delete button of the schedule dialog: it deletes the schedule or flags it as
 * deleted, reloads the list, closes the dialog and starts AlarmService.
 */
package com.weldarex.pad.enreader.activity.center;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.entity.ScheduleEntity;
import com.weldarex.pad.enreader.service.AlarmService;

class ScheduleDeleteClickListener implements View.OnClickListener {
	final ScheduleLongClickListener parent;
	private final int position;
	private final Dialog dialog;

	
	ScheduleDeleteClickListener(ScheduleLongClickListener parent,
			int position, Dialog dialog) {
		this.parent = parent;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			// The entity is looked up by the stored position in the adapter's current list.
			ScheduleEntity entity = parent.adapter.schedules.get(position);

			// A real_id of 0 deletes the row; any other value keeps the row and flags it
			// STATUS_DEL with SYNSTATUS_NO.
			if (entity.real_id == 0) {
				parent.adapter.scheduleDao.delete(entity);
			} else {
				entity.status = ScheduleEntity.STATUS_DEL;
				entity.synchroedStatus = ScheduleEntity.SYNSTATUS_NO;
				parent.adapter.scheduleDao.update(entity);
			}

			parent.adapter.reloadSchedules();
			dialog.dismiss();

			// Runs only after a successful database change; a DbException skips the reload, the
			// dismiss and the service start.
			Intent startIntent = new Intent(parent.adapter.context, AlarmService.class);
			parent.adapter.context.startService(startIntent);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

}
