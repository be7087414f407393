/*
 * Shows a four-digit 12-hour clock with AM/PM and a day label, giving the time of the next alarm
 * from AlarmScheduler when there is one and the live current time otherwise. onCreate builds the
 * scheduler and the shared calendar, onCreateView binds the views and calls refresh, and onResume
 * and onAlarmChanged call refresh again, while onPause cancels the timer. refresh looks up the
 * next alarm, toggles the profile image and next-alarm label, and either starts a one-second Timer
 * that posts through a Handler or pins the calendar to the alarm time. Every redraw goes through
 * updateDisplay, which reads the calendar it is given.
 */
package net.brivabex.waketime.clock;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.brivabex.views.CircleImageView;
import net.brivabex.waketime.R;
import net.brivabex.waketime.alarm.Alarm;
import net.brivabex.waketime.alarm.AlarmScheduler;

/**
 * A simple {@link Fragment} subclass.
 */
public class DigitalClockFragment extends Fragment {
    Typeface typeface;
    AlarmScheduler alarmScheduler;
    TextView[] digitViews;
    CircleImageView profileImageView;
    TextView amPmView;
    TextView dayOfWeekView;
    Timer timer;
    Calendar calendar;
    Alarm alarm = null;
    boolean alarmChanged;
    TextView nextAlarmView;

