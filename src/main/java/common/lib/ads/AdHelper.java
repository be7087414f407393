package common.lib.ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.util.Logger;

/**
 * Shows banner ads that the remote config turns on.
 */
public class AdHelper {

	private final Context context;
	private final FirebaseRemoteConfig remoteConfig;
	private String[] testDevices;

	public AdHelper(Context context, FirebaseRemoteConfig remoteConfig) {
		this.context = context;
		this.remoteConfig = remoteConfig;
	}

	public void setTestDevices(String[] testDevices) {
		this.testDevices = testDevices;
	}

	/**
	 * Loads a banner into adView when the remote config value under getString(keyRes) is "true";
	 * otherwise hides the view.
	 */
	public void showBanner(AdView adView, int keyRes) {
		final String key = context.getString(keyRes);
		if (!"true".equals(remoteConfig.getString(key))) {
			adView.setVisibility(View.GONE);
			return;
		}
		adView.setTestDeviceIds(testDevices);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Logger.debug("Ads", "banner " + key + " failed to load: " + errorCode);
			}
		});
		adView.loadAd();
	}
}
