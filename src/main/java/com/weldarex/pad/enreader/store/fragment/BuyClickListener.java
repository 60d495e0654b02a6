/*
 * Opens the purchase dialog for the row's book; BookBuyFragment.show shows the login dialog
 * instead when nobody is logged in.
 */
package com.weldarex.pad.enreader.store.fragment;

import android.view.View;

import com.weldarex.pad.enreader.entity.BookEntity;

class BuyClickListener implements View.OnClickListener {
	final BookListFragment.BookListAdapter owner;
	private final BookEntity book;

	BuyClickListener(BookListFragment.BookListAdapter owner, BookEntity book) {
		this.owner = owner;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		BookBuyFragment.newInstance(book).show(owner.fragment.getActivity());
	}
}
