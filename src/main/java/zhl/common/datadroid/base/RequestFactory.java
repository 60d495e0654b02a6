/*
 * Packs an integer request type and positional arguments into a Request in the key layout
 * ApiRegistry.dispatch reads back.
 */
package zhl.common.datadroid.base;

import java.io.Serializable;

import zhl.common.datadroid.requestmanager.Request;

public abstract class RequestFactory {

    public static final String PARAMS_KEY_PREFIX = "PARAMS_KEY";
    public static final String PARAMS_COUNT_KEY = "PARAMS_COUNT";

    public static Request createRequest(int apiName, Object... params) {

        Request request = new Request(apiName);
        // With no arguments neither parameter keys nor the count key are written; each argument
        // must be Serializable or the cast throws ClassCastException.
        if (params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                request.put(PARAMS_KEY_PREFIX + i, ((Serializable)params[i]));
            }
            request.put(PARAMS_COUNT_KEY, params.length);
            return request;
        } else {
            return request;
        }

    }
}
