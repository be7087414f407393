// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service that receives messages and new tokens; subclasses override the hooks. */
public class FirebaseMessagingService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Called with a received message. */
	public void onMessageReceived(RemoteMessage message) {
	}

	/** Called with a new token. */
	public void onNewToken(String token) {
	}
}