    /**
     * Splits hour and minute into tens and units digits, e.g. 9:05 PM gives HOUR 9 as "0" "9" and
     * MINUTE 5 as "0" "5"; Calendar.HOUR runs 0 to 11, so twelve o'clock shows as 00.
     */
    private void updateDisplay(Calendar calendar) {
        digitViews[0].setText("" + calendar.get(Calendar.HOUR) / 10);
        digitViews[1].setText("" + calendar.get(Calendar.HOUR) % 10);

        digitViews[2].setText("" + calendar.get(Calendar.MINUTE) / 10);
        digitViews[3].setText("" + calendar.get(Calendar.MINUTE) % 10);

        switch (calendar.get(Calendar.AM_PM)) {
            case Calendar.AM:
                amPmView.setText("AM");
                break;
            case Calendar.PM:
                amPmView.setText("PM");
                break;
        }

        Calendar cur = Calendar.getInstance();

        // "TODAY" needs an alarm and a date equal to the current one; checking YEAR as well keeps
        // the same day number in another year from matching. With no alarm the weekday name is
        // shown.
        if (alarm != null && cur.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)
                && cur.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            dayOfWeekView.setText("TODAY");
        } else {
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    dayOfWeekView.setText("SUNDAY");
                    break;
                case Calendar.MONDAY:
                    dayOfWeekView.setText("MONDAY");
                    break;
                case Calendar.TUESDAY:
                    dayOfWeekView.setText("TUESDAY");
                    break;
                case Calendar.WEDNESDAY:
                    dayOfWeekView.setText("WEDNESDAY");
                    break;
                case Calendar.THURSDAY:
                    dayOfWeekView.setText("THURSDAY");
                    break;
                case Calendar.FRIDAY:
                    dayOfWeekView.setText("FRIDAY");
                    break;
                case Calendar.SATURDAY:
                    dayOfWeekView.setText("SATURDAY");
                    break;
            }
        }
    }

    private void refresh() {
        // A Handler built with no Looper argument uses the calling thread's looper; refresh runs
        // from lifecycle callbacks, so ticks are posted back to that thread.
        final Handler handler = new Handler();

        // Stops the previous timer so repeated refresh calls never leave two timers ticking.
        if (timer != null) {
            timer.cancel();
        }

        // Kept only to decide alarmChanged below.
        Alarm lastAlarm = alarm;

        alarm = alarmScheduler.findNextAlarm(System.currentTimeMillis());

        int visibility = profileImageView.getVisibility(),
                targetVisibility = alarm == null ? View.GONE : View.VISIBLE;

        if (targetVisibility == View.VISIBLE && visibility != targetVisibility) {
            profileImageView.setVisibility(targetVisibility);
            profileImageView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_clock));
        } else if (targetVisibility == View.GONE && visibility != targetVisibility) {
            profileImageView.setVisibility(View.GONE);
        }

        // The flag is true when an alarm appears or differs by equals, false when there is none or
        // it was removed; when both alarms are equal it is left as it was.
        if (lastAlarm == null && alarm == null) {
            alarmChanged = false;
        } else if (lastAlarm == null && alarm != null) {
            alarmChanged = true;
        } else if (lastAlarm != null && alarm == null) {
            alarmChanged = false;
        } else if (!lastAlarm.equals(alarm)) {
            alarmChanged = true;
        }

        nextAlarmView.setVisibility(alarm != null ? View.VISIBLE : View.GONE);

        if (alarm == null) {
            // Ticks start at once (delay 0) and repeat every 1000 ms until the timer is cancelled.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread, so calendar and the views are
                    // updated through the handler. A tick still queued when an alarm appears is
                    // skipped, so it does not overwrite the alarm time.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (alarm != null) return;
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            updateDisplay(calendar);
                        }
                    });
                }
            }, 0, 1000);
        } else {

            // Picks the profile image by matching the alarm's callyId against string resources; an
            // id matching none of the three gets contact_unknown.
            if (getString(R.string.cally_my).equals(alarm.getCallyId())) {
                profileImageView.setImageResource(R.drawable.grid_icon_cally);
            } else if (getString(R.string.cally_man).equals(alarm.getCallyId())) {
                profileImageView.setImageResource(R.drawable.grid_icon_men);
            } else if (getString(R.string.cally_woman).equals(alarm.getCallyId())) {
                profileImageView.setImageResource(R.drawable.grid_icon_women);
            } else {
                profileImageView.setImageResource(R.drawable.contact_unknown);
            }

            if (alarmChanged) {
                Animation zoomInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
                nextAlarmView.startAnimation(zoomInAnimation);
                // Clearing the flag limits the zoom animation to one per alarm change.
                alarmChanged = false;
            }

            // The calendar is pinned to the alarm time, so the digits show when the alarm rings,
            // not the current time.
            calendar.setTimeInMillis(alarm.getTime());
            updateDisplay(calendar);
        }
    }

    public DigitalClockFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        updateDisplay(calendar);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (timer != null) {
            // The ticking stops while paused; onResume's refresh starts a new timer if no alarm is
            // set.
            timer.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs an attached activity for its assets; the typeface is applied to the views in
        // onCreateView.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "Helvetica-Light.otf");
        // Filled in onCreateView, so updateDisplay must not run before the view exists.
        digitViews = new TextView[4];
        calendar = Calendar.getInstance();

        alarmScheduler = new AlarmScheduler(getActivity());
        // Looking the alarm up here makes the first refresh see the same alarm as lastAlarm, so
        // equals holds, alarmChanged stays false and the label is not animated on first display.
        alarm = alarmScheduler.findNextAlarm(System.currentTimeMillis());

        if (alarm != null) {
            calendar.setTimeInMillis(alarm.getTime());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_digitalclock, container, false);

        profileImageView = view.findViewById(R.id.imgProfileActive);
        // The profile image is drawn half transparent.
        profileImageView.setAlpha(.5f);

        digitViews[0] = view.findViewById(R.id.tvH1);
        digitViews[1] = view.findViewById(R.id.tvH2);

        TextView separatorView = view.findViewById(R.id.tvC1);

        digitViews[2] = view.findViewById(R.id.tvM1);
        digitViews[3] = view.findViewById(R.id.tvM2);

        amPmView = view.findViewById(R.id.tvAMPM);
        amPmView.setTypeface(typeface);

        dayOfWeekView = view.findViewById(R.id.tvDOW);
        dayOfWeekView.setTypeface(typeface);

        for (TextView textView : digitViews) {
            textView.setTypeface(typeface);
        }

        separatorView = view.findViewById(R.id.tvC1);
        separatorView.setTypeface(typeface);

        nextAlarmView = view.findViewById(R.id.tvNext);

        // Must come after the view lookups, since refresh touches profileImageView and
        // nextAlarmView.
        refresh();
        updateDisplay(calendar);

        return view;
    }

    /**
     * Looks the next alarm up again from alarmScheduler rather than from the alarm passed in.
     */
    public void onAlarmChanged(Alarm alarm) {
        refresh();
        updateDisplay(calendar);
    }
}
