// Stand-in for the Mobile Ads SDK's initialization status.
package com.google.android.gms.ads.initialization;

import java.util.Map;

/** The initialization status: the state of each ad network adapter, by adapter name. */
public class InitializationStatus {

	private final Map<String, ?> adapters;

	public InitializationStatus(Map<String, ?> adapters) {
		this.adapters = adapters;
	}

	/** The adapter states by adapter name. */
	public Map<String, ?> getAdapterStatusMap() {
		return adapters;
	}
}
