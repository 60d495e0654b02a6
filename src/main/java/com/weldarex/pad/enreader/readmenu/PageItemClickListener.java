/*
 * Click handler for one page thumbnail. It first makes the page current in the adapter, so the
 * highlight redraws, then posts a PAGECHANGE event with that page index on the default EventBus.
 */
package com.weldarex.pad.enreader.readmenu;

import android.view.View;

import de.greenrobot.event.EventBus;
import com.weldarex.pad.enreader.event.PageChangeEvent;

class PageItemClickListener implements View.OnClickListener {

    final PageSelectDialogFragment.PageAdapter adapter;
    private final int page;

    PageItemClickListener(PageSelectDialogFragment.PageAdapter adapter, int page) {
        this.adapter = adapter;
        this.page = page;
    }

    public void onClick(View v) {
        this.adapter.select(this.page);
        EventBus.getDefault().post(new PageChangeEvent(PageChangeEvent.Type.PAGECHANGE, this.page));
    }
}
