// Stand-in for Firebase Analytics' FirebaseAnalytics.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Logs events. There is no analytics server, so each event is written to the log. */
public class FirebaseAnalytics {

	private static FirebaseAnalytics instance;

	/** The one instance of the process. */
	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}

	/** Writes the event and its parameters to the log under the tag "FirebaseAnalytics". */
	public void logEvent(String name, Bundle params) {
		Log.i("FirebaseAnalytics", "event " + name + " " + params);
	}
}
