/*
 * Closes the satellite menu, when one exists, on any touch of the view it is attached to, and
 * returns true so the touch is consumed there.
 */
package com.weldarex.pad.enreader.activity.read;

import android.view.MotionEvent;
import android.view.View;

class ActivityTouchListener implements View.OnTouchListener {
    final BookReadActivity activity;

    ActivityTouchListener(BookReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (activity.satelliteMenu != null) {
            activity.satelliteMenu.close();
        }
        return true;
    }
}
