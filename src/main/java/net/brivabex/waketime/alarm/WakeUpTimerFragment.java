/*
 * Shows an editing screen for one wake-up alarm and saves it or deletes it. The alarm is either
 * passed in through the "alarm" argument or created fresh with default values. Every control
 * changes the shared alarm object in place and then calls updateUi to redraw the time label, the
 * repeat presets and the day grid from it. The shared calendar is reused for every time
 * calculation on that alarm. The alarm is written to AlarmStore only when Set is pressed, and only
 * once a video is chosen; confirmed deletion also goes through AlarmStore. After either, the click
 * is handed to MainActivity.
 */
package net.brivabex.waketime.alarm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import common.lib.ads.AdHelper;
import app.common.DialogHelper;
import app.util.Logger;
import net.brivabex.waketime.MainActivity;
import net.brivabex.waketime.R;
import net.brivabex.waketime.adapter.ContactAdapter;

public class WakeUpTimerFragment extends Fragment {
    ContactAdapter callyAdapter;
    /**
     * Twelve-hour time with an AM/PM marker and US symbols, so 7:05 in the morning shows as
     * 07:05AM.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mma", Locale.US);
    Alarm alarm;
    /**
     * A scratch calendar shared by onCreate, the picker dialog and updateUi; each of them first
     * loads it from the alarm's time.
     */
    Calendar calendar;
    TextView timeText, everydayText, weekdayText, weekendText;
    DayAdapter dayOfWeekAdapter;
    /**
     * True only when an alarm was passed in. It controls whether the delete button is shown and
     * whether the video grid starts with a selection.
     */
    boolean hasExistingAlarm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
        // Yields a whole number from 2 to 9. For example, a random value of 0.437 gives 43.7 % 8 =
        // 3.7, plus 2 is 5.7, which truncates to 5 seconds.
        final int delaySecond = (int) (Math.random() * 100 % 8 + 2);
        calendar.set(Calendar.SECOND, delaySecond);
        // The default for a new alarm is two minutes from now; add() rolls the hour and the date
        // over when needed.
        calendar.add(Calendar.MINUTE, 2);
        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments bundle even for a new alarm.
        Serializable obj = getArguments().getSerializable("alarm");

        if (obj == null) {
            // A new alarm starts enabled, repeats every day and rings at the default time computed
            // above.
            alarm = new Alarm();
            alarm.setEnabled(true);
            alarm.setTime(calendar.getTimeInMillis());
            alarm.setRepeat(Alarm.RecurringDays.Everyday);
        } else {
            alarm = (Alarm) obj;
            hasExistingAlarm = true;
        }

        // Points the calendar at the alarm's time, whichever branch supplied the alarm.
        calendar.setTimeInMillis(alarm.getTime());
        dayOfWeekAdapter = new DayAdapter(alarm, getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_wakeup_timer, parent, false);
        final View btnSet = view.findViewById(R.id.tvTimerSet);

        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs a chosen video; without one a dialog explains this and nothing is
                // stored.
                if (alarm.getCallyId() == null) {
                    DialogHelper.show(getActivity(), "No video!", "Please select a man or woman video and then set an alarm again.");
                    return;
                }
                AlarmStore store = new AlarmStore(getActivity());
                store.save(alarm);

