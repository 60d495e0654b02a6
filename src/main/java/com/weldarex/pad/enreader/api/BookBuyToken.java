package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.BookBuyEntity;

/**
 * Captures BookBuyEntity for Gson parsing of PurchaseApi.buyBook's reply.
 */
class BookBuyToken extends TypeToken<BookBuyEntity> {
}
