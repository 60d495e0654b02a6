/*
 * Singleton store for the book catalogue (BookEntity) whose batch writes run in transactions and
 * whose id lookup falls back to purchased-book data. saveOrUpdateAll drops incoming books that
 * match a downloaded state from BookStateDao, so downloaded copies are left as they are, while
 * saveBookList writes everything. findById is routed to findBookById, which converts a
 * BookBuyEntity when the catalogue has no row for the id. Every method declared here is
 * synchronized on the single instance.
 */
package com.weldarex.pad.enreader.dao;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.constant.SubjectType;
import com.weldarex.pad.enreader.entity.BookBuyEntity;
import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.entity.BookStateEntity;

import java.util.ArrayList;
import java.util.List;

public class BookDao extends BaseDao {

    private static BookDao instance = null;
    private BookStateDao bookStateDao;
    /**
     * BookStateDao is obtained once so saveOrUpdateAll can consult download state.
     */
    private BookDao(Context context) {
        super(context, BookEntity.class);
        bookStateDao = BookStateDao.getInstance(context);
    }

    synchronized public static BookDao getInstance(Context context) {
        if (null == instance) {
            instance = new BookDao(context);
        }
        return instance;
    }

    /**
     * 根据学科查询指定id的书籍
     */
    synchronized public List<BookEntity> findBySubject(int subjectId, int[] bookIds) {

    	List<BookEntity> books = null;
    	// An empty id array is replaced by {-99} before the query, so the selector never receives
    	// an empty IN list.
    	if (bookIds.length == 0) {
            bookIds = new int[]{-99};
        }
        try {
            if (subjectId == SubjectType.all.id) {
            	books = findAll(Selector.from(classT).where("id", "in", bookIds));
            } else {
            	books = findAll(Selector.from(classT).where("id", "in", bookIds).and("subject_id", "=", subjectId));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return books;
    }
    
    @Override
    synchronized public List<BookEntity> findAll() throws DbException {
    	// Replaces the base findAll so the catalogue comes back ordered by its sort column.
    	return findAll(Selector.from(classT) .orderBy ("sort"));
    }

    public synchronized List<BookEntity> findByIds(int[] ids) throws DbException {
        if (ids.length == 0) {
            ids = new int[]{-99};
        }
        return findAll(Selector.from(classT).where("id", "in", ids));
    }

    @Override
    synchronized public void saveOrUpdateAll(List list) {
    	// Null or empty input writes nothing; the input is copied first so the removals below
    	// leave the caller's list untouched.
    	if(list != null && list.size() != 0){
    		List<BookEntity> books = new ArrayList<BookEntity>();
    		books.addAll(list);
    		
	        try {
	        	// 不覆盖已下载的书籍
	        	List<BookStateEntity> stateList = bookStateDao.findDownloaded();
	        	if(stateList != null && stateList.size()>0){
	        		List<BookEntity> removeBookList = new ArrayList<BookEntity>();
	        		// For each incoming book, the first state with a matching bookId marks it for
	        		// removal; e.g. incoming ids 1, 2, 3 with a downloaded state for 2 saves only
	        		// 1 and 3.
	        		for (BookEntity bookEntity : books) {
	        			for (BookStateEntity stateEntity : stateList) {
	    					if(bookEntity.id == stateEntity.bookId){
	    						removeBookList.add(bookEntity);
	    						break;
	    					}
						}
					}
	        		if(removeBookList.size() > 0){
	        			books.removeAll(removeBookList);
	        		}
	        	}
	        	
	        	// Enables a transaction on the DAO's config before the batch write.
	        	setConfigAllowTransaction(true);
	            super.saveOrUpdateAll(books);
	        } catch (DbException e) {
	            e.printStackTrace();
	        }
		}
    }

    /**
     * 保存书籍数据，不过滤已下载的书籍
     */
    public synchronized void saveBookList(List<BookEntity> books) throws DbException {

        setConfigAllowTransaction(true);

        super.saveOrUpdateAll(books);
    }

    @Override
    public synchronized void saveAll(List list) throws DbException {
        setConfigAllowTransaction(true);
        super.saveAll(list);
    }

    public synchronized BookEntity findBookById(Object idValue) {
        BookEntity books = null;

        try {
            // The cast relies on this DAO being built for BookEntity.
            books = (BookEntity) super.findById(idValue);
            if (books == null) {
                // Falls back to the purchased-book table; here the id must be an Integer or the
                // cast throws ClassCastException.
                BookBuyEntity buyBooks = BookBuyDao.getInstance(mContext).findBuyBook((Integer) idValue);
                if (buyBooks != null) {
                    books = buyBooks.convertToBookEn();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return books;
    }

    @Override
    synchronized public void save(Object entity) throws DbException {
        super.save(entity);
    }

    @Override
    synchronized public void saveOrUpdate(Object entity) throws DbException {
        super.saveOrUpdate(entity);
    }

    @Override
    synchronized public void delete(Object entity) throws DbException {
        super.delete(entity);
    }

    @Override
    synchronized public void deleteAll() throws DbException {
        super.deleteAll();
    }

    @Override
    synchronized public Object findById(Object idValue) throws DbException {
        // Every findById through this DAO goes through the purchase fallback and reports
        // DbException by logging instead of throwing.
        return findBookById(idValue);
    }

}
