// Stand-in for the Mobile Ads SDK's AdListener.
package com.google.android.gms.ads;

/** Hears what happens to an ad; each hook does nothing unless overridden. */
public abstract class AdListener {

	/** The error code of a request that got no ad back. */
	public static final int ERROR_CODE_NO_FILL = 3;

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
