package com.weldarex.pad.enreader.api;

import com.google.gson.reflect.TypeToken;
import com.weldarex.pad.enreader.entity.ResourceFileEn;

import java.util.List;

/**
 * 下载信息类型
 */
class DownloadInfoListType extends TypeToken<List<ResourceFileEn>> {
}
