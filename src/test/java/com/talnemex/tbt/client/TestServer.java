package com.talnemex.tbt.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talnemex.tbt.client.util.UserSessionContainer;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the stand-in booking server in-process on a free port, once, and points the app at it
 * (UrlConstant reads "tbt.server" when first loaded, so every app test calls start() first).
 */
public final class TestServer {

	private static StubServer server;

	private TestServer() {
	}

	/** The running server, its data back to the data file's, and no user logged in. */
	public static synchronized StubServer start() throws Exception {
		if (server == null) {
			server = new StubServer(0).start();
			System.setProperty("tbt.server", server.getUrl());
		}
		server.getStore().reset();
		UserSessionContainer.getUserSession().setN(-1);
		return server;
	}

	/** Runs the main looper until the condition holds: the app's HTTP replies arrive on it. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(20);
		}
	}
}
