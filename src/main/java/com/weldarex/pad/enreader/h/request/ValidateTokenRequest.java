/*
 * Checks an account: same shape as ValidateCodeRequest, but the Request has type 8 and process
 * passes the string to UserApi.verifyAccount instead.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.UserApi;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class ValidateTokenRequest implements AbstractRequestService.RequestProcessor{

    private static final String validateKey = "VALIDATE_KEY";

    public static Request createRequest(String validate){
        final Request request = new Request(8);
        // Memory caching is off, so a repeated check is not answered from a stored result.
        request.setMemoryCacheEnabled(false);
        request.put(validateKey, validate);
        return request;
    }

    @Override
    public Bundle process(Context context, Request request) throws HttpException {
        String validate = (String) request.getSerializable(validateKey);
        return ApiCall.toBundle(UserApi.verifyAccount(context, validate));
    }
}
