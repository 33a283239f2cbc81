/*
 * Saves each change of the settings alerts checkbox, then fetches the Firebase instance ID and
 * hands the requested state to PushTokenSuccessListener, unless ignoreToggle marks the change as a
 * revert made in code.
 */
package mobi.ixtevan.thedailystar;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import mobi.ixtevan.thedailystar.util.DailyStarUtils;

class AlertsToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsActivity activity;
	final CheckBox checkBox;

	AlertsToggleListener(SettingsActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
		DailyStarUtils.PrefsStore.setAlerts(activity.context, isChecked);

		// Clearing the flag lets only the one reverting change skip the server call.
		if (activity.ignoreToggle) {
			activity.ignoreToggle = false;
			return;
		}
		TheDailyStarApplication.getInstanceId().getInstanceId().addOnSuccessListener(new PushTokenSuccessListener(this, isChecked));
	}

}
