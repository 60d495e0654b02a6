/*
 * Singleton access to BookShiDuEntity rows that absorbs database errors: a failed save is logged,
 * a failed query returns null and a failed count returns zero.
 */
package com.weldarex.pad.enreader.dao;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.entity.BookShiDuEntity;

import java.util.List;

public class BookShiDuDao extends BaseDao<BookShiDuEntity> {

	private Context context;

	private static BookShiDuDao instance = null;

	private BookShiDuDao(Context context) {
		super(context, BookShiDuEntity.class);
	}

	/**
	 * The first Context passed is kept; later arguments are ignored.
	 */
	public static BookShiDuDao getInstance(Context context) {
		if (null == instance) {
			instance = new BookShiDuDao(context);
			instance.context = context;
		}
		return instance;
	}

	/**
	 * 根据id判断是否存在，存在则更新，否则新增
	 * 
	 * @param entity
	 */
	@Override
	public void saveOrUpdate(Object entity) {
		
		try {
			super.saveOrUpdate(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询bookId不在bookIds中的视读书籍
	 * 
	 * @param bookIds
	 */
	public List<BookShiDuEntity> findNotInIds(int[] bookIds) {
		List<BookShiDuEntity> bookShiDuMerges = null;
		// Empty input becomes {-99}, so the NOT IN clause is always built with one value.
		if (bookIds.length == 0) {
			bookIds = new int[] { -99 };
		}

		try {
			// Sorted by shiDuAddTime with the descending flag set; BookRepository keeps this order
			// in its result.
			Selector selector = Selector.from(classT)
					.where("bookId", "not in", bookIds)
					.orderBy("shiDuAddTime", true);
			bookShiDuMerges = findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bookShiDuMerges;
	}

	
	/**
	 * 获取视读表中的图书数量
	 * 
	 * @return 数量
	 */
	public long countBooks() {
		long count = 0;
		try {
			count = count(classT);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

}
