/*
 * Carries a phone-change code check through the request service: createRequest stores the new
 * phone, old phone, message code and an int type in a Request of type 2, and process later reads
 * the same four keys back and hands them to UserApi.checkMessageCode, wrapping its result in a
 * Bundle with ApiCall.toBundle.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.UserApi;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class ModifyPhoneRequest implements AbstractRequestService.RequestProcessor {

    private static final String phoneKey = "PHONE";
    private static final String oldPhoneKey = "OLD_PHONE";
    private static final String codeKey = "CODE";
    private static final String typeKey = "TYPE";


    public static Request createRequest(String phone, String oldPhone, String code, int type){
        final Request request = new Request(2);

        // Memory caching is off, so a repeated check with the same phone and code is not answered
        // from a stored result.
        request.setMemoryCacheEnabled(false);
        request.put(phoneKey, phone);
        request.put(oldPhoneKey, oldPhone);
        request.put(codeKey, code);
        request.put(typeKey, type);
        return request;
    }

    @Override
    public Bundle process(Context context, Request request) throws HttpException {
        String newPhone = request.getString(phoneKey);
        String oldPhone = request.getString(oldPhoneKey);
        String code = request.getString(codeKey);
        int type = request.getInt(typeKey);

        return ApiCall.toBundle(UserApi.checkMessageCode(context, newPhone, oldPhone, code, type));
    }
}
