package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.BookEntity;

import java.util.List;

/**
 * 书籍列表类型（TypeToken）
 */
class SearchBookListType extends TypeToken<List<BookEntity>> {
}
