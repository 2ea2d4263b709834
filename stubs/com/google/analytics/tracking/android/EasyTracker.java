/*
 * Stand-in for Google Analytics' EasyTracker, which no registry here serves: it hands out one
 * Tracker and logs each activity's start and stop under its tag.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public void activityStart(Activity activity) {
		Log.i(Tracker.TAG, "start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i(Tracker.TAG, "stop " + activity.getClass().getSimpleName());
	}
}
