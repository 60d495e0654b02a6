package zhl.common.datadroid.requestmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.HashMap;

import zhl.common.datadroid.base.ApiCall;
import zhl.common.datadroid.exception.CodedCustomerException;
import zhl.common.datadroid.service.AbstractRequestService;
import zhl.common.oauth.OAuthConfig;
import zhl.common.utils.ApiResponse;

/**
 * Sends requests to the request service and hands each result to the listeners of its request,
 * on the main thread. An equal request sent while one is in progress is not sent again: its
 * listener joins the one in progress.
 */
public class RequestHelper extends RequestManager {

    private static final String DEFAULT_ERROR_MESSAGE = "网络异常";

    private static RequestHelper instance;

    private final Context context;
    private final Class<? extends AbstractRequestService> serviceClass;
    private final HashMap<Request, RequestReceiver> receivers = new HashMap<Request, RequestReceiver>();

    private RequestHelper(Context context, Class<? extends AbstractRequestService> serviceClass) {
        this.context = context.getApplicationContext();
        this.serviceClass = serviceClass;
    }

    public static RequestHelper getInstance(Context context,
            Class<? extends AbstractRequestService> serviceClass) {
        if (instance == null) {
            instance = new RequestHelper(context, serviceClass);
        }
        return instance;
    }

    /**
     * @param listener may be null: the request runs and its result is dropped
     */
    public void execute(Request request, RequestListener listener) {
        RequestReceiver receiver = receivers.get(request);
        if (receiver == null) {
            receiver = new RequestReceiver(request);
            receivers.put(request, receiver);
            Intent intent = new Intent(context, serviceClass);
            intent.putExtra(AbstractRequestService.EXTRA_REQUEST, request);
            intent.putExtra(AbstractRequestService.EXTRA_RECEIVER, receiver);
            context.startService(intent);
        }
        receiver.addListener(listener);
    }

    public boolean isRequestInProgress(Request request) {
        return receivers.containsKey(request);
    }

    /**
     * The request keeps running; this listener just hears nothing of it.
     */
    public void removeRequestListener(Request request, RequestListener listener) {
        RequestReceiver receiver = receivers.get(request);
        if (receiver != null) {
            receiver.listeners.remove(listener);
        }
    }

    /**
     * The result a processor put in its Bundle (under ApiCall.EXTRA_RESULT).
     */
    public static Object extractResult(Bundle resultData) {
        return resultData.get(ApiCall.EXTRA_RESULT);
    }

    /**
     * Text shown for a failure: for a coded customer error the text of its code, else the
     * exception's message; "网络异常" when there is none, and for runtime errors.
     */
    static String getErrorMessage(int errorType, Exception exception) {
        String message = null;
        if (exception instanceof CodedCustomerException
                && OAuthConfig.errorMessages.containsKey(((CodedCustomerException) exception).getCode())) {
            message = OAuthConfig.errorMessages.get(((CodedCustomerException) exception).getCode());
        } else if (exception != null && errorType != ErrorType.RUNTIME.getValue()) {
            message = exception.getMessage();
        }
        if (message == null || message.equals("")) {
            message = DEFAULT_ERROR_MESSAGE;
        }
        return message;
    }

    /**
     * Receives the service's result for one request; its callbacks run on the main looper.
     */
    class RequestReceiver extends ResultReceiver {

        private final Request request;
        final ArrayList<RequestListener> listeners = new ArrayList<RequestListener>();

        RequestReceiver(Request request) {
            super(new Handler(Looper.getMainLooper()));
            this.request = request;
        }

        void addListener(RequestListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            // A sender that calls this directly (not through the handler) is moved to the main looper.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onReceiveResult(resultCode, resultData);
                    }
                });
                return;
            }
            receivers.remove(request);
            for (RequestListener listener : new ArrayList<RequestListener>(listeners)) {
                switch (resultCode) {
                    case AbstractRequestService.RESULT_SUCCESS:
                        Object result = resultData.get(ApiCall.EXTRA_RESULT);
                        listener.onRequestSuccess(request, resultData,
                                result instanceof ApiResponse ? (ApiResponse) result : null);
                        break;
                    case AbstractRequestService.RESULT_FAILURE:
                        Exception exception = (Exception) resultData.getSerializable("RECEIVER_EXTRA_ERROR_DATA_EXCPTION");
                        int errorType = resultData.getInt("RECEIVER_EXTRA_ERROR_TYPE");
                        listener.onRequestFailed(request, getErrorMessage(errorType, exception), exception);
                        break;
                    case AbstractRequestService.RESULT_CANCELLED:
                        listener.onRequestCancelled(request);
                        break;
                }
            }
        }
    }
}
