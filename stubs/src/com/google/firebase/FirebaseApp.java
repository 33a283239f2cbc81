// Stand-in for Firebase's FirebaseApp (not available here): a named app bound to the application context.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	private final Context context;

	private FirebaseApp(Context context) {
		this.context = context;
	}

	/**
	 * Options and name are ignored, where Firebase registers the app and rejects a name already in
	 * use.
	 */
	public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
		return new FirebaseApp(context.getApplicationContext());
	}

	public Context getApplicationContext() {
		return context;
	}
}
