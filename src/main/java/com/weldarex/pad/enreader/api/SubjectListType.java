package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.SubjectEntity;

import java.util.List;

/**
 * 学科列表类型
 */
class SubjectListType extends TypeToken<List<SubjectEntity>> {
}
