/*
 * Receives the push-subscription reply to the request started by PushTokenSuccessListener:
 * progress is shown when the request starts and hidden on every outcome. A StatusParser reporting
 * success resets the stored push-last value and shows a subscribe or unsubscribe message. A
 * failure result or a network error shows the failure dialog, and closing it reverts the checkbox.
 */
package mobi.ixtevan.thedailystar;

import app.net.ResultListener;
import mobi.ixtevan.thedailystar.feed.parser.StatusParser;
import mobi.ixtevan.thedailystar.util.DailyStarUtils;

class SubscriptionResultCallback implements ResultListener {

	final PushTokenSuccessListener pushListener;

	SubscriptionResultCallback(PushTokenSuccessListener pushListener) {
		this.pushListener = pushListener;
	}

	@Override
	public void onSuccess(Object result) {
		pushListener.alertsListener.activity.hideProgress();
		StatusParser sp = (StatusParser) result;
		// A reply that reports failure, like onError, reverts the switch once its alert closes.
		if (sp.getSuccess()) {
			DailyStarUtils.PrefsStore.resetPushLast(pushListener.alertsListener.activity.context);
			boolean activated = pushListener.enabled;
			// The message follows the requested state, and a null dismiss listener leaves the
			// checkbox as the user set it.
			pushListener.alertsListener.activity.showDialog(pushListener.alertsListener.activity.getString(R.string.app_name),
					activated ? pushListener.alertsListener.activity.getString(R.string.subscriptionSuccess)
							: pushListener.alertsListener.activity.getString(R.string.unsubscriptionSuccess),
					null);
		} else {
			pushListener.alertsListener.activity.showDialog(pushListener.alertsListener.activity.getString(R.string.app_name),
					pushListener.alertsListener.activity.getString(R.string.subscriptionFailure),
					new SubscriptionFailureDismissListener(this));
		}
	}

	@Override
	public void onError() {
		// Shares the failure dialog with an unsuccessful reply.
		pushListener.alertsListener.activity.hideProgress();
		pushListener.alertsListener.activity.showDialog(pushListener.alertsListener.activity.getString(R.string.app_name),
				pushListener.alertsListener.activity.getString(R.string.subscriptionFailure),
				new SubscriptionFailureDismissListener(this));
	}

	@Override
	public void onStart() {
		pushListener.alertsListener.activity.showProgress(null, null);
	}

}
