/*
 * Lets a tap anywhere on a record row act as a tap on that row's play button by calling
 * performClick, which runs the button's own click listener.
 */
package com.weldarex.pad.enreader.activity.center;

import android.view.View;
import android.widget.ImageButton;

class PlayButtonClickListener implements View.OnClickListener {
	
	final RecordListAdapter adapter;
	private final ImageButton button;

	PlayButtonClickListener(RecordListAdapter recordListAdapter, ImageButton playButton) {
		this.adapter = recordListAdapter;
		this.button = playButton;
	}

	@Override
	public void onClick(View v) {
		button.performClick();
	}
}
