/*
 * Sends the user's feedback text to the server and returns the request, whose reply is parsed as a
 * plain String.
 */
package com.weldarex.pad.enreader.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.network.ApiRequest;

import java.util.HashMap;

public class FeedbackApi {
    public static ApiRequest<String> submitFeedback(Context context, String content) throws HttpException {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("op", "update.sumbitfeedback");
        // The content goes into the map exactly as given, with no trimming or length check here.
        params.put("content", content);

        TypeToken<String> typeToken = new StringToken();
        ApiRequest<String> request = new ApiRequest<String>(typeToken);
        request.requestByServer(context, params);
        return request;
    }
}
