/*
 * Marks the view passed in as selected while the person edit popup is shown and clears the mark
 * when the popup is dismissed.
 */
package com.weldarex.pad.enreader.activity.center;

import android.view.View;

import com.weldarex.pad.enreader.center.dialog.PersonEditPopup;

class ToggleViewCallback implements PersonEditPopup.PersonEditListener {

	final PersonTeaInfoActivity activity;
	private final View view;

	ToggleViewCallback(PersonTeaInfoActivity personInfoActivity, View btnRight) {
		this.activity = personInfoActivity;
		this.view = btnRight;
	}

	@Override
	public void onShown() {
		view.setSelected(true);
	}

	@Override
	public void onDismissed() {
		view.setSelected(false);
	}
}
