/*
 * Forwards a tap on a record row to that row's play button through performClick, so the row and
 * its button run the same play or stop handling.
 */
package com.weldarex.pad.enreader.readmenu;

import android.view.View;
import android.widget.ImageButton;

class PlayButtonForwardListener implements View.OnClickListener {
    final RecordListAdapter adapter;
    private final ImageButton button;

    PlayButtonForwardListener(RecordListAdapter listAdapter, ImageButton selectBtn) {
        adapter = listAdapter;
        button = selectBtn;
    }

    @Override
    public void onClick(View view) {
        button.performClick();
    }
}
