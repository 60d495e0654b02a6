/*
 * Tells drags from taps on a page image: a vertical drag longer than 20 pixels sets
 * hasPendingLoad, and AudioItemClickListener then swallows the next click instead of playing
 * audio. Every event is still passed to the PhotoView.
 */
package com.weldarex.pad.enreader.activity.read;

import android.view.MotionEvent;
import android.view.View;

import com.weldarex.pad.enreader.ui.photoview.PhotoView;

class PhotoTouchListener implements View.OnTouchListener {
    private final PhotoView photoView;
    /**
     * Y of the first move in a gesture, or 0 when none is recorded; a first move at exactly y 0
     * counts as none.
     */
    float downY;
    final BookReadActivity.BookPagerAdapter adapter;

    PhotoTouchListener(BookReadActivity.BookPagerAdapter adapter, PhotoView image) {
        this.adapter = adapter;
        photoView = image;
        downY = 0.0F;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                // A first move at y 100 and a release at y 130 gives a distance of 30, above 20,
                // so the flag is set.
                if (downY != 0.0F && Math.abs(motionEvent.getY() - downY) > 20.0F) {
                    adapter.bookReadActivity.hasPendingLoad = true;
                } else {
                    adapter.bookReadActivity.hasPendingLoad = false;
                }
                downY = 0.0F;
                break;

            case MotionEvent.ACTION_MOVE:
                adapter.bookReadActivity.hasPendingLoad = false;
                if (downY == 0.0F) {
                    downY = motionEvent.getY();
                }
                break;
        }

        photoView.dispatchTouchEvent(motionEvent);
        // Returning false leaves the event unconsumed for the view's own handling.
        return false;
    }
}
