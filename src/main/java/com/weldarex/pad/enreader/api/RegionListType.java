package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.DistanceEntity;

import java.util.List;

/**
 * 行政列表类型
 */
class RegionListType extends TypeToken<List<DistanceEntity>> {
}
