/*
 * Gson type token naming OrderStatusEntity as the result type for GetOrderStatusApi.
 */
package com.pelbelor.recharge.op;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.OrderStatusEntity;

class OrderStatusType extends TypeToken<OrderStatusEntity> {

}
