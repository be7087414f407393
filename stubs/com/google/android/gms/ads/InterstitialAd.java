// Stand-in for the Mobile Ads SDK's InterstitialAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * A full-screen ad. There is no ad server here, so a load gets no ad back and reports that to
 * the listener at once; with nothing loaded, show does nothing.
 */
public class InterstitialAd {

	private static final String TAG = "Ads";

	private String adUnitId;
	private AdListener listener;
	private String[] testDeviceIds;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Devices that get test ads. */
	public void setTestDeviceIds(String[] testDeviceIds) {
		this.testDeviceIds = testDeviceIds;
	}

	/** Requests an ad. No server answers, so the listener hears of a failure with no fill. */
	public void loadAd() {
		Log.i(TAG, "no ad for interstitial " + adUnitId + " (test devices "
				+ java.util.Arrays.toString(testDeviceIds) + "): no ad server");
		if (listener != null)
			listener.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL);
	}

	/** Never: no ad server answers here. */
	public boolean isLoaded() {
		return false;
	}

	/** Shows the loaded ad; none is ever loaded here, so it does nothing. */
	public void show() {
		Log.w(TAG, "interstitial " + adUnitId + " not shown: no ad loaded");
	}
}
