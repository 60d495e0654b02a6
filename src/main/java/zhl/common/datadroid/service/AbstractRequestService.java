package zhl.common.datadroid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ResultReceiver;

import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import zhl.common.datadroid.exception.CustomerException;
import zhl.common.datadroid.log.Logger;
import zhl.common.datadroid.requestmanager.ErrorType;
import zhl.common.datadroid.requestmanager.Request;

/**
 * Abstract service that allows network requests to be processed in a background {@link Service}.
 * <p>
 * Due to the fact that the {@link AbstractRequestService} being not sticky, you need to
 * use the {@link #setSticky(boolean)} in order to avoid the service being immediately
 * killed and to be restarted.
 * <p>
 * The {@link #getProcessor(int)} method needs to know what operation will be handled
 * by the service.
 */
public abstract class AbstractRequestService extends Service {

    /**
     * Result code returned in the receiver that the request is cancelled.
     */
    public static final int RESULT_CANCELLED = -2;

    /**
     * Result code returned in the receiver that the request has failed.
     */
    public static final int RESULT_FAILURE = -1;
    /**
     * Result code returned in the receiver that the request has succeeded.
     */
    public static final int RESULT_SUCCESS = 0;
    /**
     * Intent Extra key that must contain the {@link android.os.ResultReceiver} used to send the result of the operation
     * back to the caller.
     */
    public static final String EXTRA_RECEIVER = "com.foxykeep.datadroid.extra.receiver";
    /**
     * Intent Extra key that must contain a {@link Request} object, containing
     * the request identifier and the data the operation will need.
     */
    public static final String EXTRA_REQUEST = "com.foxykeep.datadroid.extra.request";
    /**
     * Indicates that you want stop a request. The {@link android.content.Intent} must set this flag to true
     * and carry the {@link #EXTRA_REQUEST} to stop, along with the {@link #EXTRA_RECEIVER}.
     */
    public static final String EXTRA_REQUEST_STOP = "com.foxykeep.datadroid.extra.request.stop";

