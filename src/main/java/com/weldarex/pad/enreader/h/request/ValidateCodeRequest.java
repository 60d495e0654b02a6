/*
 * Checks a password: createRequest puts one string in a Request of type 13, and process reads it
 * back and passes it to UserApi.verifyPassword, returning the result as a Bundle.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.UserApi;
import com.weldarex.pad.enreader.network.ResponseBean;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class ValidateCodeRequest implements AbstractRequestService.RequestProcessor {

    /**
     * The key name matches the one in ValidateTokenRequest; the two requests differ by type
     * number, 13 against 8, and by the API they call.
     */
    private static final String validateKey = "VALIDATE_KEY";

    public static Request createRequest(String validate){
        final Request request = new Request(13);
        request.setMemoryCacheEnabled(false);
        request.put(validateKey, validate);
        return request;
    }

    @Override
    public Bundle process(Context context, Request request) throws HttpException, ResponseBean {
        String validate = (String) request.getSerializable(validateKey);
        return ApiCall.toBundle(UserApi.verifyPassword(context, validate));
    }

}
