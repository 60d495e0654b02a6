/*
 * Singleton access to ContentEntity rows keyed by book_id: delete a book's rows, batch save in a
 * transaction, and list a book's rows in sort order. Database errors are logged and leave nothing
 * changed or return a null list.
 */
package com.weldarex.pad.enreader.dao;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.entity.ContentEntity;

import java.util.List;

public class ContentDao extends BaseDao<ContentEntity> {
	private Context context;

	private static ContentDao instance = null;

	private ContentDao(Context context) {
		super(context, ContentEntity.class);
		
	}
	
	
	public static ContentDao getInstance(Context context){
		if(null == instance){
			instance = new ContentDao(context);
			instance.context = context;
		}
		return instance;
	}
	
	public void deleteByBookId(int bookId) {
		try {
			// Deletes every row of the book in one statement.
			delete(WhereBuilder.b("book_id", "=", bookId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void saveOrUpdateAll(List<ContentEntity> list) {
		// 允许事务处理
		setConfigAllowTransaction(true);
		try {
			super.saveOrUpdateAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	
	public List<ContentEntity> findContents(int bookId) {
		List<ContentEntity> contents = null;
		try {
			contents = findAll(Selector.from(ContentEntity.class).where(WhereBuilder.b("book_id", "=", bookId))
					.orderBy("sort"));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contents;
	}
}
