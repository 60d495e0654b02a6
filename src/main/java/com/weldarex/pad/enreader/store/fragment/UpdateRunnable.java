/*
 * Finishes a list load. It toasts the message unless it is empty, hides the loading state and
 * clears isLoading, so RefreshListener can send top-pull requests again. It then redraws the list,
 * ends the refresh animation, and shows the empty view only when no books are loaded.
 */
package com.weldarex.pad.enreader.store.fragment;

import android.view.View;

class UpdateRunnable implements Runnable {
	final BookListFragment owner;
	private final String message;

	UpdateRunnable(BookListFragment owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		if (!"".equals(message))
			owner.showToast(message);
		owner.hideLoading();
		owner.isLoading = false;
		owner.adapter.notifyDataSetChanged();
		owner.refreshView.onRefreshComplete();
		if (owner.books != null && owner.books.size() != 0) {
			owner.emptyView.setVisibility(View.GONE);
		} else
			owner.emptyView.setVisibility(View.VISIBLE);

	}
}
