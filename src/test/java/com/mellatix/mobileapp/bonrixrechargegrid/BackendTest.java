package com.mellatix.mobileapp.bonrixrechargegrid;

import org.junit.After;
import org.junit.Before;

import backendstub.BackendServer;

/**
 * Parent of the tests that run against the backend stand-in: a device with the welcome seen,
 * and a fresh backend for each test.
 */
public abstract class BackendTest {

    protected BackendServer server;

    @Before
    public void startDeviceAndBackend() throws Exception {
        TestApp.prepareDevice(true);
        server = TestApp.startBackend();
    }

    @After
    public void stopBackend() {
        server.stop();
    }
}
