// Stand-in for Firebase Instance ID's InstanceIdResult.
package com.google.firebase.iid;

/** The result of an instance id request. */
public class InstanceIdResult {

	private final String token;

	InstanceIdResult(String token) {
		this.token = token;
	}

	/** The token. */
	public String getToken() {
		return token;
	}
}
