/*
 * Main screen fragment: it inflates the main layout, forwards taps on the about button to
 * MainActivity's shared click handler, and shows a banner ad configured from remote config.
 * MainActivity calls updateAlarmClock to pass a changed alarm down to a nested digital clock
 * fragment, looked up by its tag.
 */
package net.brivabex.waketime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import common.lib.ads.AdHelper;
import net.brivabex.waketime.alarm.Alarm;
import net.brivabex.waketime.clock.DigitalClockFragment;

public class MainFragment extends Fragment {

	public MainFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container,
				false);

		rootView.findViewById(R.id.fAboutFragment).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((MainActivity) getActivity()).onClick(v);
					}
				});

		final FirebaseRemoteConfig firebaseConfig = FirebaseRemoteConfig
				.getInstance();

		final AdHelper bannerAds = new AdHelper(getActivity(),
				firebaseConfig);
		bannerAds.setTestDevices(getResources().getStringArray(
				R.array.adsTestDeviceIds));
		bannerAds.showBanner(rootView.findViewById(R.id.bannerMain),
				R.string.banner_main);

		return rootView;
	}

	void updateAlarmClock(Alarm alarm) {
		Fragment fragment = getChildFragmentManager().findFragmentByTag(
				"fragmentDigitalClock");
		// When the clock fragment is not present under that tag, the alarm change is dropped
		// silently.
		if (fragment != null) {
			((DigitalClockFragment) fragment).onAlarmChanged(alarm);
		}
	}
}
