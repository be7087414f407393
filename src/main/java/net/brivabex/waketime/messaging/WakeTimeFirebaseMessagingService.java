package net.brivabex.waketime.messaging;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.u;

import app.util.Logger;

public class WakeTimeFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Only logs the message after the superclass handling.
     */
    @Override
    public void p(u remoteMessage) {
        super.p(remoteMessage);
        Logger.info("WakeUpCall", "foreground message " + remoteMessage);
    }

    /**
     * The refreshed token is logged and not kept anywhere.
     */
    @Override
    public void r(String token) {
        Logger.debug("WakeUpCall", "Refreshed token: " + token);
    }
}
