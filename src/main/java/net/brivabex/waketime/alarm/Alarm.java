/*
 * Holds one alarm's settings (id, trigger time, enabled flag, contact and video ids, labels, a
 * repeat mode and a bitmask of weekdays) and converts them to and from JSON for storage. The JSON
 * constructor and toJson use the same keys, so an alarm written by one is read back by the other.
 * Days are set through setDay, setDays or setRepeat and read through isDayOn, getRepeat and
 * getRepeatLabel, all of which work on the same bitmask. equals compares only the uuid, while
 * compareTo orders alarms by time of day alone.
 */
package net.brivabex.waketime.alarm;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger;

public class Alarm  implements Serializable, Comparable<Alarm> {

    /**
     * Set from the creation time in milliseconds by the no-arg constructor, so two alarms created
     * in the same millisecond share it; equals compares only this value.
     */
    private String uuid;
    /**
     * Epoch milliseconds; setTime clears the seconds field, and toJson leaves the value out when
     * it is zero.
     */
    private long time;
    private boolean enabled;
    private String callyId;
    private String videoId;
    private String label;
    private String scheduledLabel;

    /**
     * Bit n is set when day constant n is on, so only bits 1 to 7 are used and bit 0 stays clear;
     * for example Monday and Wednesday give (1<<2)|(1<<4) = 0x14.
     */
    private int weekDays = 0x0;

    public static final int SUN = 1; // Sunday 1
    public static final int MON = 2;
    public static final int TUE = 3;
    public static final int WED = 4;
    public static final int THU = 5;
    public static final int FRI = 6;
    public static final int SAT = 7;

    public enum RecurringDays { Everyday, Weekday, Weekend}

    private AlarmMode mode;

    public enum AlarmMode { Recurring, Date}; // run every + RecurringDays Or Date.

    /**
     * New alarms start in Recurring mode with no days set, disabled, and with time 0.
     */
    public Alarm() {
        uuid = "" + System.currentTimeMillis();
        mode = AlarmMode.Recurring;
    }

    /**
     * Reads only keys that are present and non-null and keeps defaults for the rest; the enabled
     * flag is stored under "enable" and the mode under "type". A missing "type" leaves mode null,
     * and AlarmMode.valueOf throws IllegalArgumentException for any name other than Recurring or
     * Date.
     */
    public Alarm(JSONObject json) throws JSONException {
        if (!json.isNull("uuid")) this.uuid = json.getString("uuid");
        if (!json.isNull("enable")) this.enabled = json.getBoolean("enable");
        if (!json.isNull("time")) this.time = json.getLong("time");
        if (!json.isNull("callyId")) this.callyId = json.getString("callyId");
        if (!json.isNull("videoId")) this.videoId = json.getString("videoId");
        if (!json.isNull("label")) this.label = json.getString("label");
        if (!json.isNull("weekDays")) this.weekDays = json.getInt("weekDays");
        if (!json.isNull("scheduledLabel")) this.scheduledLabel = json.getString("scheduledLabel");
        if (!json.isNull("type")) this.mode = AlarmMode.valueOf(json.getString("type"));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if(this.uuid != null) json.put("uuid", this.uuid);
        json.put("enable", this.enabled);
        // A zero time is left out, and reading that JSON back leaves time at its default of 0, so
        // the round trip still holds.
        if (time != 0) json.put("time", this.time);
        if (this.callyId != null) json.put("callyId", this.callyId);
        if (this.videoId != null) json.put("videoId", this.videoId);
        if (this.label != null) json.put("label", this.label);
        json.put("weekDays", this.weekDays);
        if (this.scheduledLabel != null) json.put("scheduledLabel", this.scheduledLabel);
        if (this.mode != null) json.put("type", this.mode.toString());
        return json;
    }

    @Override
    public String toString(){
        // Returns null, after logging the error, if toJson throws.
        String value = null;
        try {
            JSONObject json = this.toJson();
            value = json.toString();
        } catch (Exception e) {
            Logger.error("WakeUpCall", "toString", e);
        }
        return value;
    }

    public String describe() {
        StringBuilder result = new StringBuilder();
        if (label != null) {result.append("Label: ").append(label).append(", ");}
        result.append(enabled ? "[/]" + " enabled" : "[ ]"+ " --disable");
        // A Date-mode alarm gets no repeat text, and a null mode adds neither part.
        if (AlarmMode.Recurring.equals(mode)) {
            result.append(", repeat ").append(getRepeatLabel());
        } else if (AlarmMode.Date.equals(mode)) {result.append(", date ");}

        // date and time of day
        String pattern = "dd/MMM/yyyy HH:mm:ss";
        // Formats the date with the device's default locale and time zone.
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(pattern);
        String timeStr = sdf.format(new java.util.Date(time));
        result.append(", ").append(timeStr);
        return result.toString();
    }

    @Override
    public boolean equals(Object other) {
        // Equality rests on the uuid alone, so a freshly loaded copy matches the instance held in
        // a list; AlarmStore relies on this through indexOf.
        return ((Alarm) other).getUuid().equals(this.uuid);
    }

    @Override
    public int compareTo(Alarm other) {
        // The other alarm's year and day of year are replaced with this alarm's, so only the time
        // of day is compared: 07:00 on any date sorts before 08:30 on any other date.
        int value=0;
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(this.getTime());
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(other.getTime());
        c2.set(Calendar.YEAR, c1.get(Calendar.YEAR));
        c2.set(Calendar.DAY_OF_YEAR, c1.get(Calendar.DAY_OF_YEAR));
        value = c1.compareTo(c2);
        return value;
    }

