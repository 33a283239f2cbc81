/*
 * Reverts the alerts checkbox after a failed subscription reply, once its failure dialog is
 * dismissed, by saving and checking the opposite of the requested state.
 */
package mobi.ixtevan.thedailystar;

import android.content.DialogInterface;

import mobi.ixtevan.thedailystar.util.DailyStarUtils;

class SubscriptionFailureDismissListener implements DialogInterface.OnDismissListener {

	final SubscriptionResultCallback callback;

	SubscriptionFailureDismissListener(SubscriptionResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		DailyStarUtils.PrefsStore.setAlerts(callback.pushListener.alertsListener.activity.context, !callback.pushListener.enabled);
		// Raised first so the change from setChecked is not sent to the server again.
		callback.pushListener.alertsListener.activity.ignoreToggle = true;
		callback.pushListener.alertsListener.checkBox.setChecked(!callback.pushListener.enabled);
	}

}
