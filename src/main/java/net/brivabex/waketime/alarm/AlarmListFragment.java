/*
 * Shows the stored alarms as a list, one row per alarm with its time, repeat days, contact picture
 * and an enable toggle. onCreate builds the store, adapter, calendar, colours and time formatter.
 * onResume reloads every alarm from AlarmStore, sorts them by time of day and refreshes the
 * adapter, so changes made on other screens appear when the list returns. Tapping a row or the
 * empty view hands off to MainActivity to edit or create an alarm, while the toggle saves its
 * change straight to the store.
 */
package net.brivabex.waketime.alarm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.brivabex.views.CircleImageView;
import net.brivabex.waketime.MainActivity;
import net.brivabex.waketime.R;

public class AlarmListFragment extends Fragment {

    AlarmAdapter adapter;
    AlarmStore alarmStore;
    /**
     * Replaced on every onResume and null until the first resume, a case getCount handles.
     */
    List<Alarm> alarms;

    @Override
    public void onResume() {
        super.onResume();
        // refresh
        Collections.sort(alarms = new AlarmStore(getActivity()).loadAll());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alarmStore = new AlarmStore(getActivity());
        adapter = new AlarmAdapter();
        calendar = Calendar.getInstance();
        activeColor = this.getResources().getColor(R.color.colorTextDayActive);
        inactiveColor = this.getResources().getColor(R.color.colorTextDayInactive);
        // The pattern "hh:mma" with the US locale gives 12-hour text such as 07:05AM, whatever the
        // device language.
        timeFormat = new SimpleDateFormat("hh:mma", Locale.US);
    }

    /**
     * One instance is shared by all rows; getView resets its time before formatting each row.
     */
    Calendar calendar;
    int activeColor;
    int inactiveColor;
    SimpleDateFormat timeFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_alarm_list, container, false);

        ListView list = view.findViewById(R.id.listAlarm);
        list.setClickable(true);
        // ListView shows this view whenever the adapter count is 0, and tapping it opens the
        // screen for creating a new alarm.
        list.setEmptyView(view.findViewById(R.id.emptyAlarm));
        view.findViewById(R.id.emptyAlarm).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((MainActivity) getActivity()).showNewAlarm();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up by position in the current sorted list, which is the same order the
                // adapter draws.
                Alarm alarm = alarms.get(position);
                ((MainActivity) getActivity()).showAlarmFragment(alarm, alarm.getMode());
            }
        });
        list.setAdapter(adapter);

        return view;
    }

    class AlarmAdapter extends BaseAdapter {

        /**
         * Holds the holder of whichever row was bound last; getView reassigns it for every row.
         */
        ViewHolder holder;

        @Override
        public long getItemId(int position) {
            // Derived from the uuid's hash, so ids follow alarms rather than positions.
            return getItem(position).getUuid().hashCode();
        }

        @Override
        public Alarm getItem(int position) {
            return alarms.get(position);
        }

        @Override
        public int getCount() {
            return alarms != null ? alarms.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated and wired only when ListView has no view to recycle; a recycled
            // row reuses the holder stored in its tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_scheduled_alarm, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.profileImage = convertView.findViewById(R.id.imgProfileSchduled);
                holder.dayText = convertView.findViewById(R.id.tvScheduledDay);
                holder.timeText = convertView.findViewById(R.id.tvScheduledTime);
                holder.sunText = convertView.findViewById(R.id.tvSon);
                holder.monText = convertView.findViewById(R.id.tvMon);
                holder.tueText = convertView.findViewById(R.id.tvTue);
                holder.wedText = convertView.findViewById(R.id.tvWed);
                holder.thuText = convertView.findViewById(R.id.tvThu);
                holder.friText = convertView.findViewById(R.id.tvFri);
                holder.satText = convertView.findViewById(R.id.tvSat);
                holder.dayInWeekContainer = convertView.findViewById(R.id.lvDayInWeekContainer);
                holder.daysListContainer = convertView.findViewById(R.id.lvDaysListContainer);
                holder.enableButton = convertView.findViewById(R.id.btnAlarmEnable);
                holder.enableButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is attached once per inflated row, so it reads the position
                        // from the tag set on each bind, which keeps a recycled row pointed at its
                        // current alarm.
                        int position = (Integer) v.getTag();
                        Alarm alarm = getItem(position);
                        // Flips the alarm object held in the list, so the redraw shows the new
                        // state without a reload, and then saves the change.
                        alarm.setEnabled(!(alarm.isEnabled()));
                        alarmStore.save(alarm);
                        // update main alarm
                        ((MainActivity)getActivity()).refreshMainAlarm(alarm);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            else holder = (ViewHolder) convertView.getTag();

            Alarm alarm = getItem(position);
            Alarm.RecurringDays repeat = alarm.getRepeat();

            // A preset repeat shows its enum name, such as Weekday; any other day set, and any
            // alarm in Date mode, shows the per-day row instead.
            if (alarm.getRepeat() != null) {
                holder.daysListContainer.setVisibility(View.GONE);
                holder.dayInWeekContainer.setVisibility(View.VISIBLE);
                holder.dayText.setText(repeat.toString());
            } else {
                holder.daysListContainer.setVisibility(View.VISIBLE);
                holder.dayInWeekContainer.setVisibility(View.GONE);
            }
            // Colours are set even while the day row is hidden, so a recycled row never keeps
            // another alarm's colours.
            holder.sunText.setTextColor(alarm.isDayOn(Alarm.SUN) ? activeColor : inactiveColor);
            holder.monText.setTextColor(alarm.isDayOn(Alarm.MON) ? activeColor : inactiveColor);
            holder.tueText.setTextColor(alarm.isDayOn(Alarm.TUE) ? activeColor : inactiveColor);
            holder.wedText.setTextColor(alarm.isDayOn(Alarm.WED) ? activeColor : inactiveColor);
            holder.thuText.setTextColor(alarm.isDayOn(Alarm.THU) ? activeColor : inactiveColor);
            holder.friText.setTextColor(alarm.isDayOn(Alarm.FRI) ? activeColor : inactiveColor);
            holder.satText.setTextColor(alarm.isDayOn(Alarm.SAT) ? activeColor : inactiveColor);

            holder.enableButton.setSelected(alarm.isEnabled());
            // Read back by the enable button's click listener to find this row's alarm.
            holder.enableButton.setTag(position);
            calendar.setTimeInMillis(alarm.getTime());
            holder.timeText.setText(timeFormat.format(calendar.getTime()));

            // Compares with the resource string as the receiver, so a null callyId falls through
            // without a null dereference to contact_unknown, as in the clock.
            if (getString(R.string.cally_my).equals(alarm.getCallyId())) holder.profileImage.setImageResource(R.drawable.grid_icon_cally);
            else if (getString(R.string.cally_man).equals(alarm.getCallyId())) holder.profileImage.setImageResource(R.drawable.grid_icon_men);
            else if (getString(R.string.cally_woman).equals(alarm.getCallyId())) holder.profileImage.setImageResource(R.drawable.grid_icon_women);
            else holder.profileImage.setImageResource(R.drawable.contact_unknown);
            return convertView;
        }
    }

    class ViewHolder {
        CircleImageView profileImage;
        TextView dayText;
        TextView timeText;
        TextView sunText;
        TextView monText;
        TextView tueText;
        TextView wedText;
        TextView thuText;
        TextView friText;
        TextView satText;
        Button enableButton;
        View daysListContainer;
        View dayInWeekContainer;
    }
}
