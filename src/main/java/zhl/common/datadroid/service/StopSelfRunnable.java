/*
 * Calls stopSelf on its service; onStart removes it from the main handler when new work arrives.
 */
package zhl.common.datadroid.service;

class StopSelfRunnable implements Runnable {

    final AbstractRequestService service;

    StopSelfRunnable(AbstractRequestService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}
