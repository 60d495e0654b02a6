/*
 * Singleton store of per-book state rows (BookStateEntity) that hold download flags and reading
 * progress. findDownloaded selects rows with either download flag set; BookDao uses it to protect
 * downloaded books, and getDownloadedBookIds flattens it to an id array. updateReadProgress loads
 * a state by book id, recomputes the last page and percentage, and writes it back through the
 * non-throwing saveOrUpdate.
 */
package com.weldarex.pad.enreader.dao;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.entity.BookStateEntity;

import java.util.List;
import java.util.Locale;

public class BookStateDao extends BaseDao {

	private Context context;

	private static BookStateDao instance = null;

	private BookStateDao(Context context) {
		super(context, BookStateEntity.class);
	}

	public synchronized static BookStateDao getInstance(Context context) {
		if (null == instance) {
			instance = new BookStateDao(context);
			instance.context = context;
		}
		return instance;
	}

	/**
	 * 查询已下载的书籍
	 */
	public synchronized List<BookStateEntity> findDownloaded() {
		// 所有下载、视读下载完毕的图书

		Selector selector = Selector.from(BookStateEntity.class).where("isAllDownFinish", "=", 1)
				.or("isShiDuDownFinish", "=", 1);

		List<BookStateEntity> bookStateMerges = null;

		try {
			bookStateMerges = findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}

		return bookStateMerges;
	}
	

	/**
	 * Returns an empty array, not null, when the query fails.
	 */
	public synchronized int[] getDownloadedBookIds() {

		List<BookStateEntity> bookStateMerges = findDownloaded();

		int[] bookIds = {};

		if (bookStateMerges != null) {
			bookIds = new int[bookStateMerges.size()];

			for (int i = 0; i < bookStateMerges.size(); i++) {
				bookIds[i] = bookStateMerges.get(i).bookId;
			}

		}

		return bookIds;
	}

	public synchronized BookStateEntity findBookState(Object idValue) {
		BookStateEntity bookState = null;
		try {
			// The cast relies on this DAO being built for BookStateEntity.
			bookState = (BookStateEntity) super.findById(idValue);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bookState;
	}

	@Override
	public synchronized Object findById(Object idValue) throws DbException {
		return findBookState(idValue);
	}

	/**
	 * 更新阅读进度
	 * 
	 * @param page
	 *            当前页码
	 * @param maxPage
	 *            最大页码
	 * @param bookId
	 *            书籍id
	 */
	@SuppressLint("NewApi") 
	public synchronized void updateReadProgress(float page, float maxPage, int bookId) {
		BookStateEntity entity = findBookState(bookId);

		// A page equal to maxPage is stored as maxPage - 1, e.g. page 20 of 20 becomes 19.
		if (page == maxPage) {
			page = maxPage - 1;
		}

		// Nothing is written when no state row exists for the book.
		if (entity != null) {
			entity.lastReadPage = (int) page;

			// Skipped for maxPage 0 to avoid dividing by zero. Pages count from zero, and
			// Locale.US keeps a dot so parseFloat can read the text back, e.g. page 0 of 3 gives
			// 33.33, stored as 33.3.
			if (maxPage != 0) {
                entity.readProgress = Float.parseFloat(String.format(Locale.US, "%.1f", 100.0F * (page + 1) / maxPage));
			}

			entity.addTime = System.currentTimeMillis();
			entity.userId = OwnApplication.getCurrentUserId();

			saveOrUpdate(entity);
		}

	}

	@Override
	public synchronized void save(Object entity) {
		try {
			super.save(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void saveOrUpdate(Object entity) {
		try {
			super.saveOrUpdate(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
