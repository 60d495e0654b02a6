/*
 * Fetches messages from a timestamp and marks messages as read on the server. Both fetch methods
 * send the same message.getmessage request. Each then stamps every returned message with sync
 * state 1 and the current user id. The two differ only in the TypeToken subclass they use, and
 * both subclasses capture List<MessageEn>.
 */
package com.weldarex.pad.enreader.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.entity.MessageEn;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.network.ResponseBean;

import java.util.HashMap;
import java.util.List;

public class MessageApi {
    /**
     * Page size sent with each fetch. It is separate from OwnApplication.PAGE_SIZE, which is 20.
     */
    public static final int PAGE_SIZE = 50;

    public static ApiRequest<List<MessageEn>> getMessages(Context context, int timestamp) throws HttpException, ResponseBean {
        // checkLogin declares ResponseBean, which is why this method declares it too.
        ApkApi.checkLogin(context);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", 1);
        // The timestamp goes out unchanged as add_time, and page_size is fixed at 50.
        params.put("add_time", timestamp);
        params.put("page_size", PAGE_SIZE);
        params.put("op", "message.getmessage");

        TypeToken<List<MessageEn>> typeToken = new MessageListToken();
        ApiRequest<List<MessageEn>> request = new ApiRequest<List<MessageEn>>(typeToken);
        request.requestByServer(context, params);
        if (request != null) {
            List<MessageEn> data = request.getData();
            if (data != null) {
                // A null or empty list is returned untouched. For example, with two messages and
                // user 42 logged in, both get sync state 1 and user id 42; with nobody logged in,
                // getCurrentUserId gives 0.
                if (data.size() > 0) {
                    //修改同步标示
                    for (MessageEn message : data) {
                        message.setIsSynReadState(1);
                        message.setUserId(OwnApplication.getCurrentUserId());
                    }
                }
            }
        }
        return request;
    }

    public static ApiRequest<List<MessageEn>> getMessageList(Context context, int timestamp) throws HttpException, ResponseBean {
        ApkApi.checkLogin(context);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", 1);
        params.put("add_time", timestamp);
        params.put("page_size", PAGE_SIZE);
        params.put("op", "message.getmessage");

        // MessageListAltToken captures the same List<MessageEn> type as getMessages' token, so
        // both methods parse the reply the same way.
        TypeToken<List<MessageEn>> typeToken = new MessageListAltToken();
        ApiRequest<List<MessageEn>> request = new ApiRequest<List<MessageEn>>(typeToken);
        request.requestByServer(context, params);
        if (request != null) {
            List<MessageEn> data = request.getData();
            if (data != null) {
                if (data.size() > 0) {
                    //修改同步标示
                    for (MessageEn message : data) {
                        message.setIsSynReadState(1);
                        message.setUserId(OwnApplication.getCurrentUserId());
                    }
                }
            }
        }
        return request;
    }

    public static ApiRequest<Object> markMessagesRead(Context context, int[] message_ids) throws HttpException, ResponseBean {
        ApkApi.checkLogin(context);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The int array is put under ids as-is; ApiRequest decides how it is encoded. The reply is
        // parsed only as Object.
        params.put("ids", message_ids);
        params.put("op", "message.readmessage");

        TypeToken<Object> typeToken = new ObjectToken();
        ApiRequest<Object> request = new ApiRequest<Object>(typeToken);
        request.requestByServer(context, params);
        return request;
    }
}
