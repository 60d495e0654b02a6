/*
 * Singleton data access for purchased-book rows (BookBuyEntity), tied to the logged-in user
 * through OwnApplication. Listing and the bought check filter by the current user id, while lookup
 * by book id and the count read across all rows. Database errors are printed and turned into null,
 * false or zero rather than thrown.
 */
package com.weldarex.pad.enreader.dao;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.constant.SubjectType;
import com.weldarex.pad.enreader.entity.BookBuyEntity;

import java.util.List;

public class BookBuyDao extends BaseDao<BookBuyEntity> {
	private Context context;

	private static BookBuyDao instance = null;

	private BookBuyDao(Context context) {
		super(context, BookBuyEntity.class);
	}

	/**
	 * The first caller's Context is kept for the life of the instance; later calls ignore their
	 * argument.
	 */
	public synchronized static BookBuyDao getInstance(Context context) {
		if (null == instance) {
			instance = new BookBuyDao(context);
			instance.context = context;
		}
		return instance;
	}

	/**
	 * 根据学科查询已被购买的购书数据
	 * 
	 * @param subjectId
	 *            学科id
	 */
	public synchronized List<BookBuyEntity> findBuyBooks(int subjectId) {
		List<BookBuyEntity> books = null;
		long userId = OwnApplication.getCurrentUserId();
		Selector selector = null;
		try {
			// The all-subjects id skips the subject filter; both branches sort by add_time with
			// the descending flag set.
			if (subjectId == SubjectType.all.id) {
				selector = Selector.from(BookBuyEntity.class)
						.where("user_id", "=", userId).orderBy("add_time", true);
				books = findAll(selector);
			} else {
				selector = Selector.from(BookBuyEntity.class)
						.where("user_id", "=", userId)
						.and("subject_id", "=", subjectId)
						.orderBy("add_time", true);
				books = findAll(selector);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Returns null, not an empty list, when the query throws.
		return books;
	}

	/**
	 * 根据id查询已购书籍
	 * 
	 * @param bookId
	 *            书籍id
	 */
	public synchronized BookBuyEntity findBuyBook(int bookId) {

		BookBuyEntity book = null;

		try {
			book = findFirst(Selector.from(classT)
					.where("book_id", "=", bookId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return book;
	}

	/**
	 * 判断书籍是否已被购买
	 */
	public synchronized boolean isBookBought(int bookId) {
		// 判断是否登录
		if (!OwnApplication.isLoggedIn()) {
			return false;
		}

		boolean result = false;
		try {
			Selector selector = Selector.from(BookBuyEntity.class)
					.where(WhereBuilder.b("book_id", "=", bookId))
					.and("user_id", "=", OwnApplication.getCurrentUserId());
			BookBuyEntity entity = findFirst(selector);
			return entity != null;
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Reached only when the query throws, so the answer is false on error.
		return result;
	}

	/**
	 * 获取已被购买购书数据的数量
	 * 
	 * @return 数量
	 */
	public long countBuyBooks() {
		long count = 0;
		try {
			count = count(classT);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

}
