/*
 * Requests difficulty records: after ApkApi.checkLogin, fields of the given DiffSubjectEntity are
 * copied into the query with the op name, and a DifficultyListType request is issued and returned.
 */
package com.weldarex.pad.enreader.api;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.entity.DiffSubjectEntity;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.network.ResponseBean;

import java.util.HashMap;
import java.util.List;

/**
 * 难点数据API
 */
public class DifficultyApi {

    /**
     * 获取难点数据
     */
    public static ApiRequest<List<DiffSubjectEntity>> getDifficultyData(Context context,
            DiffSubjectEntity params) throws HttpException, ResponseBean {
        // check
        ApkApi.checkLogin(context);
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        // params is read field by field, so a null params fails here after the login check has
        // run; time comes from getAdd_time while the others are read directly.
        query.put("user_id", params.add_user_id);
        query.put("page_size", params.page_size);
        query.put("type", params.type);
        query.put("time", params.getAdd_time());
        query.put("op", "difficulties.getdifficultiesdata");
        // 定义结果类型
        DifficultyListType type = new DifficultyListType();
        ApiRequest<List<DiffSubjectEntity>> request = new ApiRequest<List<DiffSubjectEntity>>(type);
        request.requestByServer(context, query);
        return request;
    }

}
