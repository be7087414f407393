/*
 * Supplies a seven-cell row of weekday initials, Sunday first, for one alarm, and marks each day
 * the alarm is on with a red circle background. Cell position 0–6 maps to Calendar.SUNDAY through
 * SATURDAY, and getView checks each one with alarm.isDayOn. Views are recycled through a
 * DayViewHolder stored in each view's tag. The alarm is read on every getView, so changes to its
 * days show after the list redraws.
 */
package net.brivabex.waketime.alarm;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;

import net.brivabex.waketime.R;

public class DayAdapter extends BaseAdapter {

    Activity activity;
    Alarm alarm;

    DayAdapter(Alarm alarm, Activity activity) {
        this.activity = activity;
        this.alarm = alarm;
    }

    @Override
    public int getCount() {
        // One cell per weekday, fixed.
        return 7;
    }

    @Override
    public String getItem(int position) {
        // Initials only, so positions 2 and 4 both show T and positions 0 and 6 both show S;
        // out-of-range positions give an empty string.
        switch (position) {
            case 0:
                return "S";
            case 1:
                return "M";
            case 2:
                return "T";
            case 3:
                return "W";
            case 4:
                return "T";
            case 5:
                return "F";
            case 6:
                return "S";
            default:
                return "";
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DayViewHolder holder;
        View view;

        //reuse if possible
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_day, parent, false);
            holder = new DayViewHolder();
            view.setTag(holder);
            holder.title = view.findViewById(R.id.textViewDayTitle);
            holder.background = view.findViewById(R.id.lDayTitle);
        } else {
            view = convertView;
            holder = (DayViewHolder) view.getTag();
        }

        holder.title.setText(getItem(position));

        // Position n checks Calendar day n+1 (3 is WEDNESDAY). Both branches set the background,
        // because a recycled view may still show the previous cell's circle.
        switch (position) {
            case 0:
                if (alarm.isDayOn(Calendar.SUNDAY)) {
                    holder.background.setBackgroundResource(R.drawable.circle_red);
                } else
                    holder.background.setBackground(null);
                break;
            case 1:
                if (alarm.isDayOn(Calendar.MONDAY)) {
                    holder.background.setBackgroundResource(R.drawable.circle_red);
                } else
                    holder.background.setBackground(null);
                break;
            case 2:
                if (alarm.isDayOn(Calendar.TUESDAY)) {
                    holder.background.setBackgroundResource(R.drawable.circle_red);
                } else
                    holder.background.setBackground(null);
                break;
            case 3:
                if (alarm.isDayOn(Calendar.WEDNESDAY)) {
                    holder.background.setBackgroundResource(R.drawable.circle_red);
                } else
                    holder.background.setBackground(null);
                break;
            case 4:
                if (alarm.isDayOn(Calendar.THURSDAY)) {
                    holder.background.setBackgroundResource(R.drawable.circle_red);
                } else
                    holder.background.setBackground(null);
                break;
            case 5:
                if (alarm.isDayOn(Calendar.FRIDAY)) {
                    holder.background.setBackgroundResource(R.drawable.circle_red);
                } else
                    holder.background.setBackground(null);
                break;
            case 6:
                if (alarm.isDayOn(Calendar.SATURDAY)) {
                    holder.background.setBackgroundResource(R.drawable.circle_red);
                } else
                    holder.background.setBackground(null);
                break;
        }


        return view;
    }

    /**
     * Child views for one cell, cached in the cell's tag so getView skips findViewById on reuse.
     */
    class DayViewHolder {
        TextView title;
        View background;
    }
}
