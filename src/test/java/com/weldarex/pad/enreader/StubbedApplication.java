package com.weldarex.pad.enreader;

import stubserver.StubServer;
import zhl.common.utils.ApiResponse;

/**
 * The app's own OwnApplication, started once the backend stand-in is up and the app's host override
 * points at it (robolectric.properties names this class). One server serves every test of a run.
 */
public class StubbedApplication extends OwnApplication {

    static StubServer server;

    @Override
    public void onCreate() {
        if (server == null) {
            server = StubServer.start();
            ApiResponse.hostOverride = server.hostOverride();
        }
        super.onCreate();
    }
}
