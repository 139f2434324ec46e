/*
 * Holds a set of activities that register themselves in onCreate, reached through the static
 * getapp accessor.
 */
package com.talnemex.tbt.client.apploction;

import android.app.Activity;
import android.app.Application;

import java.util.HashSet;
import java.util.Set;

public class MyApp extends Application {

	/**
	 * A HashSet keeps one entry per activity and no order.
	 */
	private Set<Activity> activityStackSet = new HashSet<Activity>();

	public Set<Activity> getActivityStackSet() {
		return activityStackSet;
	}

	public void addActivity(Activity activity) {
		activityStackSet.add(activity);
	}

	private static MyApp mapp = null;

	/**
	 * The instance is created on the first call, and later calls return that same one.
	 */
	public static MyApp getapp() {
		if (mapp == null)
			mapp = new MyApp();
		return mapp;
	}
}
