package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.ContentEntity;

import java.util.List;

/**
 * 目录列表类型（TypeToken）
 */
class BookCatalogType extends TypeToken<List<ContentEntity>> {
}
