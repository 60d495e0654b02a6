/*
 * Gson type token for a List of BookPageEntity, so CacheDao can parse cached page JSON with its
 * element type kept.
 */
package com.weldarex.pad.enreader.download;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.BookPageEntity;

import java.util.List;

class BookPageTypeToken extends TypeToken<List<BookPageEntity>> {
	final CacheDao cacheDao;

	BookPageTypeToken(CacheDao cacheDao) {
		this.cacheDao = cacheDao;
	}
}
