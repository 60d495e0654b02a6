/*
 * Loads the book list for the pull-to-refresh view: a pull from the top reloads page 0, and a pull
 * from the bottom loads the next page. queryParams[1] holds the page number. Subject searches send
 * subjectKey and the page as strings (types 40 and 41); other lists send queryParams (types 15 and
 * 36).
 */
package com.weldarex.pad.enreader.store.fragment;

import android.view.View;

import com.weldarex.pad.enreader.h.request.BookQueryHandler;

class RefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener {
	final BookListFragment owner;

	RefreshListener(BookListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onRefresh() {
		owner.emptyView.setVisibility(View.GONE);
		// When refreshView.hasPullFromTop() is true, the list reloads from page 0. Nothing is sent while a load
		// is running.
		if (owner.refreshView.hasPullFromTop()) {
			if (!owner.isLoading) {
				owner.queryParams[1] = 0;
				if (owner.isSubjectSearch)
					owner.enqueueRequest(BookQueryHandler.newRequest(40,
									new String[] { owner.subjectKey, "0" }), owner);
				else
					owner.enqueueRequest(BookQueryHandler.newRequest(15, owner.queryParams),
									owner);
			}
		} else {
			// With no books loaded, a bottom pull also starts at page 0, and this path does not
			// check isLoading.
			if (owner.books == null || owner.books.size() == 0) {
				owner.queryParams[1] = 0;
				if (owner.isSubjectSearch)
					owner.enqueueRequest(BookQueryHandler.newRequest(
							40, new String[] { owner.subjectKey, "0" }),
							owner);
				else
					owner.enqueueRequest(BookQueryHandler.newRequest(15,
							owner.queryParams), owner);
			} else {
				// The next page is count/50 rounded up, e.g. 100 books give page 2 and 120 give
				// page 3.
				int count = owner.books.size();
				if (count % 50 == 0)
					owner.queryParams[1] = count / 50;
				else
					owner.queryParams[1] = count / 50 + 1;

				if (owner.isSubjectSearch) {
					owner.enqueueRequest(BookQueryHandler.newRequest(
							41,
							new String[] { owner.subjectKey, owner.queryParams[1] + "" }), owner);
				} else {
					owner.enqueueRequest(BookQueryHandler.newRequest(36,
									owner.queryParams), owner);
				}
			}
		}
	}
}
