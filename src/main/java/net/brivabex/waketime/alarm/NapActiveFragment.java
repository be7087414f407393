/*
 * Shows the minutes left on an active nap, whose end time is read once from AlarmStore in
 * onCreate. A Timer started in onResume posts updateCountdown to the main thread once a second.
 * onPause and onDestroy cancel that timer, so the countdown only ticks while the fragment is
 * resumed. If the stored end time has already passed at creation, MainActivity.cancelNap is called
 * and a toast asks for the nap to be set again.
 */
package net.brivabex.waketime.alarm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

import common.lib.ads.AdHelper;
import net.brivabex.waketime.MainActivity;
import net.brivabex.waketime.R;

public class NapActiveFragment extends Fragment {

    Timer timer;
    long endTime;
    private TextView countdownText;

    /**
     * Whole minutes remaining, rounded down; under a minute, including once endTime has passed,
     * shows 0, and 125000 ms left shows 2.
     */
    private void updateCountdown() {
        StringBuilder min = new StringBuilder();
        long remainingMillis = endTime - System.currentTimeMillis();
        if (remainingMillis < 60 * 1000) {
            min.append("0");
        } else {
            long minutes = remainingMillis / 1000 / 60;
            min.append(minutes);
        }

        countdownText.setText(min.toString());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Created here on the main thread so its posts run there, since the TimerTask runs on the
        // Timer's own background thread and must not touch the view.
        final Handler handler = new Handler();

        // Any earlier timer is cancelled first so that two never tick at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCountdown();
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    @Override
    public void onCreate(Bundle savedInstancesState) {
        super.onCreate(savedInstancesState);
        Activity activity = getActivity();
        AlarmStore alarmDb = new AlarmStore(activity);
        // endTime is not read again later, so a nap changed elsewhere shows only once the fragment
        // is recreated.
        endTime = alarmDb.getNap();
        if(endTime <= System.currentTimeMillis()) {
            ((MainActivity) activity).cancelNap();
            Toast.makeText(activity, "Please set NAP again", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_nap_active,
                container,
                false);

        v.findViewById(R.id.tvNapCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = (MainActivity) getActivity();
                activity.cancelNap();
            }
        });


        v.findViewById(R.id.imgNapProfile).setAlpha(0.5f);

        countdownText = v.findViewById(R.id.tvNapTime);
        // Fill the text at once so it is not blank until the first timer tick.
        updateCountdown();

        //banner
        AdView adView = v.findViewById(R.id.bannerNapActive);
        AdHelper adHelper = new AdHelper(getActivity(), com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance());
        adHelper.setTestDevices(getResources().getStringArray(R.array.adsTestDeviceIds));
        adHelper.showBanner(adView, R.string.banner_nap);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }
}
