/*
 * Lets the keyboard start BagMainFragment.search(), on the IME search action or on any key event
 * whose code is Enter, returning true only then so other actions keep their default handling.
 */
package com.weldarex.pad.enreader.bag;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final BagMainFragment owner;

    SearchEditorActionListener(BagMainFragment bagMainFragment) {
        owner = bagMainFragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            //do search
            owner.search();
            return true;
        }
        return false;
    }
}
