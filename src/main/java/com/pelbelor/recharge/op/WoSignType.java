/*
 * Gson type token naming WoEntity as the result type for GetWoSignApi.
 */
package com.pelbelor.recharge.op;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.recharge.Entity.WoEntity;

class WoSignType extends TypeToken<WoEntity> {

}
