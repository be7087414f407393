// Stand-in for Firebase Cloud Messaging's received message.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/** A received message: its data as key/value pairs. */
public class RemoteMessage {

	private final Map<String, String> data = new LinkedHashMap<>();

	/** A message carrying the string values of the given bundle. */
	public RemoteMessage(Bundle bundle) {
		for (String key : bundle.keySet())
			data.put(key, bundle.getString(key));
	}

	@Override
	public String toString() {
		return "message " + data;
	}
}
