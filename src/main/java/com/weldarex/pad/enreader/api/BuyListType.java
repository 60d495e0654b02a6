package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.BookBuyEntity;

import java.util.List;

/**
 * 购买列表
 */
class BuyListType extends TypeToken<List<BookBuyEntity>> {

}
