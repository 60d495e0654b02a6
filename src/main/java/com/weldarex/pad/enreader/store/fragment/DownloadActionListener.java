/*
 * Handles a book row's action button by switching on the button's current label. The labels cover
 * trial copies (store_shudu_*) and full copies (store_book_*), in not-downloaded, downloaded,
 * downloading, paused or failed states. Not-downloaded books send a book query to the fragment
 * (type 20 for trial, 19 for full). Downloaded books open PagePreviewActivity, and running, paused
 * or failed downloads are paused or resumed through BookDownloader. The book id is stored on the
 * fragment first, and the preview is started with that id.
 */
package com.weldarex.pad.enreader.store.fragment;

import android.view.View;

import com.weldarex.pad.enreader.activity.read.PagePreviewActivity;
import com.weldarex.pad.enreader.download.BookDownloader;
import com.weldarex.pad.enreader.download.DownloadRecord;
import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.entity.BookShiDuEntity;
import com.weldarex.pad.enreader.h.request.BookQueryHandler;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.wb.enreader.R;

class DownloadActionListener implements View.OnClickListener {
	final BookListFragment.BookListAdapter owner;
	private final BookEntity book;
	private final BookListFragment.BookListAdapter.BookListViewHolder holder;

	DownloadActionListener(BookListFragment.BookListAdapter owner, BookEntity book,
	                       BookListFragment.BookListAdapter.BookListViewHolder holder) {
		this.owner = owner;
		this.book = book;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {

		// Used only by the two paused branches: with no record the download never started, so it
		// is requested from scratch instead of resumed.
		DownloadRecord downloadRecord = DownloadRecord.get(Long.valueOf(book.id));
		owner.fragment.currentBookId = book.id;

		String label = holder.actionButton.getText().toString();

		if (label.equals(owner.fragment.getResources().getString(R.string.store_shudu_un_down))) {// 试读版
			long user_id = OwnApplication.getCurrentUserId();
			// Keyed by the current user id, the book id and the current time in milliseconds.
			BookShiDuEntity shiDuEntity = new BookShiDuEntity(user_id, book.id, System.currentTimeMillis());
			owner.fragment.shiDuDao.saveOrUpdate(shiDuEntity);//将随堂先同步到本地数据库
			owner.fragment.sendRequest(BookQueryHandler.newRequest(20, Integer.valueOf(book.id)), owner.fragment);
		} else if (label.equals(owner.fragment.getResources().getString(R.string.store_shudu_has_down))) // 已下载
		{
            // Both downloaded states take this same path: prepareOpenBook, then the preview.
            owner.fragment.prepareOpenBook();
			PagePreviewActivity.start(owner.fragment.activity, owner.fragment.currentBookId);
		} else if (label.equals(owner.fragment.getResources().getString(R.string.store_book_un_down))) {// 非试读--->> 未下载
			owner.fragment.sendRequest(BookQueryHandler.newRequest(
			    19, Integer.valueOf(book.id)), owner.fragment);
		} else if (label.equals(owner.fragment.getResources().getString(R.string.store_book_has_down))) {// 非试读-->>已下载

			owner.fragment.prepareOpenBook();
			PagePreviewActivity.start(owner.fragment.activity, owner.fragment.currentBookId);

		} else if (label.equals(owner.fragment.getResources().getString(R.string.store_shudu_down_ing))) { // 随堂阅读--暂停下载
			BookDownloader.getInstance(book.id).pause();// 暂停下载
		} else if (label.equals(owner.fragment.getResources().getString(R.string.store_shudu_down_pause))) {// 随堂阅读--开始下载
			if (null == downloadRecord) {// 未下载直接下载
				owner.fragment.sendRequest(BookQueryHandler.newRequest(20, Integer.valueOf(book.id)), owner.fragment);
			} else {
				BookDownloader.getInstance(book.id).resume();// 开始下载
			}
		} else if (label.equals(owner.fragment.getResources().getString(R.string.store_shudu_down_failure))) {// 随堂阅读--<<下载失败
          BookDownloader.getInstance(book.id).resume();// 重新开始
        } else if (label.equals(owner.fragment.getResources().getString(R.string.store_book_down_ing))) {// 非试读--暂停下载
			BookDownloader.getInstance(book.id).pause();// 暂停下载
		} else if (label.equals(owner.fragment.getResources().getString(R.string.store_book_down_pause))) {// 非试读--开始下载
			if (null == downloadRecord) {// 未下载直接下载
				owner.fragment.sendRequest(BookQueryHandler.newRequest(
						19, Integer.valueOf(book.id)), owner.fragment);
			} else {
				BookDownloader.getInstance(book.id).resume();// 开始下载
			}

		} else if (label.equals(owner.fragment.getResources().getString(R.string.store_book_down_failure))) {// 非试读--<<下载失败
            BookDownloader.getInstance(book.id).resume();// 重新开始

        } else {
			// Reached when the label matches none of the ten resource strings; the click then does
			// nothing except this log line.
			System.out.println("=====storeBookFragment=====error========按钮状态出错============================");
		}

	}
}
