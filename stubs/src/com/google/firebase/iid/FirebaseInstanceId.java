// Stand-in for Firebase's FirebaseInstanceId (not available here): one random token per installation, kept in SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
	private final FirebaseApp app;

	private FirebaseInstanceId(FirebaseApp app) {
		this.app = app;
	}

	public static FirebaseInstanceId getInstance(FirebaseApp app) {
		return new FirebaseInstanceId(app);
	}

	public Task<InstanceIdResult> getInstanceId() {
		SharedPreferences prefs = app.getApplicationContext().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null) {
			// The token is a random UUID made on the device, where Firebase issues tokens from its
			// servers.
			token = UUID.randomUUID().toString();
			prefs.edit().putString("token", token).apply();
		}
		return new Task<InstanceIdResult>(new InstanceIdResult(token));
	}
}
