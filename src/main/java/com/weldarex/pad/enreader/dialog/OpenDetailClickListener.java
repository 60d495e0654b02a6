package com.weldarex.pad.enreader.dialog;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.weldarex.pad.enreader.activity.store.BookDetailActivity;
import com.weldarex.pad.enreader.entity.BookEntity;

class OpenDetailClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final BookEntity entity;
    private final FragmentActivity activity;

    OpenDetailClickListener(Dialog dialog, BookEntity entity, FragmentActivity activity) {
        this.dialog = dialog;
        this.entity = entity;
        this.activity = activity;
    }

    /**
     * Dismisses first, then opens the detail screen for entity from the stored activity.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        BookDetailActivity.start(entity, activity);
    }
}
