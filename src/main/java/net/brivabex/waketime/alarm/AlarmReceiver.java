/*
 * Handles alarm broadcasts: an action containing "BOOT" rebuilds the schedule through
 * AlarmScheduler, and any other broadcast opens the incoming-call screen with the callyId extra
 * passed on.
 */
package net.brivabex.waketime.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

import net.brivabex.waketime.incoming.AppIncomingCallActivity;
import app.util.Logger;

public class AlarmReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {

        Logger.info("WakeUpCall", "[2] alarm called " + new Date(System.currentTimeMillis()));

        String action = intent.getAction();
        if (action != null && action.indexOf("BOOT") != -1) {
            // Failures while rescheduling are logged rather than rethrown.
            try {
                this.reschedule(context);
            } catch (Exception error) {
                Logger.error("WakeUpCall", "alarm error " + error.getMessage(), error);
            }
        } else {
            String callyId = intent.getStringExtra("callyId");
            Logger.debug("WakeUpCall", "[3] alarm broadcast/ callyId " + callyId);
            // start the incoming call screen
            Intent s = this.createIntent(context);
            s.putExtra("callyId", callyId);
            context.startActivity(s);
        }
    }

    protected Intent createIntent(Context context) {
        Intent intent = new Intent("android.intent.category.LAUNCHER");
        intent.setClassName(context.getPackageName(), AppIncomingCallActivity.class.getName());
        // NEW_TASK is required to start an activity from a receiver's context, and CLEAR_TASK
        // removes any activities already in that task first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public void reschedule(Context context) {
        new AlarmScheduler(context).scheduleAlarm(context);
    }
}
