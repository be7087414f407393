// Stand-in for the Mobile Ads SDK's entry point (initialize).
package com.google.android.gms.ads;

import android.content.Context;

import java.util.Collections;

import com.google.android.gms.ads.z.b_2;
import com.google.android.gms.ads.z.c_2;

/** Starts the ads SDK. */
public class n {

	/** Initializes the SDK. No ad network adapters are here, so the status lists none. */
	public static void a(Context context, c_2 listener) {
		listener.a(new b_2(Collections.<String, Object>emptyMap()));
	}
}
