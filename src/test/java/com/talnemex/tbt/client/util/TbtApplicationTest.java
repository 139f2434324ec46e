/*
 * Feeds TbtApplication.onCreate a fix through the location stub's "tbt.location" property, then
 * checks that the latitude and longitude reach UserCache and that the app registers itself as the
 * instance.
 */
package com.talnemex.tbt.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TbtApplicationTest {

	@After
	public void clearLocation() {
		// Cleared after each test so that later tests get no fix from the location stub.
		System.clearProperty("tbt.location");
	}

	@Test
	public void locationFixFromTheSettingReachesUserCache() {
		System.setProperty("tbt.location", "30.25,120.16,0571");
		TbtApplication app = (TbtApplication) RuntimeEnvironment.getApplication();
		app.onCreate();
		// Runs anything onCreate posted to the main looper before the values are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30.25, UserCache.latitude, 1e-9);
		assertEquals(120.16, UserCache.longitude, 1e-9);
		assertSame(app, TbtApplication.getInstance());
	}
}
