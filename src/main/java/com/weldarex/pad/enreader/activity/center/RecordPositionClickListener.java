/*
 * Row click handler that passes the record and list position fixed at creation time to
 * RecordListAdapter.togglePlay.
 */
package com.weldarex.pad.enreader.activity.center;

import android.view.View;

import com.weldarex.pad.enreader.entity.RecordEntity;

class RecordPositionClickListener implements View.OnClickListener {
	final RecordListAdapter adapter;
	private final RecordEntity entity;
	private final int position;

	RecordPositionClickListener(RecordListAdapter adapter,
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
