/*
 * Makes a tap on a book row act like a tap on its action button by calling performClick, so the
 * row and the button run the same click listener.
 */
package com.weldarex.pad.enreader.store.fragment;

import android.view.View;

class HolderClickListener implements View.OnClickListener {
	final BookListFragment.BookListAdapter owner;
	private final BookListFragment.BookListAdapter.BookListViewHolder holder;

	HolderClickListener(BookListFragment.BookListAdapter owner,
	                    BookListFragment.BookListAdapter.BookListViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.actionButton.performClick();
	}
}
