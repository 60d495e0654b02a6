/*
 * Gson type token for a List of BookEntity, so CacheDao can parse the cached book list with its
 * element type kept.
 */
package com.weldarex.pad.enreader.download;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.BookEntity;

import java.util.List;

class BookListTypeToken extends TypeToken<List<BookEntity>> {
	final CacheDao cacheDao;

	BookListTypeToken(CacheDao cacheDao) {
		this.cacheDao = cacheDao;
	}
}
