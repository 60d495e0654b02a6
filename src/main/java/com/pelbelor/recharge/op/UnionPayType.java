/*
 * Gson type token naming UnionPayEntity as the result type for GetUnionPayOrderApi.
 */
package com.pelbelor.recharge.op;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.recharge.Entity.UnionPayEntity;

class UnionPayType extends TypeToken<UnionPayEntity> {

}
