/*
 * Stores objects as JSON in a key-value table, splitting long values over several rows under one
 * key, and later moves cached book lists, contents and pages into their own DAOs. saveCache
 * replaces all rows of a key, and getCacheValue joins the rows back in the order findAll returns
 * them. Each sync method reads one key, parses it with a type token, and replaces the affected
 * books' rows in the target DAO. It deletes the key only after those writes, so a failed sync
 * leaves the cache for another try.
 */
package com.weldarex.pad.enreader.download;

import android.content.Context;

import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.weldarex.pad.enreader.dao.BaseDao;
import com.weldarex.pad.enreader.dao.BookDao;
import com.weldarex.pad.enreader.dao.BookPageDao;
import com.weldarex.pad.enreader.dao.ContentDao;
import com.weldarex.pad.enreader.dao.PageDataDao;
import com.weldarex.pad.enreader.entity.ApkEntity;
import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.entity.BookPageDataEntity;
import com.weldarex.pad.enreader.entity.BookPageEntity;
import com.weldarex.pad.enreader.entity.CacheEn;
import com.weldarex.pad.enreader.entity.ContentEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.utils.JsonHp;

@SuppressWarnings("serial")
public class CacheDao extends BaseDao<CacheEn> {
	private static CacheDao instance;

	public CacheDao(Context context) {
		super(context, CacheEn.class);
	}

	/**
	 * Lazily creates one shared instance; later calls ignore their context argument.
	 */
	public synchronized static CacheDao getInstance(Context context) {
		if (instance == null)
			instance = new CacheDao(context);
		return instance;
	}

	/**
	 *  取出缓存
	 * @param key
	 * @throws DbException
	 */
	public synchronized String getCacheValue(int key) throws DbException {
		// Chunks are joined in the order findAll returns them; a key with no rows gives an empty
		// string.
		List<CacheEn> list = findAll(Selector.from(classT).where("CacheKey",
				"=", key));
		if (list == null || list.size() == 0)
			return "";
		String result = "";
		for (int i = 0; i < list.size(); i++) {
			result += list.get(i).cacheValue;
		}
		return result;
	}

	/**
	 * 保存缓存
	 * 
	 * @param key
	 * @param obj
	 * @throws DbException
	 */
	public synchronized void saveCache(int key, Object obj) throws DbException {
		List<CacheEn> list = new ArrayList<CacheEn>();
		// Old rows go first so that leftover chunks from a longer earlier value cannot be joined
		// onto the new one.
		deleteCache(key);
		Long cacheTime = new Date().getTime();
		String valueStr = new Gson().toJson(obj);
		valueStr = (valueStr == null ? "" : valueStr);
		int max = 100000;
		// Splits into 100000-character chunks: 250000 characters give length 2, so two full rows
		// and then a last row of 50000; exactly 200000 leaves an empty last row.
		if (valueStr.length() > max) {
			int length = valueStr.length() / max;
			for (int j = 0; j < length; j++) {
				String value = valueStr.substring(0, max);
				valueStr = valueStr.substring(max);
				CacheEn cacheEn = new CacheEn(key, value, cacheTime);
				list.add(cacheEn);
			}
		}
		CacheEn cacheEn = new CacheEn(key, valueStr, cacheTime);
		list.add(cacheEn);

		// Allows a transaction so all chunk rows of the key are written as one batch.
		setConfigAllowTransaction(true);
		saveAll(list);
	}

