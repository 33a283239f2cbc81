// Stand-in for Firebase's FirebaseOptions (not available here): the app's keys, unused offline.
package com.google.firebase;

public final class FirebaseOptions {

	public static final class Builder {
		/**
		 * These setters discard their values, where Firebase's Builder stores them.
		 */
		public Builder setApiKey(String apiKey) {
			return this;
		}

		public Builder setApplicationId(String applicationId) {
			return this;
		}

		public FirebaseOptions build() {
			return new FirebaseOptions();
		}
	}
}
