/*
 * Extends the base typed response so that one request can be sent to the main server, the OAuth
 * API or a second server. Each sender method only picks the base URL and calls the inherited
 * request method. The constructors pass the result class or type token on to the base class.
 */
package com.weldarex.pad.enreader.network;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.common.AppConfig;

import java.util.HashMap;

import zhl.common.oauth.OAuthConfig;
import zhl.common.utils.ApiResponse;

public class ApiRequest<T> extends ApiResponse<T> {
	public ApiRequest() {
		super();
	}
	public ApiRequest(Class<T> clazz) {
		super(clazz);
	}
	public ApiRequest(TypeToken<T> type){
		super(type);
	}

	/**
	 * The three build overrides return fixed strings whatever the request or target URL.
	 */
	@Override
	public String buildPath() {
		return "YOUR_APP_KEY";
	}
	@Override
	public String buildMethod() {
		return "YOUR_APP_ID";
	}
	@Override
	public String buildTag() {
		return "YOUR_APP_SECRET";
	}


	/**
	 * All three senders pass the caller's map unchanged, and any HttpException from the base call
	 * reaches the caller.
	 */
	public void requestByServer(Context context, HashMap<String, Object> map) throws HttpException{
		super.request(context, map, AppConfig.serverUrl);
	}

	public void requestByOAuth(Context context, HashMap<String, Object> map) throws HttpException{
		super.request(context, map, OAuthConfig.apiUrl);
	}

	public void requestBySecondServer(Context context, HashMap<String, Object> map) throws HttpException{
		super.request(context, map, AppConfig.secondServerUrl);
	}


}
