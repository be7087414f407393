// Stand-in for Firebase Remote Config's FirebaseRemoteConfig.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The process-wide config values. They come from a defaults xml resource only: there is no
 * config server here, so a fetch fails and the defaults stay.
 */
public class FirebaseRemoteConfig {

	private static FirebaseRemoteConfig instance;

	private final Map<String, String> values = new LinkedHashMap<>();

	/** The one instance of the process. */
	public static synchronized FirebaseRemoteConfig getInstance() {
		if (instance == null)
			instance = new FirebaseRemoteConfig();
		return instance;
	}

	/**
	 * Loads defaults from an xml resource of the form
	 * {@code <defaultsMap><entry><key>K</key><value>V</value></entry>...</defaultsMap>}.
	 */
	public void setDefaults(int xmlRes) {
		XmlResourceParser parser = ActivityThread.currentApplication().getResources()
				.getXml(xmlRes);
		try {
			String tag = null;
			String key = null;
			String value = null;
			for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT;
					event = parser.next()) {
				if (event == XmlResourceParser.START_TAG) {
					tag = parser.getName();
				} else if (event == XmlResourceParser.TEXT) {
					if ("key".equals(tag))
						key = parser.getText();
					else if ("value".equals(tag))
						value = parser.getText();
				} else if (event == XmlResourceParser.END_TAG) {
					if ("entry".equals(parser.getName()) && key != null) {
						values.put(key, value == null ? "" : value);
						key = null;
						value = null;
					}
					tag = null;
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read config defaults xml " + xmlRes, e);
		} finally {
			parser.close();
		}
	}

	/** Fetches values from the config server and activates them. There is none, so the task fails. */
	public Task<Boolean> fetchAndActivate() {
		return Tasks.forException(new java.io.IOException("No remote config server to fetch from"));
	}

	/** All values by key. */
	public Map<String, String> getAll() {
		return Collections.unmodifiableMap(values);
	}

	/** The value under a key, or null when there is none. */
	public String getString(String key) {
		return values.get(key);
	}
}
