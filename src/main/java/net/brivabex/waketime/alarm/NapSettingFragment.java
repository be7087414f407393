/*
 * Lets the user choose a nap length of up to one hour on a circular seek bar and stores the nap's
 * end time. TimeScale turns the bar's 0–100 progress into milliseconds of that hour, shown as
 * whole minutes while dragging. On Set, the current time plus that length is saved as the nap end
 * through AlarmStore before MainActivity handles the click.
 */
package net.brivabex.waketime.alarm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;

import net.brivabex.view.CircleSeekBar;
import common.lib.ads.AdHelper;
import net.brivabex.waketime.MainActivity;
import net.brivabex.waketime.R;

public class NapSettingFragment extends Fragment {

    private TextView timeText;
    private int progress;

    /**
     * Maps progress 0–100 to 0–60 minutes: 9 gives 324000 ms, shown as 5.
     */
    TimeScale converter = new TimeScale(60 * 60 * 1000);

    private void updateTimeText() {
        timeText.setText(converter.formatMinutes(progress));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_nap_timer,
                container,
                false);


        v.findViewById(R.id.tvNapCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) getActivity();
                activity.onClick(view);
            }
        });
        View setButton = v.findViewById(R.id.tvNapSet);
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress 50 makes the nap end 30 minutes (1800000 ms) after now.
                long setTime = System.currentTimeMillis()
                        + converter.percentToMillis(progress);

                AlarmStore alarmDB = new AlarmStore(getActivity());
                alarmDB.setNap(setTime);
                MainActivity activity = (MainActivity) getActivity();
                activity.onClick(view);
            }
        });

        CircleSeekBar seekbar = v.findViewById(R.id.seekbarNap);
        seekbar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircleSeekBar circleSeekBar, int curProcess) {
                // Progress below 9 is pushed back to 9 on the bar itself, a floor of 5 displayed
                // minutes, since 9% of an hour is 5.4 minutes.
                if (curProcess < 9) {
                    curProcess = 9;
                    circleSeekBar.setCurProcess(curProcess);
                }
                progress = curProcess;
                updateTimeText();
            }
        });
        seekbar.setMinProcess(9);
        timeText = v.findViewById(R.id.tvNapTime);

        // Start at the minimum so Set works without touching the bar.
        progress = 9;
        updateTimeText();

        //banner
        AdView adView = v.findViewById(R.id.bannerNapSetting);
        AdHelper adHelper = new AdHelper(getActivity(), com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance());
        adHelper.setTestDevices(getResources().getStringArray(R.array.adsTestDeviceIds));
        adHelper.showBanner(adView, R.string.banner_nap);

        return v;
    }
}
