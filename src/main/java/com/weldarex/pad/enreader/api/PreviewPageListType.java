package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.BookPageEntity;

import java.util.List;

/**
 * 页面信息类型
 */
class PreviewPageListType extends TypeToken<List<BookPageEntity>> {

}
