/*
 * Singleton access to book pages (BookPageEntity), plus an in-memory join that attaches each
 * page's click data read through PageDataDao. findPagesWithData first runs findPages, then fetches
 * the data rows for all those pages in one query and distributes them by page id. Batch writes
 * turn on transactions before delegating.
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

public class BookPageDao extends BaseDao<BookPageEntity> {
	
	private static BookPageDao instance = null;
	
	private BookPageDao(Context context) {
		super(context, BookPageEntity.class);
	}

	/**
	 * The first Context passed is kept; later arguments are ignored.
	 */
	public static BookPageDao getInstance(Context context) {
		if(instance == null) {
			instance = new BookPageDao(context);
		}
		return instance;
	}
	
	public List<BookPageEntity> findPages(int bookId, int type) {
		List<BookPageEntity> bookPages = null;
		try {
			
			// Type 1 keeps only pages of that type; any other value returns every page of the
			// book, and both sort ascending by natural_code.
			Selector selector = 
					type==1 ?
							Selector.from(classT).where("book_id", "=", bookId).and("type", "=", type).orderBy("natural_code", false)
							:
							Selector.from(classT).where("book_id", "=", bookId).orderBy("natural_code", false);
							
			bookPages = findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return bookPages;
	}
	
	/**
	 * 查询书页，并为每页关联其点读数据
	 */
	public List<BookPageEntity> findPagesWithData(int bookId, int type) {
		
		List<BookPageEntity> bookPages = null;
		try {
			bookPages = findPages(bookId, type);
			List<BookPageDataEntity> clickDatas = PageDataDao.getInstance(mContext).findByPages(bookPages);
			// For each page, every data row is scanned and kept when its page_id equals the page
			// id, e.g. 10 pages and 200 rows make 2000 comparisons. If findPages returned null,
			// findByPages throws NullPointerException, which the catch here logs before null is
			// returned.
			for(int i = 0; i < bookPages.size(); i++){
				List<BookPageDataEntity> pageClickData = new ArrayList<BookPageDataEntity>();
				for(int j = 0; j < clickDatas.size(); j++){
					if(bookPages.get(i).getId() == clickDatas.get(j).getPage_id()){
						pageClickData.add(clickDatas.get(j));
					}
				}
				bookPages.get(i).setClick_data(pageClickData);
			}
			
			return bookPages;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bookPages;
	}

    /**
     * 根据bookIds删除数据
     * @param bookIds
     */
    public void deleteByBookIds(ArrayList<Integer> bookIds){
        try {
            // Removes every page row whose book_id is in the list with a single delete.
            delete(WhereBuilder.b("book_id", "in", bookIds));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


	@Override
	public void saveOrUpdateAll(List<BookPageEntity> entities) throws DbException {

		// 允许事务处理
		setConfigAllowTransaction(true);
		super.saveOrUpdateAll(entities);
	}

	@Override
	public void saveAll(List<BookPageEntity> entities) throws DbException {
		setConfigAllowTransaction(true);
		super.saveAll(entities);
	}

}
