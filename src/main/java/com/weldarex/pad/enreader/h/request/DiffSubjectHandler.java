/*
 * Fetches difficulty data for one DiffSubjectEntity via DifficultyApi. The entity travels in the
 * request under difficultKey.
 */
package com.weldarex.pad.enreader.h.request;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.weldarex.pad.enreader.api.DifficultyApi;
import com.weldarex.pad.enreader.entity.DiffSubjectEntity;
import com.weldarex.pad.enreader.network.ResponseBean;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.service.AbstractRequestService;

public class DiffSubjectHandler implements AbstractRequestService.RequestProcessor {

	private static final String difficultKey = "DIFFICULT_KEY";
	
	/**
	 * Fixed id 3. The entity is stored without a null check.
	 */
	public static Request newRequest(DiffSubjectEntity diffSubjectEntity) {
		Request request = new Request(3);
		request.put(difficultKey, diffSubjectEntity);
		return request;
	}

	/**
	 * The request type is not checked. The stored value is cast back to DiffSubjectEntity, so any
	 * other Serializable under the key throws ClassCastException.
	 */
	@Override
	public Bundle process(Context context, Request request) throws HttpException,
			ResponseBean {
		DiffSubjectEntity diffSubjectEntity = (DiffSubjectEntity)request.getSerializable(difficultKey);
		return ApiCall.toBundle(DifficultyApi.getDifficultyData(context, diffSubjectEntity));
	}

}
