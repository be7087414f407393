// Stand-in for the Mobile Ads SDK's AdView (banner).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * A banner ad view for layouts. There is no ad server here, so a load gets no ad back: the
 * listener hears of the failure at once and the view stays empty.
 */
public class AdView extends FrameLayout {

	private AdListener listener;
	private String[] testDeviceIds;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Devices that get test ads. */
	public void setTestDeviceIds(String[] testDeviceIds) {
		this.testDeviceIds = testDeviceIds;
	}

	/** Requests a banner. No server answers, so the listener hears of a failure with no fill. */
	public void loadAd() {
		Log.i("Ads", "no banner ad (test devices " + java.util.Arrays.toString(testDeviceIds)
				+ "): no ad server");
		if (listener != null)
			listener.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL);
	}
}
