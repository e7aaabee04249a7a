/*
 * Starts the stub server when a test run begins and publishes its URL as a system property, so
 * every test class that starts afterwards reads the same address.
 */
package com.study.listenreading;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import com.study.listenreading.stubserver.StubServer;

/**
 * Starts the backend replacement (stubs/server) once per test JVM on a free loopback port, before any
 * test class loads the app, and points ListenApplication.HTTP_PREFIX at it (system property
 * "listenreading.server"). Registered as a surefire listener.
 */
public class ServerListener extends RunListener {

	@Override
	public void testRunStarted(Description description) {
		// A value that is already set, for example one given on the command line, is kept, and no
		// stub server is started.
		if (System.getProperty("listenreading.server") == null) {
			System.setProperty("listenreading.server", StubServer.start(0).url());
		}
	}
}
