/*
 * Defines the contract for a handler that turns serialized parameters into a result Bundle, with
 * static helpers that store and read that result under the single key EXTRA_RESULT. A string
 * result is stored with putString, so it must be read back with getStringResult rather than
 * getSerializableResult.
 */
package zhl.common.datadroid.base;

import android.content.Context;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;

import zhl.common.utils.ApiResponse;

public abstract class ApiCall {

    public static final String EXTRA_RESULT = "RECEIVER_EXTRA_ERROR_DATA_RESULT";

    /**
     * ApiRegistry calls this with the parameters taken from a Request, in the same order they were
     * passed to RequestFactory.createRequest.
     */
    public abstract Bundle invoke(Context context, Serializable... params) throws HttpException;

    public static Serializable getSerializableResult(Bundle resultData) {
        return resultData.getSerializable(ApiCall.EXTRA_RESULT);
    }

    public static String getStringResult(Bundle resultData) {
        return resultData.getString(ApiCall.EXTRA_RESULT);
    }
    
    public static Bundle toBundle(ApiResponse<?> result) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ApiCall.EXTRA_RESULT, result);
        return bundle;
    }
    
    public static Bundle toBundle(Serializable data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ApiCall.EXTRA_RESULT, data);
        return bundle;
    }
    
    public static Bundle toBundle(String data) {
        Bundle bundle = new Bundle();
        bundle.putString(ApiCall.EXTRA_RESULT, data);
        return bundle;
    }
}
