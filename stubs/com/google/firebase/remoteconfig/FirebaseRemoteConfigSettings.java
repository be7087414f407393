// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings.
package com.google.firebase.remoteconfig;

/** Config settings: the minimum interval between fetches. */
public class FirebaseRemoteConfigSettings {

	private final long minimumFetchIntervalSeconds;

	FirebaseRemoteConfigSettings(long minimumFetchIntervalSeconds) {
		this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
	}

	/** Builds the settings. */
	public static class Builder {

		private long minimumFetchIntervalSeconds;

		/** Sets the minimum interval between fetches, in seconds. */
		public Builder setMinimumFetchIntervalInSeconds(long seconds) {
			minimumFetchIntervalSeconds = seconds;
			return this;
		}

		/** Builds the settings. */
		public FirebaseRemoteConfigSettings build() {
			return new FirebaseRemoteConfigSettings(minimumFetchIntervalSeconds);
		}
	}
}
