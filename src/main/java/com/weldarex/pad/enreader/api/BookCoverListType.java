package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.ResourceFileEn;

import java.util.List;

/**
 * 封面列表类型
 */
class BookCoverListType extends TypeToken<List<ResourceFileEn>> {
}
