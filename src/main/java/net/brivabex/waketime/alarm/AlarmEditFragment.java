/*
 * Lets the user create or edit one alarm's time of day, then save it, delete it or leave, with
 * each exit handing the clicked view to MainActivity.onClick. onCreate builds the Alarm from the
 * "alarm" argument, or makes a fresh enabled alarm at the current time. The shared calendar is
 * reloaded from alarm.getTime() before each read or write, so the alarm stays the single source of
 * the time. The time picker dialog writes hour and minute back into the alarm and then calls
 * updateUi. onCreate must run before onCreateView, because the listeners and updateUi rely on
 * alarm and calendar.
 */
package net.brivabex.waketime.alarm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import common.lib.ads.AdHelper;
import app.util.Logger;
import net.brivabex.waketime.MainActivity;
import net.brivabex.waketime.R;

public class AlarmEditFragment extends Fragment {
    Alarm alarm;
    Calendar calendar;
    TextView timeText;

    /**
     * 12-hour clock with an AM/PM marker in the US locale, so 7:05 in the evening shows as
     * 07:05PM.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mma", Locale.US);
    /**
     * True only when an existing alarm came in the arguments; it decides whether the delete row is
     * shown.
     */
    boolean isEditing;

    @Override
    public void onCreate(Bundle savedInstancesState) {
        super.onCreate(savedInstancesState);
        // The arguments bundle must be set even for a new alarm, because getSerializable is called
        // on it unconditionally; a missing "alarm" key means create mode.
        Bundle bundle = getArguments();
        Serializable alarmEdit = bundle.getSerializable("alarm");
        if (alarmEdit == null) {
            alarm = new Alarm();
            alarm.setEnabled(true);
            alarm.setTime(System.currentTimeMillis());
        } else {
            alarm = (Alarm) alarmEdit;
            isEditing = true;
        }

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarm.getTime());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_date_timer,
                container,
                false);


        v.findViewById(R.id.tvTimerCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) getActivity();
                activity.onClick(view);
            }
        });
        v.findViewById(R.id.tvTimerSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the in-memory alarm, including any time chosen in the picker, before
                // MainActivity handles the click.
                AlarmStore alarmDB = new AlarmStore(getActivity());
                alarmDB.save(alarm);
                MainActivity activity = (MainActivity) getActivity();
                activity.onClick(view);
            }
        });
        v.findViewById(R.id.tvTimerTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resync from the alarm so the picker opens on the stored time rather than on
                // whatever the calendar last held.
                calendar.setTimeInMillis(alarm.getTime());
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.fragment_timepicker);

                final TimePicker picker = dialog.findViewById(R.id.timePicker);
                picker.setIs24HourView(false);
                // The hour comes in as 0–23 from HOUR_OF_DAY even though the picker displays
                // 12-hour mode.
                picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                picker.setCurrentMinute(calendar.get(Calendar.MINUTE));


                dialog.findViewById(R.id.tvTimeHHmmCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.tvTimeHHmmSet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Start from the alarm's full timestamp so only hour and minute change and
                        // the date part is kept; picking 7:30 on an alarm stored for some day at
                        // 22:15 gives 07:30 on that same day.
                        calendar.setTimeInMillis(alarm.getTime());
                        calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
                        calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
                        alarm.setTime(calendar.getTimeInMillis());
                        dialog.dismiss();
                        // Refresh the label only after the alarm holds the new time.
                        updateUi();
                    }
                });
                dialog.setCancelable(true);
                dialog.show();
            }
        });
        // timeText must be assigned before updateUi runs at the end of this method.
        timeText = v.findViewById(R.id.tvTimerTime);

        v.findViewById(R.id.lTimerDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.dialog_confirm_delete);
                dialog.setCancelable(true);
                dialog.findViewById(R.id.btnDelCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.btnDelConfirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // MainActivity receives the confirm button's view here, not the delete
                        // row's.
                        dialog.dismiss();
                        new AlarmStore(getActivity()).delete(alarm);
                        MainActivity activity = (MainActivity) getActivity();
                        activity.onClick(v);
                    }
                });
                dialog.show();
            }
        });

        // A new alarm has nothing stored to delete, so the row is hidden unless editing.
        v.findViewById(R.id.lTimerDelete).setVisibility(isEditing ? View.VISIBLE : View.GONE);

        AdView adView = v.findViewById(R.id.bannerWakeupSetting);
        AdHelper adHelper = new AdHelper(getActivity(), com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance());
        adHelper.setTestDevices(getResources().
                getStringArray(R.array.adsTestDeviceIds));
        adHelper.showBanner(adView, R.string.banner_main);

        updateUi();
        return v;
    }

    /**
     * Reloads calendar from the alarm and writes the formatted time to the label, logging the
     * elapsed milliseconds.
     */
    void updateUi() {

        long started = System.currentTimeMillis();
        calendar.setTimeInMillis(alarm.getTime());
        timeText.setText(timeFormat.format(calendar.getTime()));

        long ended = System.currentTimeMillis();
        Logger.error("WakeUpCall", "update ui " + (ended - started) + "ms");

    }
}
