/*
 * Singleton access to per-page data rows (BookPageDataEntity), which BookPageDao uses to attach
 * click data to pages. findByPages collects the page ids and fetches all their rows with one IN
 * query ordered by sort; batch writes enable transactions and deletes go by book id.
 */
package com.weldarex.pad.enreader.dao;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.entity.BookPageDataEntity;
import com.weldarex.pad.enreader.entity.BookPageEntity;

import java.util.ArrayList;
import java.util.List;

public class PageDataDao extends BaseDao<BookPageDataEntity> {
	
	private static PageDataDao instance = null;
	
	private PageDataDao(Context context) {
		super(context, BookPageDataEntity.class);
	}

	public static PageDataDao getInstance(Context context) {
		if(instance == null) {
			instance = new PageDataDao(context);
		}
		return instance;
	}
	
	public List<BookPageDataEntity> findByPages(List<BookPageEntity> pages) {
		
		List<BookPageDataEntity> pageDatas = null;

		try {
			ArrayList<Integer> pageIds = new ArrayList<Integer>();
			// A null pages list throws NullPointerException, which the DbException catch below
			// does not handle.
			for(int i = 0; i < pages.size(); i++){
				pageIds.add(pages.get(i).getId());
			}
			// Ascending sort, so each page's rows keep this order when BookPageDao distributes
			// them.
			Selector selector = Selector.from(classT).where(WhereBuilder.b("page_id", "in", pageIds)).orderBy("sort", false);
			pageDatas = findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
			// An empty list on database error lets BookPageDao call size() on the result without a
			// null check.
			pageDatas = new ArrayList<BookPageDataEntity>();
		}
		return pageDatas;
	}

    /**
     * 根据bookIds删除数据
     * @param bookIds
     */
    public void deleteByBookIds(ArrayList<Integer> bookIds){
        try {
            delete(WhereBuilder.b("book_id", "in", bookIds));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
	

	@Override
	public void saveOrUpdateAll(List<BookPageDataEntity> entities) throws DbException {

		// 允许事务处理
		setConfigAllowTransaction(true);
		super.saveOrUpdateAll(entities);
	}

	@Override
	public void saveAll(List<BookPageDataEntity> entities) throws DbException {
		setConfigAllowTransaction(true);
		super.saveAll(entities);
	}

}
