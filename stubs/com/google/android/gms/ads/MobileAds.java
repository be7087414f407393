// Stand-in for the Mobile Ads SDK's MobileAds entry point.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.Collections;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Starts the ads SDK. */
public class MobileAds {

	/** Initializes the SDK. No ad network adapters are here, so the status lists none. */
	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		listener.onInitializationComplete(
				new InitializationStatus(Collections.<String, Object>emptyMap()));
	}
}
