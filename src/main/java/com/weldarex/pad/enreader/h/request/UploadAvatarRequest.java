/*
 * Uploads a user avatar: createRequest stores a SendUploadAvatarEntity in a Request of type 9, and
 * process reads it back and passes it to UserApi.uploadAvatar, returning the result as a Bundle.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.UserApi;
import com.weldarex.pad.enreader.entity.SendUploadAvatarEntity;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

/**
 * 上传头像
 */
public class UploadAvatarRequest implements AbstractRequestService.RequestProcessor{

    private static final String uploadAvatarKey = "UPLOAD_AVATAR_KEY";

    public static Request createRequest(SendUploadAvatarEntity entity) {
        // Unlike the other requests in this package, memory caching is left at the Request default
        // here.
        final Request request = new Request(9);

        request.put(uploadAvatarKey, entity);
        return request;
    }

    @Override public Bundle process(Context context, Request request) throws HttpException {
        SendUploadAvatarEntity entity = (SendUploadAvatarEntity) request.getSerializable(uploadAvatarKey);
        return ApiCall.toBundle(UserApi.uploadAvatar(context, entity));
    }
}
