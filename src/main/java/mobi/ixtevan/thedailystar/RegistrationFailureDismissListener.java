/*
 * Undoes a failed alerts toggle when its error dialog closes, by storing and re-checking the
 * opposite of the requested state.
 */
package mobi.ixtevan.thedailystar;

import android.content.DialogInterface;

import mobi.ixtevan.thedailystar.util.DailyStarUtils;

class RegistrationFailureDismissListener implements DialogInterface.OnDismissListener {

	final PushTokenSuccessListener pushListener;

	RegistrationFailureDismissListener(PushTokenSuccessListener pushListener) {
		this.pushListener = pushListener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		DailyStarUtils.PrefsStore.setAlerts(pushListener.alertsListener.activity.context, !pushListener.enabled);
		// Set before setChecked so the listener fired by that call skips a second server request.
		pushListener.alertsListener.activity.ignoreToggle = true;
		pushListener.alertsListener.checkBox.setChecked(!pushListener.enabled);
	}

}
