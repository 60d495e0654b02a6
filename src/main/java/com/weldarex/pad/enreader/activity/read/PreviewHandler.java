/*
 * Turns a message's arg1 into a preview index and passes it to updatePageNumbers on the preview
 * activity.
 */
package com.weldarex.pad.enreader.activity.read;

import android.os.Handler;
import android.os.Message;

class PreviewHandler extends Handler {
    final PagePreviewActivity activity;

    PreviewHandler(PagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // arg1 3 gives 5; arg1 0 gives -1, which is clamped to 0 below.
        int previewIndex = msg.arg1 * 2 - 1;

        if (previewIndex < 0) {
            previewIndex = 0;
        }

        activity.updatePageNumbers(previewIndex);
    }
}