    /**
     * MessageHandler matches these codes (1, 2) and keys by their literal values; change both
     * places together.
     */
    private static final int MSG_RUNTIME_EXCEPTION = 1;
    private static final int MSG_RUNTIME_REQUEST = 2;
    private static final String WHAT_RUNTIME_EXCPTION = "WHAT_RUNTIME_EXCPTION";
    private static final String WHAT_RUNTIME_REQUEST = "WHAT_RUNTIME_REQUEST";
    /**
     * idle timeout in ms
     */
    static final long IDLE_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30);


    static final String TAG = AbstractRequestService.class.getSimpleName();
    /**
     * Built during field initialisation, so it is bound to the looper of the thread creating the
     * service.
     */
    Handler messageHandler = new MessageHandler(this);
    Handler mainHandler;

    private ExecutorService executor;
    private boolean sticky;


    /**
     * Futures of the submitted requests, used to cancel them.
     */
    HashMap<Request, Future<?>> pendingTasks;

    /**
     * Kept as single instances so removeCallbacks can match the exact Runnable that was posted.
     */
    final Runnable stopSelfTask = new StopSelfRunnable(this);
    final Runnable stopIfIdle = new StopIfIdleRunnable(this);


    /**
     * If true, {@link #onStartCommand(android.content.Intent, int, int)} returns
     * {@link android.app.Service#START_REDELIVER_INTENT}
     * instead of the {@link android.app.Service#START_NOT_STICKY} value.
     *
     * @see #sticky
     */
    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final int maxThreads = getThreadCount();
        // newFixedThreadPool would also reject zero or less; checking here gives a clearer
        // message.
        if (maxThreads <= 0) {
            // An IllegalArgumentException must be thrown here
            throw new IllegalArgumentException("Maximum number of threads must be strictly positive");
        }

        // getThreadCount runs from onCreate, so an override must not depend on state set after
        // creation.
        executor = Executors.newFixedThreadPool(maxThreads);
        mainHandler = new Handler();
        pendingTasks = new HashMap<Request, Future<?>>();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        // check the cancel of pendingRequest
        if (intent.getBooleanExtra(EXTRA_REQUEST_STOP, false)) {
            Request request = intent.getParcelableExtra(EXTRA_REQUEST);
            // A stop intent finds its task only if its Request equals the stored key; otherwise
            // the caller gets an immediate cancelled result.
            if (this.pendingTasks.containsKey(request)) {
                // cancel(true) only interrupts the worker; removing the entry is what makes
                // RequestCallable report cancelled instead of success once processing returns.
                this.pendingTasks.get(request).cancel(true);
                //stop the running task and remove the task from the pending list
                pendingTasks.remove(request);
            } else {
                //has no pending task to cancel, so just send cancelled promptly
                sendCancelled(intent);
            }
        } else {
            // A new request withdraws any queued stopSelfTask so the service is not stopped under
            // it.
            mainHandler.removeCallbacks(stopSelfTask);
            // add an async request callable task
            RequestTask task = new RequestTask(intent);
            // The map holds the same RequestTask the executor runs, so a later stop intent cancels
            // exactly that future. It is filled before the task runs, which looks it up when done.
            pendingTasks.put((Request) intent.getParcelableExtra(EXTRA_REQUEST), task);
            executor.submit(task);
        }
    }

    /**
     * The exception must be a CustomerException, because MessageHandler casts it back for
     * processRequest on the handler thread. The receiver then gets a CUSTOMER failure.
     */
    void reportRuntimeException(Exception e, ResultReceiver receiver, Request request) {
        Message message = messageHandler.obtainMessage(MSG_RUNTIME_REQUEST);
        Bundle data = new Bundle();
        data.putSerializable(WHAT_RUNTIME_EXCPTION, e);
        data.putParcelable(WHAT_RUNTIME_REQUEST, request);
        message.setData(data);
        messageHandler.sendMessage(message);
        sendCustomerError(receiver, null, e);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // When sticky, the system redelivers the last intent if the process is killed.
        return sticky ? START_REDELIVER_INTENT : Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets queued and running tasks finish; it interrupts nothing.
        executor.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; requests arrive only through started intents.
        return null;
    }

    /**
     * Method to override in order to define the number of threads available to the {@link java.util.concurrent.ExecutorService} of the service.<br/>
     * By default, the value is 1 (hence the fact that the service processes operations one after another by default).
     */
    protected int getThreadCount() {
        // One thread means requests run strictly one after another.
        return 1;
    }

    /**
     * Hook for customer errors; MessageHandler ignores the returned Bundle.
     */
    protected Bundle processRequest(Request request, CustomerException exception) {
        return null;
    }

    protected void onException(Exception e) {

    }

    /**
     * Method to override in order to return the processor corresponding to the id passed in parameter.
     *
     * @param id The operation id to retrieve the processor.
     * @return An implementation of a {@link zhl.common.datadroid.service.AbstractRequestService.RequestProcessor}, or null if no processor has been found.
     */
    public abstract RequestProcessor getProcessor(int id);

    void sendSuccess(ResultReceiver receiver, Bundle resultData) {
        sendResult(receiver, resultData, RESULT_SUCCESS, null);
    }

    void sendConnectionError(ResultReceiver receiver, HttpException e) {
        Bundle extras = new Bundle();
        // Receivers tell failure kinds apart by the value under RECEIVER_EXTRA_ERROR_TYPE.
        extras.putInt("RECEIVER_EXTRA_ERROR_TYPE", ErrorType.CONNECTION.getValue());
        sendResult(receiver, extras, RESULT_FAILURE, e);
    }

    void sendRuntimeError(ResultReceiver receiver, Exception e) {
        Bundle extras = new Bundle();
        extras.putInt("RECEIVER_EXTRA_ERROR_TYPE", ErrorType.RUNTIME.getValue());
        sendResult(receiver, extras, RESULT_FAILURE, e);
    }

    private void sendCustomerError(ResultReceiver receiver, Bundle data, Exception e) {
        if (data == null) {
            data = new Bundle();
        }
        data.putInt("RECEIVER_EXTRA_ERROR_TYPE", ErrorType.CUSTOMER.getValue());
        sendResult(receiver, data, RESULT_FAILURE, e);
    }

    private void sendResult(ResultReceiver receiver, Bundle data, int code, Exception e) {
        Logger.debug(TAG, "sendResult : " + (code == RESULT_SUCCESS ? "Success" : "Failure"));
        // With no receiver the result is only logged and nothing is delivered.
        if (receiver != null) {
            if (data == null) {
                data = new Bundle();
            }
            // The exception travels inside the Bundle, so it must be Serializable.
            if (e != null)
                data.putSerializable("RECEIVER_EXTRA_ERROR_DATA_EXCPTION", e);
            receiver.send(code, data);
        }
    }

    protected void sendCancelled(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        Bundle extras = new Bundle();
        // A cancelled result carries an empty Bundle with no error type or exception.
        sendResult(receiver, extras, RESULT_CANCELLED, null);
    }

    /**
     * Called on an executor thread, never the main thread.
     */
    public interface RequestProcessor {
        /**
         * Method called to process the request and return a {@link android.os.Bundle} containing
         * the data sent back to the caller.
         *
         * @param context The service's context, for data access requirements.
         * @param request The request to process.
         * @return A {@link android.os.Bundle} containing the data that will be sent back to the caller.
         * @throws HttpException         If the connection fails
         * @throws CustomerException If any exception corresponding to customer customerException
         */
        Bundle process(Context context, Request request) throws HttpException, CustomerException ;
    }

    /**
     * Future wrapping one RequestCallable; its value is always null, and the result reaches the
     * caller through the ResultReceiver.
     */
    public class RequestTask extends FutureTask<String> {

        Boolean cancelled = false;

        public RequestTask(Intent intent) {
            super(new RequestCallable(AbstractRequestService.this, intent));
        }

        public Boolean getCancelled() {
            return cancelled;
        }

        public void setCancelled(Boolean cancelled) {
            this.cancelled = cancelled;
        }
    }
}
