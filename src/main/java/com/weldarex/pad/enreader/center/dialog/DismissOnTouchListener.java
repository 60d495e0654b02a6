/*
 * Dismisses the owning PersonEditPopup on any touch and returns false, so the touched view still
 * gets the event.
 */
package com.weldarex.pad.enreader.center.dialog;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener{
	final PersonEditPopup popup;
	
	DismissOnTouchListener(PersonEditPopup popup) {
		this.popup=popup;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		popup.dismiss();
		return false;
	}
}
