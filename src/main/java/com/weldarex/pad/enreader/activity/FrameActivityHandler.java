/*
 * Ends the two-press exit window: the delayed message from exitApp clears exitPending, so the next
 * back press starts over.
 */
package com.weldarex.pad.enreader.activity;

import android.os.Handler;
import android.os.Message;

class FrameActivityHandler extends Handler {
    final FrameActivity activity;

    FrameActivityHandler(FrameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.exitPending = false;
    }
}
