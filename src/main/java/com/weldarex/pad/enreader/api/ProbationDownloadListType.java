package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.ResourceFileEn;

import java.util.List;

/**
 * 试读信息类型
 */
class ProbationDownloadListType extends TypeToken<List<ResourceFileEn>> {
}
