package zhl.common.datadroid.service;

import java.util.concurrent.Future;

/**
 * Posted after every request: when no submitted task is still running, stops the service after
 * IDLE_TIMEOUT_MS (a new request withdraws that stop); otherwise checks again later.
 */
class StopIfIdleRunnable implements Runnable {

    final AbstractRequestService service;

    StopIfIdleRunnable(AbstractRequestService service) {
        this.service = service;
    }

    @Override
    public void run() {
        for (Future<?> task : service.pendingTasks.values()) {
            if (!task.isDone()) {
                service.mainHandler.postDelayed(this, AbstractRequestService.IDLE_TIMEOUT_MS);
                return;
            }
        }
        service.mainHandler.removeCallbacks(service.stopSelfTask);
        service.mainHandler.postDelayed(service.stopSelfTask, AbstractRequestService.IDLE_TIMEOUT_MS);
    }
}