	/**
	 * 删除缓存
	 * 
	 * @param key
	 */
	public synchronized void deleteCache(int key) {
		try {
			// Errors are printed and swallowed, so saveCache goes on even when the delete fails.
			delete(WhereBuilder.b("cacheKey", "=", key));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 同步书籍
	public synchronized void syncBookList() {
		long t1 = System.currentTimeMillis();
		try {
			String json = getCacheValue(ApkDownloadType.BOOK_LIST);
			// The key is removed only after the book list is saved, so a failed save keeps it.
			if (json != null && json.length() > 0) {
				List<BookEntity> state = new ArrayList<BookEntity>();
				state = JsonHp.fromJsonType(json, new BookListTypeToken(this));
				BookDao.getInstance(mContext).saveBookList(state);
				deleteCache(ApkDownloadType.BOOK_LIST);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		long t2 = System.currentTimeMillis();
		System.out.println("bookListToDbEntity耗时 " + (t2 - t1));
	}

	public synchronized void syncBookContent() {
		long t1 = System.currentTimeMillis();
		try {
			// 更新内容
			String json = getCacheValue(ApkDownloadType.CONTENT_JSON);
			if (json != null && json.length() > 0) {
				List<ContentEntity> list = new ArrayList<ContentEntity>();
				list =  JsonHp.fromJsonType(json, new BookContentTypeToken(this));

				// The map keeps each book id once, so the delete below gets a list of distinct
				// ids.
				Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
				for (ContentEntity en : list) {
					map.put(en.getBook_id(), true);
				}
				List<Integer> ids = new ArrayList<Integer>();
				for (Integer bookId : map.keySet()) {
					ids.add(bookId);
				}
				ContentDao dao = ContentDao.getInstance(mContext);
				// Deleting every content row of the affected books first drops entries missing
				// from the new data, instead of leaving them beside it.
				dao.delete(WhereBuilder.b("book_id", "in", ids));

				dao.saveOrUpdateAll(list);

				deleteCache(ApkDownloadType.CONTENT_JSON);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		long t2 = System.currentTimeMillis();
		System.out.println("bookContentToDbEntity耗时 " + (t2 - t1));
	}

	public synchronized void syncBookPage() {
		long t1 = System.currentTimeMillis();
		try {
			// 更新内容
			String json = getCacheValue(ApkDownloadType.PAGE_JSON);
			if (json != null && json.length() > 0) {
				List<BookPageEntity> list = new ArrayList<BookPageEntity>();
				list =  JsonHp.fromJsonType(json, new BookPageTypeToken(this));
				BookPageDao pageDao = BookPageDao.getInstance(mContext);
				PageDataDao pageDataDao = PageDataDao.getInstance(mContext);
				List<BookPageDataEntity> clickDataRows = new ArrayList<BookPageDataEntity>();
				for (BookPageEntity en : list) {
					// Click data rows get their parent page's book id, so they can be deleted by
					// book on a later sync.
					if (en.getClick_data() != null
							&& en.getClick_data().size() > 0) {
						for (BookPageDataEntity clickData : en.getClick_data())
							clickData.setBook_id(en.getBook_id());
						clickDataRows.addAll(en.getClick_data());
					}
				}

				Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
				for (BookPageEntity en : list) {
					map.put(en.getBook_id(), true);
				}
				ArrayList<Integer> ids = new ArrayList<Integer>();
				for (Integer id : map.keySet()) {
					ids.add(id);
				}
				System.out.println("更新了书本"+ids.size()+"更新的书籍id："+Arrays.toString(ids.toArray()));
				// The pages and click data of the updated books are both cleared before the new
				// rows are saved.
				pageDao.deleteByBookIds(ids);
				pageDataDao.deleteByBookIds(ids);

				pageDao.saveOrUpdateAll(list);
				pageDataDao.saveOrUpdateAll(clickDataRows);

				deleteCache(ApkDownloadType.PAGE_JSON);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		long t2 = System.currentTimeMillis();
		System.out.println("bookPageToDbEntity耗时 " + (t2 - t1));
	}

	/**
	 * 加载apk相关信息
	 */
	public synchronized ApkEntity loadApkInfo() {
		try {
			String json = getCacheValue(ApkDownloadType.APK);
			// Returns null when no APK info is cached or when parsing throws.
			if (json != null && json.length() > 0) {
				return JsonHp.fromJsonType(json, new ApkTypeToken(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
