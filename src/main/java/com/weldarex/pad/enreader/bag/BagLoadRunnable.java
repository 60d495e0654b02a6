/*
 * Performs deferred setup for a BagBookFragment by writing straight into its fields: it gets the
 * three DAO singletons for the fragment's activity, then builds the inner BagBookAdapter and
 * attaches it to the fragment's listView.
 */
package com.weldarex.pad.enreader.bag;

import com.weldarex.pad.enreader.dao.BookBuyDao;
import com.weldarex.pad.enreader.dao.BookPageDao;
import com.weldarex.pad.enreader.dao.PageDataDao;

class BagLoadRunnable implements Runnable {

    final BagBookFragment owner;

    BagLoadRunnable(BagBookFragment bagBookFragment) {
        owner = bagBookFragment;
    }

    @Override
    public void run() {
        owner.bookBuyDao = BookBuyDao.getInstance(owner.getActivity());
        owner.bookPageDao = BookPageDao.getInstance(owner.getActivity());
        owner.pageDataDao = PageDataDao.getInstance(owner.getActivity());
        // The adapter is an inner class, so owner.new binds it to this fragment instance, and it
        // is set on listView only after the DAOs it may read are assigned.
        owner.adapter = owner.new BagBookAdapter();
        owner.listView.setAdapter(owner.adapter);
    }
}
