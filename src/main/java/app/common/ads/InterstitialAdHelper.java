package app.common.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.util.Logger;

/**
 * Loads and shows one interstitial ad and hears its events; callers subclass it to react. An ad
 * is shown only when the helper is enabled, the remote config turns the ad's key on and an ad is
 * loaded. Enabled by default: MainActivity never enables it, yet expects its ad to show.
 */
public class InterstitialAdHelper extends AdListener {

	/** Set by callers when the ad opened. */
	public boolean adOpened;

	private final Context context;
	private final InterstitialAd ad;
	private final FirebaseRemoteConfig remoteConfig;
	private boolean enabled = true;
	private String adUnitId;
	private String[] testDeviceIds;

	public InterstitialAdHelper(Context context, InterstitialAd ad, FirebaseRemoteConfig remoteConfig) {
		this.context = context;
		this.ad = ad;
		this.remoteConfig = remoteConfig;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setTestDeviceIds(String[] testDeviceIds) {
		this.testDeviceIds = testDeviceIds;
	}

	/** Hands the unit id, test devices and this listener to the ad and loads it. */
	public void loadAd() {
		ad.setAdUnitId(adUnitId);
		ad.setTestDeviceIds(testDeviceIds);
		ad.setAdListener(this);
		ad.loadAd();
	}

	/**
	 * Shows the ad when enabled, the remote config value under getString(keyRes) is "true" and an
	 * ad is loaded. Returns whether it was shown.
	 */
	public boolean showAd(int keyRes) {
		String key = context.getString(keyRes);
		if (!enabled || !"true".equals(remoteConfig.getString(key)) || !ad.isLoaded()) {
			Logger.debug("Ads", "interstitial " + key + " not shown");
			return false;
		}
		ad.show();
		return true;
	}
}
