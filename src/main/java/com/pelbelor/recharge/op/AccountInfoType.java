/*
 * Gson type token naming AcountInfoEntity as the result type for GetAccountApi.
 */
package com.pelbelor.recharge.op;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.recharge.Entity.AcountInfoEntity;

class AccountInfoType extends TypeToken<AcountInfoEntity> {

}
