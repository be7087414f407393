// Stand-in for Firebase Instance ID's FirebaseInstanceId.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.SharedPreferences;

import java.util.UUID;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The id of this install. There is no server to hand out tokens, so the token is a random id made
 * once and kept in the app's preferences.
 */
public class FirebaseInstanceId {

	private static final String PREFS = "instance_id";
	private static final String KEY_TOKEN = "token";

	private static FirebaseInstanceId instance;

	/** The one instance of the process. */
	public static synchronized FirebaseInstanceId getInstance() {
		if (instance == null)
			instance = new FirebaseInstanceId();
		return instance;
	}

	/** The token of this install, made and stored on first use. */
	public Task<InstanceIdResult> getInstanceId() {
		SharedPreferences prefs = ActivityThread.currentApplication()
				.getSharedPreferences(PREFS, 0);
		String token = prefs.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_TOKEN, token).apply();
		}
		return Tasks.forResult(new InstanceIdResult(token));
	}
}
