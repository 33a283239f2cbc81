/*
 * Runs once the Firebase instance ID is ready: it registers the token locally through
 * PushRegistrar, then posts it with the requested on/off state to the push endpoint, and
 * SubscriptionResultCallback handles the reply. If building or starting the request throws, a
 * failure dialog is shown, and closing it reverts the checkbox.
 */
package mobi.ixtevan.thedailystar;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import org.apache.http.NameValuePair;

import app.net.NetRequest;
import app.core.lib.net.http.HttpClientFactory;
import mobi.ixtevan.thedailystar.feed.parser.StatusParser;
import mobi.ixtevan.thedailystar.push.PushRegistrar;
import mobi.ixtevan.thedailystar.util.DailyStarUtils;

class PushTokenSuccessListener implements OnSuccessListener<InstanceIdResult> {

	final boolean enabled;
	final AlertsToggleListener alertsListener;

	PushTokenSuccessListener(AlertsToggleListener alertsListener, boolean enabled) {
		this.alertsListener = alertsListener;
		this.enabled = enabled;
	}

	@Override
	public void onSuccess(InstanceIdResult instanceIdResult) {
		String newToken = instanceIdResult.getToken();
		PushRegistrar.register(alertsListener.activity.context, instanceIdResult.getToken());
		try {
			NetRequest req = new NetRequest("https://apps.vendor.example/news/registerpush.php", DailyStarUtils.buildRequestParams(alertsListener.activity.context),
					new StatusParser(), NetRequest.TYPE_POST, new HttpClientFactory(), new SubscriptionResultCallback(this));
			req.addStringParam("token", newToken);
			// Sent as the text "true" or "false", from the checkbox state captured when it was
			// toggled.
			req.addStringParam("activated", Boolean.toString(enabled));
			req.useCacheFirst();
			req.execute(new NameValuePair[0]);
		} catch (Exception e) {

			// Same revert path as a server failure: RegistrationFailureDismissListener restores
			// the previous state when the dialog closes.
			alertsListener.activity.showDialog(alertsListener.activity.getString(R.string.app_name),
					alertsListener.activity.getString(R.string.subscriptionFailure), new RegistrationFailureDismissListener(this));

		}
	}
}
