// Stand-in for Firebase's InstanceIdResult (not available here): the installation's push token.
package com.google.firebase.iid;

public class InstanceIdResult {
	private final String token;

	InstanceIdResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
