/*
 * Stand-in for Google Analytics' Tracker: with no analytics server to reach, it writes each hit
 * to android.util.Log under the tag "Tracker".
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	static final String TAG = "Tracker";

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}
}
