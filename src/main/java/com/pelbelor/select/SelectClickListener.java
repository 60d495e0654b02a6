package com.pelbelor.select;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

/**
 * Closes the level's dialog and passes the picked item on to the manager.
 */
class SelectClickListener implements DialogInterface.OnClickListener {
	private final SelectManager manager;
	private final Activity activity;
	private final List<SelectItem> items;

	SelectClickListener(SelectManager manager, Activity activity, List<SelectItem> items) {
		this.manager = manager;
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		manager.onPicked(activity, items.get(which));
	}
}
