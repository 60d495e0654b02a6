package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.DiffSubjectEntity;

import java.util.List;

/**
 * 难点数据列表类型
 */
class DifficultyListType extends TypeToken<List<DiffSubjectEntity>> {
}
