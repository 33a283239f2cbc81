// Stand-in for Firebase Analytics (not available here): keeps the current screen it is told, sends nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

public final class FirebaseAnalytics {
	private static FirebaseAnalytics instance;
	private String currentScreen;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
		currentScreen = screenName;
	}

	/**
	 * Firebase Analytics has no such getter; only this stub offers it.
	 */
	public String getCurrentScreen() {
		return currentScreen;
	}
}
