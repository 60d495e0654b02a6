/*
 * Click handler for the buy button of a book dialog. It first dismisses the dialog it was built
 * with, then shows a BookBuyFragment made for the stored book on the stored activity. All three
 * references are fixed at construction.
 */
package com.weldarex.pad.enreader.dialog;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.store.fragment.BookBuyFragment;

class BuyClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final BookEntity entity;
    private final FragmentActivity activity;

    BuyClickListener(Dialog dialog, BookEntity entity, FragmentActivity activity) {
        this.dialog = dialog;
        this.entity = entity;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        BookBuyFragment.newInstance(entity).show(activity);
    }
}
