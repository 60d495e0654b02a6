/*
 * Behaves the same as RecordPositionClickListener: a click passes the stored record and position
 * to RecordListAdapter.togglePlay, so playback toggles for the same record.
 */
package com.weldarex.pad.enreader.activity.center;

import android.view.View;

import com.weldarex.pad.enreader.entity.RecordEntity;

class RecordPositionOptionClickListener implements View.OnClickListener {
	final RecordListAdapter adapter;
	private final RecordEntity entity;
	private final int position;

	RecordPositionOptionClickListener(RecordListAdapter adapter,
			RecordEntity entity, int position) {
		this.adapter = adapter;
		this.entity = entity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.togglePlay(entity, position);
	}
}
