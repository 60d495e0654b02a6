/*
 * Confirms deletion of a recording. It removes the audio file from the record folder, stops
 * playback if that file is playing, deletes the database row and reloads the adapter's list.
 */
package com.weldarex.pad.enreader.activity.center;

import android.content.DialogInterface;
import android.view.View;

import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.entity.RecordEntity;
import zhl.common.utils.Logger;

import java.io.File;

class RecordFileDeleteListener implements DialogInterface.OnClickListener {
	final RecordListAdapter adapter;

	private final RecordEntity entity;

	RecordFileDeleteListener(RecordListAdapter adapter, RecordEntity entity) {
		this.adapter = adapter;

		this.entity = entity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		try {
			// A missing file only shows a toast, and the finally block still removes the database
			// row.
			File file = new File(AppConfig.getRecordFilePath(entity.recordFileName));
			if (file.exists())
				file.delete();
			else
				Logger.showToast(adapter.context, "文件不存在");
		} catch (Exception e) {
			Logger.showToast(adapter.context, "文件不存在或者已经被删除");
		} finally {
			try {
				if (entity != null) {
					// Playback stops only when the player's current path ends with this record's
					// file name; the activity's progress bar is then reset to zero and hidden.
					if (adapter.audioPlayer.getCurrentPath().endsWith(
							entity.recordFileName)) {
						adapter.audioPlayer.stop();
						if (adapter.activity != null) {
							adapter.activity.progressBar.setProgress(0);
							adapter.activity.progressBar
									.setVisibility(View.INVISIBLE);
						}
					}
					adapter.recordDao.delete(entity);
				}

			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		// A DbException is caught inside finally, so a failed row delete still reaches the dismiss
		// and the reload.
		dialog.dismiss();
		adapter.reloadRecords();
	}

}
