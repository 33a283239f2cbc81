// Stand-in for the Facebook SDK's Session (not available here): no session is ever active or open.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private Session() {
	}

	public static Session getActiveSession() {
		return null;
	}

	public final boolean isOpened() {
		return false;
	}

	/**
	 * Ignores all its arguments, where the SDK updates the session from the login result.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
