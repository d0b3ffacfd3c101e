package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics: there is no analytics service here, so an event is written to
 * the log under the tag "FirebaseAnalytics" as "<name> <params>".
 */
public final class FirebaseAnalytics {
	static FirebaseAnalytics instance;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	/**
	 * Firebase Analytics' own logEvent takes the event name first and the Bundle second.
	 */
	public void logEvent(Bundle params, String name) {
		Log.i("FirebaseAnalytics", name + " " + params);
	}
}
