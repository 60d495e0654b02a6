/*
 * Deferred task that, when run, posts a PAGECHANGE PageChangeEvent with its stored position on the
 * default EventBus. ContentAdapter.jumpToPage schedules it through a Handler after a delay.
 */
package com.weldarex.pad.enreader.readmenu;

import de.greenrobot.event.EventBus;
import com.weldarex.pad.enreader.event.PageChangeEvent;

class PageChangeRunnable implements Runnable {

    final ContentTreeFragment.ContentAdapter adapterHolder;
    private final int position;

    PageChangeRunnable(ContentTreeFragment.ContentAdapter adapter, int pos) {
        this.adapterHolder = adapter;
        this.position = pos;
    }

    public void run() {
        EventBus.getDefault().post(new PageChangeEvent(PageChangeEvent.Type.PAGECHANGE, this.position));
    }

}
