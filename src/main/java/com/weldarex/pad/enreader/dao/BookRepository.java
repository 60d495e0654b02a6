/*
 * Builds the bookshelf list for a subject by combining purchased books with ShiDu books that are
 * not purchased, and totals both tables. loadPurchasableBooks chains BookBuyDao, BookShiDuDao and
 * BookDao: purchase ids exclude ShiDu entries, the remaining ShiDu ids select catalogue books, and
 * those are converted to BookBuyEntity and placed ahead of the purchases.
 */
package com.weldarex.pad.enreader.dao;

import android.content.Context;

import com.weldarex.pad.enreader.entity.BookBuyEntity;
import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.entity.BookShiDuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：此类是统一去查数据库并关联返回图书数据
 */
public class BookRepository {


    /**
     * 查询视读书籍和已购书籍，合并后返回
     */
    public static List<BookBuyEntity> loadPurchasableBooks(int subjectId,Context context) {
        BookBuyDao bookBuyDao = BookBuyDao.getInstance(context);
        BookShiDuDao bookShiDuDao = BookShiDuDao.getInstance(context);
        BookDao mBookDao = BookDao.getInstance(context);

        List<BookBuyEntity> bookBuys = bookBuyDao.findBuyBooks(subjectId);
        // Stays empty when the purchase query fails, so no ShiDu book is excluded.
        int[] buyBookIds = {};
        if (bookBuys != null) {
            buyBookIds = new int[bookBuys.size()];
            for (int i = 0; i < bookBuys.size(); i++) {
                buyBookIds[i] = bookBuys.get(i).getBook_id();
            }
        }

        // ShiDu rows are not filtered by subject here; BookDao.findBySubject applies the subject
        // filter next.
        List<BookShiDuEntity> bookShiDus = bookShiDuDao.findNotInIds(buyBookIds);
        int[] shiduIds = {};
        if (bookShiDus != null) {
            shiduIds = new int[bookShiDus.size()];
            for (int i = 0; i < bookShiDus.size(); i++) {
                shiduIds[i] = bookShiDus.get(i).getBookId();
            }
        }

        List<BookEntity> bookShiduMerges = mBookDao.findBySubject(subjectId, shiduIds);


        List<BookBuyEntity> werpades = null;
        if (bookShiduMerges != null) {
            werpades = new ArrayList<BookBuyEntity>();
            
            // Walking shiduIds in the outer loop keeps the ShiDu order from findNotInIds rather
            // than the catalogue query order; ids with no catalogue row for the subject are
            // skipped.
            for (int i = 0; i < shiduIds.length; i++) {
                for (BookEntity tmpEn : bookShiduMerges) {
                    if (tmpEn.id == shiduIds[i]) {
                        werpades.add(tmpEn.convertToBookBuyEn());
                        break;
                    }
                }
            }
        }

        // The result is the converted ShiDu books followed by purchases, purchases alone if the
        // catalogue query failed, or null if both failed.
        List<BookBuyEntity> merges = null;
        if (werpades != null) {
        	if (bookBuys != null) {
        		werpades.addAll(bookBuys);
			}
            merges = werpades;
        } else {
            if (bookBuys != null) {
                merges = bookBuys;
            }
        }

        return merges;
    }

    /**
     *
     * @param context
     * @return 图书总数量
     **/
    public static long countAllBooks(Context context){
        BookBuyDao bookBuyDao = BookBuyDao.getInstance(context);
        BookShiDuDao bookShiDuDao = BookShiDuDao.getInstance(context);

        long bookBuyCount = bookBuyDao.countBuyBooks();
        long bookShiDuCount = bookShiDuDao.countBooks();

        // Sums whole-table counts, so rows of every user and subject are included.
        return bookBuyCount + bookShiDuCount;
    }

}
