/*
 * Opens the detail screen for the tapped related-book cover's book, launching it from the activity
 * that the owning adapter returns as its context.
 */
package com.weldarex.pad.enreader.activity.store;

import android.view.View;

import com.weldarex.pad.enreader.entity.BookEntity;

class BookClickListener implements View.OnClickListener {
    final BookDetailActivity.BookAdapter adapter;
    private final BookEntity book;

    BookClickListener(BookDetailActivity.BookAdapter adapter, BookEntity book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        BookDetailActivity.start(book, adapter.getContext());
    }
}
