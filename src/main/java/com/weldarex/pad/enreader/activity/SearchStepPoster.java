/*
 * Run 150 ms after the bookstore tab is clicked, it posts the search step-two event carrying the
 * step-one event's data.
 */
package com.weldarex.pad.enreader.activity;

import de.greenrobot.event.EventBus;
import com.weldarex.pad.enreader.event.PageEvent;

class SearchStepPoster implements Runnable {

    private final PageEvent event;
    final FrameActivity activity;

    SearchStepPoster(FrameActivity activity, PageEvent e) {
        this.activity = activity;
        event = e;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new PageEvent(PageEvent.Page.store_search_step2, event.data));
    }
}
