// Stand-in for the Mobile Ads SDK's initialization-complete listener.
package com.google.android.gms.ads.z;

/** Called when the ads SDK has initialized. */
public interface c_2 {
	void a(b_2 status);
}
