// Stand-in for the GCM client library's GCMBaseIntentService (not available here): base of push.PushIntentService.
package com.google.android.gcm;

import android.app.IntentService;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService() {
		super("GCMBaseIntentService");
	}
}
