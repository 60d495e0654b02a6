/*
 * Handles the delete button for a difficult-sentence entry in DiffDetailActivity: it deletes the
 * entry or flags it as deleted, removes it from the on-screen list, updates the count label and
 * closes the dialog.
 */
package com.weldarex.pad.enreader.activity.center;

import android.app.Dialog;
import android.view.View;

import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.dao.DiffSubjectDao;
import com.weldarex.pad.enreader.entity.DiffSubjectEntity;

class DiffSubjectDeleteClickListener implements View.OnClickListener {
	private final DiffSubjectEntity entity;
	private final Dialog dialog;
	final DiffDetailActivity.DiffAdapter adapter;
	
	DiffSubjectDeleteClickListener(DiffDetailActivity.DiffAdapter adapter,
			DiffSubjectEntity entity, Dialog dialog) {
		this.adapter = adapter;
		this.entity = entity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		try {
			// An entry with real_id 0 is deleted from the database; any other entry keeps its row
			// and is flagged STATUS_DEL with SYNSTATUS_NO.
			if (entity.real_id == 0) {
				DiffSubjectDao.getInstance(adapter.activity.activity).delete(entity);
			} else {
				entity.status = DiffSubjectEntity.STATUS_DEL;
				entity.synchroedStatus = DiffSubjectEntity.SYNSTATUS_NO;
				DiffSubjectDao.getInstance(adapter.activity.activity).update(entity);
			}

			adapter.activity.subjects.remove(entity);
			adapter.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}

		// This runs even after a DbException, and in that case the count still includes the entity
		// because it was not removed from the list.
		adapter.activity.countText.setText("共" + adapter.activity.subjects.size()
				+ "句难点");
		dialog.dismiss();

	}

}
