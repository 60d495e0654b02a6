/*
 * Opens BookDetailActivity for the row's book when the view is tapped, using the list fragment's
 * activity as the context.
 */
package com.weldarex.pad.enreader.store.fragment;

import android.view.View;

import com.weldarex.pad.enreader.activity.store.BookDetailActivity;
import com.weldarex.pad.enreader.entity.BookEntity;

class BookClickListener implements View.OnClickListener {
	final BookListFragment.BookListAdapter owner;
	private final BookEntity book;

	BookClickListener(BookListFragment.BookListAdapter owner, BookEntity book) {
		this.owner = owner;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		BookDetailActivity.start(book, owner.fragment.activity);
	}
}
