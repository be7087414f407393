/*
 * Converts a 0–100 percentage into a share of a fixed duration and formats that share as whole
 * minutes.
 */
package net.brivabex.waketime.alarm;

public class TimeScale {

    final long durationMillis;

    public TimeScale(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    /**
     * Values of 0 or below give 0 and values over 100 give the full duration; otherwise it
     * multiplies before dividing so small percentages keep precision, and 25 of an hour gives
     * 900000.
     */
    public long percentToMillis(int percent) {
        if (percent <= 0)
            return 0;
        if (percent > 100) {
            return durationMillis;
        }
        return durationMillis * percent / 100;
    }

    public String formatMinutes(int percent) {
        StringBuilder min = new StringBuilder();
        long timeMillis = percentToMillis(percent);
        long minutes = timeMillis / 1000 / 60;
        if (minutes > 0) {
            min.append(minutes);
        } else {
            min.append("0");
        }
        return min.toString();
    }
}
