/*
 * Subclassing TypeToken keeps List<ChannelEntity> visible at runtime despite generic erasure.
 */
package com.pelbelor.recharge.op;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.recharge.Entity.ChannelEntity;

import java.util.List;

class ChannelListType extends TypeToken<List<ChannelEntity>> {

}
