/*
 * Handles the download button of one row in BagBookFragment's adapter. It picks an action from
 * three things: whether the row's progress area is visible, whether the status text differs from
 * the download_no string, and whether a DownloadRecord exists. With progress showing, a running
 * action view pauses the BookDownloader and a stopped one requests or resumes the download. With
 * progress hidden but another status shown, it shows a hint and opens the page preview. Otherwise,
 * with no record, it stores pendingBookId on the fragment and sends request 19 for a bought book
 * or 20 for an unbought one.
 */
package com.weldarex.pad.enreader.bag;

import android.view.View;

import com.weldarex.pad.enreader.activity.read.PagePreviewActivity;
import com.weldarex.pad.enreader.download.BookDownloader;
import com.weldarex.pad.enreader.download.DownloadRecord;
import com.weldarex.pad.enreader.entity.BookBuyEntity;
import com.weldarex.pad.enreader.h.request.BookQueryHandler;
import com.weldarex.wb.enreader.R;

class BuyButtonClickListener implements View.OnClickListener {

    final BagBookFragment.BagBookAdapter owner;
    private final BookBuyEntity book;
    private final BagBookFragment.BagBookAdapter.ViewHolder holder;

    BuyButtonClickListener(BagBookFragment.BagBookAdapter bagBookAdapter, BookBuyEntity bookBuy, BagBookFragment.BagBookAdapter.ViewHolder viewHolder) {
        owner = bagBookAdapter;
        book  = bookBuy;
        holder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        // Records are looked up by the book id converted to Long, and the lookup runs before any
        // branch because two branches test it.
        DownloadRecord downloadRecord = DownloadRecord.get(Long.valueOf(book.getBook_id()));
        // The outer branch covers a row that is downloading or whose status is anything but
        // download_no; only the plain download_no row falls to the else-if.
        if(holder.progressLayout.getVisibility() == View.VISIBLE || !holder.statusText.getText().equals(owner.outer.getResources().getString(R.string.download_no))) {
            if(holder.progressLayout.getVisibility() == View.VISIBLE) {//下载中
                // While the action view is paused, a missing record means nothing is queued for
                // this book yet, so it is requested; an existing record is resumed.
                if(!holder.actionView.isRunning()) {
                    if(downloadRecord == null) {
                        //下载
                        owner.outer.pendingBookId = book.getBook_id();
                        if (owner.outer.bookBuyDao.isBookBought(book.getBook_id())) {
                            owner.outer.sendRequest(BookQueryHandler.newRequest(19, book.getBook_id()), owner.outer);
                        } else {
                            owner.outer.sendRequest(BookQueryHandler.newRequest(20, book.getBook_id()), owner.outer);
                        }
                    } else {
                        BookDownloader.getInstance(book.getBook_id()).resume();
                    }
                } else {//暂停
                    // A running action view means the download is active, so this click pauses it
                    // through the per-book BookDownloader.
                    BookDownloader.getInstance(book.getBook_id()).pause();
                }
            } else {//非下载中，进入页面预览
                owner.outer.showDownloadHintInfo();
                PagePreviewActivity.start(owner.outer.getActivity(), book.getBook_id());
            }
        } else if (downloadRecord == null) {
            owner.outer.pendingBookId = book.getBook_id();
            if (owner.outer.bookBuyDao.isBookBought(book.getBook_id())) {
                //下载
                owner.outer.sendRequest(BookQueryHandler.newRequest(19, book.getBook_id()), owner.outer);
            } else {
                owner.outer.sendRequest(BookQueryHandler.newRequest(20, book.getBook_id()), owner.outer);
            }
        }
    }
}