                MainActivity act = (MainActivity) getActivity();
                // The clicked button is forwarded so MainActivity can react to leaving this
                // screen.
                act.onClick(view);
            }
        });


        view.findViewById(R.id.tvTimerTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the alarm's current hour and minute, read through the
                // calendar.
                calendar.setTimeInMillis(alarm.getTime());
                final Dialog d = new Dialog(getActivity());
                d.setContentView(R.layout.fragment_timepicker);
                final TimePicker picker = d.findViewById(R.id.timePicker);
                picker.setIs24HourView(false);
                picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                picker.setCurrentMinute(calendar.get(Calendar.MINUTE));

                d.findViewById(R.id.tvTimeHHmmCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d.dismiss();
                    }
                });

                d.findViewById(R.id.tvTimeHHmmSet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Keeps the date and seconds of the stored time and replaces only the hour
                        // and the minute. For example, 07:05:05 set to 06:30 becomes 06:30:05 on
                        // the same day.
                        calendar.setTimeInMillis(alarm.getTime());
                        calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                        calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
                        alarm.setTime(calendar.getTimeInMillis());
                        d.dismiss();
                        updateUi();
                    }
                });
                d.setCancelable(true);
                d.show();
            }
        });
        timeText = view.findViewById(R.id.tvTimerTime);
        everydayText = view.findViewById(R.id.tvEveryday);
        everydayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three preset labels work like radio buttons: each sets one repeat mode and
                // redraws so that only its label is highlighted.
                alarm.setRepeat(Alarm.RecurringDays.Everyday);
                updateUi();
            }
        });
        weekdayText = view.findViewById(R.id.tvWeekday);
        weekdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alarm.setRepeat(Alarm.RecurringDays.Weekday);
                updateUi();
            }
        });

        weekendText = view.findViewById(R.id.tvWeekend);
        weekendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alarm.setRepeat(Alarm.RecurringDays.Weekend);
                updateUi();
            }
        });

        final View deleteButton = view.findViewById(R.id.lTimerDelete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View clickView) {

                final Dialog d = new Dialog(getActivity());
                d.setContentView(R.layout.dialog_confirm_delete);
                d.setCancelable(true);

                d.findViewById(R.id.btnDelCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d.dismiss();
                    }
                });

                d.findViewById(R.id.btnDelConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletion happens only after confirmation. The confirm button's view, not
                        // the delete button's, is passed on to MainActivity.
                        d.dismiss();
                        AlarmStore store = new AlarmStore(getActivity());
                        store.delete(alarm);

                        MainActivity act = (MainActivity) getActivity();
                        act.onClick(view);
                    }
                });

                d.show();
            }
        });

        // A new alarm has nothing stored yet, so there is nothing to delete.
        deleteButton.setVisibility(hasExistingAlarm ? View.VISIBLE : View.GONE);

        GridView dayOfWeek = view.findViewById(R.id.gridDayOfWeek);

        dayOfWeek.setAdapter(dayOfWeekAdapter);
        dayOfWeek.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, final View v,
                                    int position, long id) {
                // Grid positions 0 to 6 map to day numbers 1 to 7, and each tap flips that day.
                // For example, tapping position 2 turns day 3 on if it was off.
                switch (position) {
                    case 0:
                        alarm.setDay(!alarm.isDayOn(1), 1);
                        break;
                    case 1:
                        alarm.setDay(!alarm.isDayOn(2), 2);
                        break;
                    case 2:
                        alarm.setDay(!alarm.isDayOn(3), 3);
                        break;
                    case 3:
                        alarm.setDay(!alarm.isDayOn(4), 4);
                        break;
                    case 4:
                        alarm.setDay(!alarm.isDayOn(5), 5);
                        break;
                    case 5:
                        alarm.setDay(!alarm.isDayOn(6), 6);
                        break;
                    case 6:
                        alarm.setDay(!alarm.isDayOn(7), 7);
                        break;
                }
                updateUi();
            }
        });

        setupAds(view);

        // Draws the initial state once all the labels are found. updateUi does not use the video
        // adapter, so it may run before that adapter exists.
        updateUi();

        final GridView cally = view.findViewById(R.id.gridCally);
        cally.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks the tapped tile and stores its key as the alarm's video, which the Set
                // button then requires.
                callyAdapter.selectPosition(i);
                alarm.setCallyId(callyAdapter.getItem(i).key);
            }
        });

        // Built after the click listener is attached but before the grid gets its adapter, so it
        // is in place before any tile can be tapped.
        callyAdapter = new ContactAdapter(getActivity().getApplication());
        if (hasExistingAlarm) {
            // A new alarm keeps the grid unselected and its video id null until the user picks
            // one.
            callyAdapter.setSelectedKey(alarm.getCallyId());
        }

        cally.setAdapter(callyAdapter);

        return view;
    }

    void setupAds(View view) {
        // The ad helper reads FirebaseRemoteConfig, and devices listed in adsTestDeviceIds are
        // registered as test devices before the banner loads.
        AdHelper ah = new AdHelper(getActivity(), FirebaseRemoteConfig.getInstance());
        ah.setTestDevices(getResources().getStringArray(R.array.adsTestDeviceIds));

        AdView bannerAd = view.findViewById(R.id.bannerWakeupSetting);
        ah.showBanner(bannerAd, R.string.banner_main);
    }

    /**
     * Redraws every alarm-dependent view from the alarm object. Each handler calls it after
     * changing the alarm, so nothing else keeps the labels in step.
     */
    void updateUi() {
        long t = System.currentTimeMillis();

        int activeDayColor = getResources().getColor(R.color.colorTextDayActive);
        int inactiveDayColor = getResources().getColor(R.color.colorTextDayInactive);

        Alarm.RecurringDays recurring = alarm.getRepeat();
        // With no repeat mode set, all three preset labels are drawn as inactive.
        if (recurring != null) {
            switch (recurring) {
                case Everyday:
                    everydayText.setTextColor(activeDayColor);
                    everydayText.setBackgroundResource(R.drawable.button_weekday_active);
                    weekdayText.setTextColor(inactiveDayColor);
                    weekdayText.setBackground(null);
                    weekendText.setTextColor(inactiveDayColor);
                    weekendText.setBackground(null);
                    break;
                case Weekday:
                    everydayText.setTextColor(inactiveDayColor);
                    everydayText.setBackground(null);
                    weekdayText.setTextColor(activeDayColor);
                    weekdayText.setBackgroundResource(R.drawable.button_weekday_active);
                    weekendText.setTextColor(inactiveDayColor);
                    weekendText.setBackground(null);
                    break;
                case Weekend:
                    everydayText.setTextColor(inactiveDayColor);
                    everydayText.setBackground(null);
                    weekdayText.setTextColor(inactiveDayColor);
                    weekdayText.setBackground(null);
                    weekendText.setTextColor(activeDayColor);
                    weekendText.setBackgroundResource(R.drawable.button_weekday_active);
                    break;
            }
        } else {
            everydayText.setTextColor(inactiveDayColor);
            everydayText.setBackground(null);
            weekdayText.setTextColor(inactiveDayColor);
            weekdayText.setBackground(null);
            weekendText.setTextColor(inactiveDayColor);
            weekendText.setBackground(null);
        }

        // The time label shows the alarm's time through the shared calendar. For example, 19:30
        // shows as 07:30PM.
        calendar.setTimeInMillis(alarm.getTime());
        timeText.setText(timeFormat.format(calendar.getTime()));
        // Lets the day grid re-read the alarm's days, since a tap only changed the model.
        dayOfWeekAdapter.notifyDataSetChanged();
        // Logs how long the redraw took, measured from the timestamp taken at the start.
        Logger.debug("WakeUpCall", "update ui " + (System.currentTimeMillis() - t) + "ms");
    }


}
