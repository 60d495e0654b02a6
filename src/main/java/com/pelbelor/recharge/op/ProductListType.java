/*
 * Subclassing TypeToken keeps List<ProductEntity> at runtime for GetProductApi.
 */
package com.pelbelor.recharge.op;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.recharge.Entity.ProductEntity;

import java.util.List;

class ProductListType extends TypeToken<List<ProductEntity>> {
}
