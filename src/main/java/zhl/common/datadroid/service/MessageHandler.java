/*
 * Runs the service's error hooks on the handler's own thread for reports that worker threads post.
 * Message what 1 carries only an exception and goes to onException; what 2 carries an exception
 * plus its request and goes to processRequest. Both cases read the bundle keys that
 * AbstractRequestService and RequestCallable write.
 */
package zhl.common.datadroid.service;

import android.os.Handler;
import android.os.Message;

import zhl.common.datadroid.exception.CustomerException;
import zhl.common.datadroid.requestmanager.Request;

class MessageHandler extends Handler {
    final AbstractRequestService service;

    MessageHandler(AbstractRequestService service) {
        this.service = service;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // runtime exception
                if (null != msg.getData() && null != msg.getData().getSerializable("WHAT_RUNTIME_EXCPTION")) {
                    service.onException((Exception) msg.getData().getSerializable("WHAT_RUNTIME_EXCPTION"));
                }
                break;
            case 2:
                // customer exception of a request
                if (null != msg.getData() && null != msg.getData().getSerializable("WHAT_RUNTIME_EXCPTION")) {
                    // The cast holds because the shown senders of what 2 only ever pass a
                    // CustomerException.
                    service.processRequest(
                            (Request) msg.getData().getParcelable("WHAT_RUNTIME_REQUEST"),
                            (CustomerException) msg.getData().getSerializable("WHAT_RUNTIME_EXCPTION"));
                }
                break;
        }
    }
}
