/*
 * A Runnable built with a BookReadActivity.PhotoLoadListener and a PhotoZoomController; when run,
 * it calls animateZoom on the controller with 0 and 10000.
 */
package com.weldarex.pad.enreader.activity.read;

import com.weldarex.pad.enreader.ui.photoview.PhotoZoomController;

class ZoomResetTask implements Runnable {
    private final PhotoZoomController zoomController;
    final BookReadActivity.PhotoLoadListener loadListener;

    ZoomResetTask(BookReadActivity.PhotoLoadListener loadListener, PhotoZoomController zoomController) {
        this.loadListener = loadListener;
        this.zoomController = zoomController;
    }

    @Override
    public void run() {
        zoomController.animateZoom(0.0F, 10000.0F);
    }
}
