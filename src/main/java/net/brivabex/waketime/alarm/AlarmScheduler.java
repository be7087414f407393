/*
 * Picks the soonest upcoming enabled alarm across the week and registers one wake-up broadcast for
 * it with AlarmManager. findNextAlarm walks the weekdays starting at the reference day and
 * projects each enabled alarm whose day is on onto that day. It keeps the smallest positive offset
 * from the reference time and overwrites the chosen Alarm object's time with that projected
 * moment. scheduleAlarm cancels the single PendingIntent (request code 0) aimed at AlarmReceiver.
 * It then re-sets that intent for the winning alarm, unless a nap end time stored in AlarmStore is
 * still in the future.
 */
package net.brivabex.waketime.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import app.util.Logger;

public class AlarmScheduler {

    Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
    }

    /**
     * Maps a Calendar DAY_OF_WEEK value (1 = Sunday to 7 = Saturday) to eight days starting at it,
     * the last repeating the first so a same-day alarm earlier than now can be found a week on; 5
     * (Thursday) gives 5,6,7,1,2,3,4,5. The order is also printed as day abbreviations.
     */
    private int[] getDaysOrder(int day) {
        //day today (3 = Tuesday)
        //return 3,4,5,6,7,1,2,3

        int[] days = null;
        switch (day) {
            case 1:
                days = new int[]{1, 2, 3, 4, 5, 6, 7, 1};
                break;
            case 2:
                days = new int[]{2, 3, 4, 5, 6, 7, 1, 2};
                break;
            case 3:
                days = new int[]{3, 4, 5, 6, 7, 1, 2, 3};
                break;
            case 4:
                days = new int[]{4, 5, 6, 7, 1, 2, 3, 4};
                break;
            case 5:
                days = new int[]{5, 6, 7, 1, 2, 3, 4, 5};
                break;
            case 6:
                days = new int[]{6, 7, 1, 2, 3, 4, 5, 6};
                break;
            case 7:
                days = new int[]{7, 1, 2, 3, 4, 5, 6, 7};
                break;
        }

        StringBuilder b = new StringBuilder();
        for (int i : days) {
            switch (i) {
                case 1:
                    b.append("SUN ");
                    break;
                case 2:
                    b.append("MON ");
                    break;
                case 3:
                    b.append("TUE ");
                    break;
                case 4:
                    b.append("WED ");
                    break;
                case 5:
                    b.append("THU ");
                    break;
                case 6:
                    b.append("FRI ");
                    break;
                case 7:
                    b.append("SAT ");
                    break;
            }
        }
        System.out.println(b.toString());

        return days;
    }

    /**
     *
     * @param time reference time in millis
     * @return next alarm from given time
     */
    public Alarm findNextAlarm(long time) {

        AlarmStore alarmDB = new AlarmStore(context);
        // Alarms are loaded fresh from the store on each call.
        List<Alarm> savedAlarms = alarmDB.loadAll();
        Calendar ref = Calendar.getInstance();
        ref.setTimeInMillis(time);
        Calendar current = Calendar.getInstance();

        int refDay = ref.get(Calendar.DAY_OF_WEEK);
        Alarm nextAlarm = null;
        // Marks that no candidate has been found yet; offsets are in seconds, so even a full week
        // (604800) is far below it.
        long diff = Integer.MAX_VALUE;
        // Seconds since midnight of the reference day; 06:30 gives 23400.
        int timeFromWeekStart = ref.get(Calendar.HOUR_OF_DAY) * 60 * 60 + ref.get(Calendar.MINUTE) * 60;
        int[] loops = getDaysOrder(refDay);

        int daysFromCurrentRef = 0;
        for (int candidate : loops) {
            for (Alarm alarm : savedAlarms) {
                if (!alarm.isEnabled())
                    continue;

                if (!alarm.isDayOn(candidate))
                    continue;

                // The alarm keeps its hour and minute while the date is moved to the reference
                // date and then to the candidate weekday; only hour and minute feed the offset,
                // and the resulting millis become the alarm's time if it wins.
                current.setTimeInMillis(alarm.getTime());
                current.set(Calendar.YEAR, ref.get(Calendar.YEAR));
                current.set(Calendar.MONTH, ref.get(Calendar.MONTH));
                current.set(Calendar.DAY_OF_MONTH, ref.get(Calendar.DAY_OF_MONTH));
                current.set(Calendar.DAY_OF_WEEK, candidate);

                //seconds from the start of the reference day to this alarm
                int altDiff = daysFromCurrentRef * 24 * 60 * 60
                        + current.get(Calendar.HOUR_OF_DAY) * 60 * 60 + current.get(Calendar.MINUTE) * 60;
                // Only strictly later times count, so an alarm at exactly the reference minute is
                // skipped; a reference of 06:30 (23400) and a same-day alarm at 07:00 (25200) give
                // diff 1800, which beats any later day.
                if (altDiff - timeFromWeekStart > 0 && altDiff - timeFromWeekStart < diff) {
                    diff = altDiff - timeFromWeekStart;
                    alarm.setTime(current.getTimeInMillis());
                    nextAlarm = alarm;
                }
            }
            // Advanced after all alarms for a candidate, so the next candidate is one day further
            // on and the eighth entry is 7 days ahead.
            daysFromCurrentRef++;
            // Days are visited in increasing offset, so the first day with any match holds the
            // minimum and the search can stop.
            if (diff != Integer.MAX_VALUE) {
                //find closest alarm, break now
                current.setTimeInMillis(nextAlarm.getTime());
                // Setting the weekday within the reference date's week can land before the
                // reference moment, as with the repeated eighth day, which is the reference date
                // itself at an earlier time; such a time is pushed forward 7 days.
                if (ref.after(current)) {

                    SimpleDateFormat f = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
                    Logger.debug("WakeUpCall", "date before: " + f.format(current.getTime()));
                    current.add(Calendar.DATE, 7);
                    nextAlarm.setTime(current.getTimeInMillis());
                    Logger.debug("WakeUpCall", "date dater:" + f.format(current.getTime()));
                }
                break;
            }
        }
        return nextAlarm;
    }

    /**
     * Works from the context argument rather than the field, building a new AlarmScheduler from it
     * for the search.
     */
    public void scheduleAlarm(Context context) {
        AlarmStore alarmDB = new AlarmStore(context);
        AlarmScheduler scheduler = new AlarmScheduler(context);
        Alarm nextAlarm = scheduler.findNextAlarm(System.currentTimeMillis());

        Logger.debug("WakeUpCall", "** [0] next alarm  " + (nextAlarm == null ? "" : nextAlarm.describe()));

        Intent intent = new Intent(context, AlarmReceiver.class);
        if (nextAlarm != null) {
            Logger.debug("WakeUpCall", "[1] next alarm callyId set to " + nextAlarm.getCallyId());
            // The receiver gets the winning alarm's callyId as an extra; with no alarm the intent
            // carries no extra.
            intent.putExtra("callyId", nextAlarm.getCallyId());
        }

        // The request code and target are the same every time, so FLAG_UPDATE_CURRENT replaces the
        // extras of one shared PendingIntent, and the cancel below clears any earlier schedule.
        PendingIntent sender = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //always cancel before scheduling
        am.cancel(sender);


        //check for nap
        long nap = alarmDB.getNap();
        // While a nap end time is still ahead nothing is rescheduled, and the cancel above has
        // already removed any pending alarm.
        if (nap > System.currentTimeMillis()) {
            Logger.error("WakeUpCall", "alarm not set, in napping");
            return;
        }

        if (nextAlarm != null) {
            // A winning time that is not in the future is ignored, which leaves nothing scheduled.
            if (nextAlarm.getTime() > System.currentTimeMillis()) {
                Calendar calSetTime = Calendar.getInstance();
                calSetTime.setTimeInMillis(nextAlarm.getTime());
                // From API 23 the exact-and-allow-while-idle call fires even in Doze; older
                // versions use plain set.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                            calSetTime.getTimeInMillis(), sender);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP,
                            calSetTime.getTimeInMillis(), sender);
                }
            }
        }
    }
}
