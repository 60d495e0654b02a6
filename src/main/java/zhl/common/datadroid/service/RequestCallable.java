/*
 * Runs one queued request on a worker thread and reports its outcome to the caller's
 * ResultReceiver. It reads the Request and receiver from the start intent, asks the service for
 * the processor by id, runs it, and picks a success, cancelled, customer, connection or runtime
 * result. Error cases also post a message to the service's MessageHandler so its hooks run off the
 * worker thread; every path that reaches the end then reschedules the idle check on the main
 * handler.
 */
package zhl.common.datadroid.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;

import java.util.concurrent.Callable;

import zhl.common.datadroid.exception.CodedCustomerException;
import zhl.common.datadroid.exception.CustomerException;
import zhl.common.datadroid.log.Logger;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.oauth.OAuthConfig;

class RequestCallable implements Callable {
    private final AbstractRequestService service;
    private final Intent intent;

    RequestCallable(AbstractRequestService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public Object call() throws Exception {
        return execute();
    }

    public String execute() throws Exception {
        Request request = intent.getParcelableExtra(AbstractRequestService.EXTRA_REQUEST);
        request.setClassLoader(service.getClassLoader());
        ResultReceiver receiver = intent.getParcelableExtra(AbstractRequestService.EXTRA_RECEIVER);
        // A null processor is not checked here: process then throws NullPointerException, which
        // the last catch reports as a runtime error.
        AbstractRequestService.RequestProcessor processor = service.getProcessor(request.getProcessorId());
        try {
            // Process the request and get the resulting data
            Bundle resultData = processor.process(service, request);
            // The condition reduces to entry present and not cancelled; since onStart cancels the
            // future and removes the entry on a stop intent, either change sends a cancelled
            // result instead of the data.
            if (service.pendingTasks.containsKey(request) && (!service.pendingTasks.containsKey(request) || !service.pendingTasks.get(request).isCancelled())) {
                service.sendSuccess(receiver, resultData);
            } else {
                //has canceled, call the send cancelled
                service.sendCancelled(intent);
            }
            Log.d("dd", "call_operation");
        } catch (CustomerException customerException) {
            Logger.error(AbstractRequestService.TAG, "Custom Exception", customerException);
            service.reportRuntimeException(customerException, receiver, request);
        } catch (HttpException e) {
            Logger.error(AbstractRequestService.TAG, "HttpException", e);
            // HTTP codes listed in OAuthConfig.errorMessages are rewrapped as
            // CodedCustomerException so they take the customer path that RequestServiceImpl
            // inspects; other codes become connection errors.
            if (OAuthConfig.errorMessages.containsKey(e.getExceptionCode())) {
                CustomerException customerException = new CodedCustomerException(e.getExceptionCode(), e.getMessage());
                service.reportRuntimeException(customerException, receiver, request);
            } else {
                service.sendConnectionError(receiver, e);
            }
        } catch (Exception e) {
            // Any other exception is unexpected: log it and report it.
            Logger.error(AbstractRequestService.TAG, "RuntimeException", e);
            Message message = service.messageHandler.obtainMessage(1);
            Bundle data = new Bundle();
            data.putSerializable("WHAT_RUNTIME_EXCPTION", e);
            message.setData(data);
            service.messageHandler.sendMessage(message);
            service.sendRuntimeError(receiver, e);
        }

        // Reschedule the idle check.
        service.mainHandler.removeCallbacks(service.stopIfIdle);
        // Removing before posting leaves at most one queued idle check, however many tasks finish.
        service.mainHandler.post(service.stopIfIdle);
        return null;
    }
}
