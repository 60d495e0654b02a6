/*
 * Sends edited profile data for one of two account kinds: createRequest stores a UserEntity and a
 * registration type in a Request of type 11, and process reads both back and picks the API call by
 * that type, returning the result as a Bundle.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.UserApi;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.network.ResponseBean;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class UpdateInfoRequest implements AbstractRequestService.RequestProcessor {

    private static final String updateInfoKey = "UPDATE_INFO_KEY";


    public static Request createRequest(UserEntity userEntity, int registType){
        final Request request = new Request(11);
        request.setMemoryCacheEnabled(false);
        request.put(updateInfoKey, userEntity);
        // Stored under a literal key rather than a constant, so process must read it with the same
        // string.
        request.put("REGISTER_TYPE", registType);
        return request;
    }

    @Override
    public Bundle process(Context context, Request request) throws HttpException, ResponseBean {
        UserEntity entity = (UserEntity) request.getSerializable(updateInfoKey);
        int type = request.getInt("REGISTER_TYPE");
        // Type 1 calls updateUserInfo and 2 calls updateTeacherInfo; any other value makes no call
        // and returns null.
        if (type == 1) {
            return ApiCall.toBundle(UserApi.updateUserInfo(context, entity));
        } else if (type == 2) {
            return ApiCall.toBundle(UserApi.updateTeacherInfo(context, entity));
        }
        return null;
    }
}