    public void setDay(boolean on, int day) {
        switch (day) {
            case SUN:
            case MON:
            case TUE:
            case WED:
            case THU:
            case FRI:
            case SAT:
                // Monday (2) sets or clears mask 1<<2 = 0x04 and leaves the other bits alone, so
                // repeating a call changes nothing.
                if (on) this.weekDays |= (0x01<<day);
                else this.weekDays &= ~(0x01<<day);
                break;
            default:
                // Values outside 1 to 7 are rejected here, whereas isDayOn simply returns false
                // for them.
                throw new IllegalArgumentException("not a valid Weekday");
        }
    }

    /**
     * Only turns days on and never off, so a caller who wants an exact set must clear the mask
     * first, as setRepeat does.
     */
    public void setDays(int...days) {
        for(int day : days) {
            setDay(true, day);
        }
    }

    public void clearDays() {
        // ANDing with zero sets the mask to 0, which turns every day off.
        weekDays &= 0x00;
    }

    public void setRepeat(RecurringDays repeat) {
        int[] days;
        switch (repeat) {
            case Everyday:
                days = new int[]{SUN, MON, TUE, WED, THU, FRI, SAT};
                break;
            case Weekday:
                days = new int[]{MON, TUE, WED, THU, FRI};
                break;
            case Weekend:
                days = new int[]{SUN, SAT};
                break;
            default:
                days = null;
                break;
        }
        if (days == null) {
            throw new IllegalArgumentException("invalid recurring " + repeat);
        }
        // Clearing first makes the preset replace the old days instead of adding to them; Weekday
        // then yields bits 2 to 6, which is 0x7C.
        clearDays();
        setDays(days);
    }

    public String getRepeatLabel() {
        String result = "";
        // Each check is an exact match on all seven days; Weekday needs Monday to Friday on and
        // both weekend days off.
        boolean isEveryday = true & isDayOn(SUN) & isDayOn(MON) & isDayOn(TUE) & isDayOn(WED) & isDayOn(THU) & isDayOn(FRI) & isDayOn(SAT);
        boolean isWeekend = !isDayOn(MON) & !isDayOn(TUE) & !isDayOn(WED) & !isDayOn(THU) & !isDayOn(FRI) & isDayOn(SAT) & isDayOn(SUN);
        boolean isWeekday = isDayOn(MON) & isDayOn(TUE) & isDayOn(WED) & isDayOn(THU) & isDayOn(FRI) & !isDayOn(SAT) & !isDayOn(SUN);

        // The three preset sets exclude one another, so the order of these checks does not change
        // the result.
        if (isWeekend) result = "Weekend";
        else if (isWeekday) result = "Weekday";
        else if (isEveryday) result = "Everyday";
        else {
            // Any other set is spelled out from Sunday to Saturday, so Monday and Wednesday give
            // "Mon Wed", and an empty mask gives "never".
            int[] days = new int[]{1,2,3,4,5,6,7};
            StringBuilder sb = new StringBuilder();
            for(int day : days) {
                if (isDayOn(day)) {
                    switch (day) {
                        case MON: sb.append("Mon ");break;
                        case TUE: sb.append("Tue ");break;
                        case WED: sb.append("Wed ");break;
                        case THU: sb.append("Thu ");break;
                        case FRI: sb.append("Fri ");break;
                        case SAT: sb.append("Sat ");break;
                        case SUN: sb.append("Sun ");break;
                    }
                }
            }
            result =  sb.toString().trim();
            if (result.isEmpty()) result = "never";
        }
        return result;
    }

    public boolean isDayOn(int day) {
        switch (day) {
            case SUN:
            case MON:
            case TUE:
            case WED:
            case THU:
            case FRI:
            case SAT:
                // Shifts the day's bit down to position 0 and tests it; Monday with mask 0x14
                // gives 0x14>>2 = 0x5, whose low bit is 1.
                return (0x01 == (0x01 & (this.weekDays>>day)));
            default:
                return false;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        // always ignore seconds
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Only the SECOND field is zeroed; milliseconds from the input are kept and the date is
        // left as given.
        c.set(Calendar.SECOND, 0);
        this.time = c.getTimeInMillis();
    }

    public String getCallyId() {
        return callyId;
    }

    public void setCallyId(String callyId) {
        this.callyId = callyId;
    }

    public String getUuid() {
        return uuid;
    }

    public AlarmMode getMode() {
        // A null mode, as after reading JSON that has no "type", is reported as Recurring.
        if (mode == null ) return AlarmMode.Recurring;
        return mode;
    }

    public RecurringDays getRepeat() {
        RecurringDays result = null;
        // determine repeat;
        if (AlarmMode.Recurring.equals(mode)) {
            boolean isEveryday = true & isDayOn(SUN) & isDayOn(MON) & isDayOn(TUE) & isDayOn(WED) & isDayOn(THU) & isDayOn(FRI) & isDayOn(SAT);
            boolean isWeekend = !isDayOn(MON) & !isDayOn(TUE) & !isDayOn(WED) & !isDayOn(THU) & !isDayOn(FRI) & isDayOn(SAT) & isDayOn(SUN);
            boolean isWeekday = isDayOn(MON) & isDayOn(TUE) & isDayOn(WED) & isDayOn(THU) & isDayOn(FRI) & !isDayOn(SAT) & !isDayOn(SUN);
            if (isEveryday) result = RecurringDays.Everyday;
            else if (isWeekday) result = RecurringDays.Weekday;
            else if (isWeekend) result = RecurringDays.Weekend;
            else result = null;
        }
        return result;
    }


}
