// Stand-in for the Mobile Ads SDK's initialization status.
package com.google.android.gms.ads.z;

import java.util.Map;

/** The initialization status: the state of each ad network adapter, by adapter name. */
public class b_2 {

	private final Map<String, ?> adapters;

	public b_2(Map<String, ?> adapters) {
		this.adapters = adapters;
	}

	/** The adapter states by adapter name. */
	public Map<String, ?> a() {
		return adapters;
	}
}
