/*
 * Receives Firebase Cloud Messaging callbacks and only logs them: foreground messages at info
 * level and refreshed tokens at debug level. Neither is stored or acted on here.
 */
package net.brivabex.waketime.messaging;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.util.Logger;

public class WakeTimeFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Logger.info("WakeUpCall", "foreground message " + remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        Logger.debug("WakeUpCall", "Refreshed token: " + token);
    }
}
