// Stand-in for the Mobile Ads SDK's initialization-complete listener.
package com.google.android.gms.ads.initialization;

/** Called when the ads SDK has initialized. */
public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus status);
}
