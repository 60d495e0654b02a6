/*
 * Starts the fragment's search when the keyboard sends its search action or an Enter key event,
 * and marks those as handled.
 */
package com.weldarex.pad.enreader.store.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final StoreMainFragment fragment;
	SearchEditorActionListener(StoreMainFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The key event can be null for keyboard actions, so its key code is read only after a
		// null check.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
			fragment.performSearch();
			return true;
		}
		return false;
	}

}
