/*
 * On the dialog's button, finishes the preview screen, then opens BookDetailActivity for the same
 * book, using activity.activity as the context.
 */
package com.weldarex.pad.enreader.activity.read;

import android.content.DialogInterface;

import com.weldarex.pad.enreader.activity.store.BookDetailActivity;

class PreviewExitDialogListener implements DialogInterface.OnClickListener {
    final PagePreviewActivity activity;

    PreviewExitDialogListener(PagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        BookDetailActivity.start(activity.book, activity.activity);
    }
}
