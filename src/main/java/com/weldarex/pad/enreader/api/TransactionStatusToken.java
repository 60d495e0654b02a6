/*
 * Captures OrderStatusEntity for Gson; used by PurchaseApi.getTransactionStatus.
 */
package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.OrderStatusEntity;

class TransactionStatusToken extends TypeToken<OrderStatusEntity> {
}
