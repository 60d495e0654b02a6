/*
 * Drives the step-by-step download of one book from request replies. Each reply type saves its
 * data and then enqueues the next request on the same fragment, which must be both an
 * OverlayFragment and a RequestListener so its replies come back here. There are two paths: full
 * goes 19, then 39, then 21, and trial goes 20, then 38, then 22. The chain stops with a toast
 * when the pages or the files are empty, and stops without a message when saving the pages throws
 * DbException.
 */
package com.weldarex.pad.enreader.store.fragment;

import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.dao.BookPageDao;
import com.weldarex.pad.enreader.dao.ContentDao;
import com.weldarex.pad.enreader.dao.PageDataDao;
import com.weldarex.pad.enreader.download.BookDownloader;
import com.weldarex.pad.enreader.entity.BookPageDataEntity;
import com.weldarex.pad.enreader.entity.BookPageEntity;
import com.weldarex.pad.enreader.entity.ContentEntity;
import com.weldarex.pad.enreader.entity.ResourceFileEn;
import com.weldarex.pad.enreader.h.request.BookQueryHandler;

import java.util.ArrayList;
import java.util.List;

import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayFragment;
import zhl.common.utils.ApiResponse;

/**
 * The download chain of the store list and the bag, as in BookDetailActivity: pages (19 full,
 * 20 trial), then the catalog (39, 38), then the files (21, 22), then BookDownloader.
 */
public class BookDownloadChain {

	/** Goes on with the chain of bookId after a successful reply of the given type. */
	public static <F extends OverlayFragment & RequestManager.RequestListener> void onReply(F fragment, int bookId,
			int type, ApiResponse response) {
		switch (type) {
		case 19:
			saveBookPages(fragment, (List<BookPageEntity>) response.getData(), bookId, 39);
			break;
		case 20:
			saveBookPages(fragment, (List<BookPageEntity>) response.getData(), bookId, 38);
			break;
		case 38:
		case 39:
			List<ContentEntity> contents = (List<ContentEntity>) response.getData();
			// An empty catalog keeps the stored one, but the chain still goes on to the file list.
			if (contents != null && contents.size() > 0) {
				ContentDao contentDao = ContentDao.getInstance(fragment.getActivity());
				// Deleting first drops entries that are missing from the new list.
				contentDao.deleteByBookId(bookId);
				contentDao.saveOrUpdateAll(contents);
			}
			// The full catalog (39) leads to the full files (21), and the trial catalog (38) to
			// the trial files (22).
			fragment.enqueueRequest(BookQueryHandler.newRequest(type == 39 ? 21 : 22, bookId), fragment);
			break;
		case 21:
		case 22:
			List<ResourceFileEn> files = (List<ResourceFileEn>) response.getData();
			if (files == null || files.size() == 0) {
				fragment.showToast("无图书资源");
				fragment.hideLoading();
			} else {
				// Passes true for the trial file list (22) and false for the full one (21).
				BookDownloader.getInstance(bookId).start(type == 22, files, fragment.getActivity());
			}
			break;
		default:
			break;
		}
	}

	/** Saves the page list and its click data, then requests nextRequestType. */
	private static <F extends OverlayFragment & RequestManager.RequestListener> void saveBookPages(F fragment,
			List<BookPageEntity> pages, int bookId, int nextRequestType) {
		if (pages == null || pages.size() == 0) {
			fragment.hideLoading();
			fragment.showToast("暂无书本数据");
			return;
		}
		try {
			BookPageDao.getInstance(fragment.getActivity()).saveOrUpdateAll(pages);
			List<BookPageDataEntity> datas = new ArrayList<BookPageDataEntity>();
			for (BookPageEntity page : pages) {
				// Pages without click data add nothing. Each area of the other pages gets bookId,
				// and then all areas are saved in one call.
				if (page.getClick_data() != null && page.getClick_data().size() > 0) {
					for (BookPageDataEntity data : page.getClick_data())
						data.setBook_id(bookId);
					datas.addAll(page.getClick_data());
				}
			}
			PageDataDao.getInstance(fragment.getActivity()).saveOrUpdateAll(datas);
			// Reached only when both saves succeed, so the next step never runs on partly saved
			// pages.
			fragment.enqueueRequest(BookQueryHandler.newRequest(nextRequestType, bookId), fragment);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
