package com.weldarex.pad.enreader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

import zhl.common.datadroid.service.RequestServiceImpl;

/**
 * Robolectric records startService calls and runs no service: this hands each started request intent to
 * one RequestServiceImpl and runs the main looper, until a condition holds.
 */
public final class Pump {

    private static Application application;
    private static ServiceController<RequestServiceImpl> requests;
    private static int startId;

    private Pump() {
    }

    /** Runs requests and the main looper until done is true; fails after ten seconds. */
    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            step();
            Thread.sleep(10);
        }
    }

    /** Runs requests and the main looper until nothing is pending for a while. */
    public static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            step();
            Thread.sleep(10);
        }
    }

    private static void step() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != application) {
            application = app;
            requests = null;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null
                    || !RequestServiceImpl.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (requests == null) {
                requests = Robolectric.buildService(RequestServiceImpl.class).create();
            }
            requests.get().onStartCommand(intent, 0, ++startId);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
