package zhl.common.datadroid.requestmanager;

import android.os.Bundle;

import zhl.common.utils.ApiResponse;

/**
 * Holder of the listener through which a request's result reaches the screen that sent it.
 */
public abstract class RequestManager {

    /**
     * Called on the main thread, once per request, with exactly one of the three callbacks.
     */
    public interface RequestListener {

        /**
         * @param resultData the Bundle the processor returned
         * @param response   the ApiResponse in it, or null when the processor returned none
         */
        void onRequestSuccess(Request request, Bundle resultData, ApiResponse response);

        /**
         * @param message text to show the user
         */
        void onRequestFailed(Request request, String message, Exception exception);

        void onRequestCancelled(Request request);
    }
}
