/*
 * Settings screen that binds its checkboxes and a font seek bar straight to
 * DailyStarUtils.PrefsStore, clears caches on a worker thread, and opens other screens and
 * external links. The alerts checkbox goes through AlertsToggleListener and its helper classes,
 * which read context and ignoreToggle here and call showDialog and the progress methods. The
 * frequency screen is started for a result, and that outcome is passed back to this screen's
 * caller when Back is pressed.
 */
package mobi.ixtevan.thedailystar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import mobi.ixtevan.thedailystar.util.DailyStarUtils;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;

import net.util.http.HttpUtils;

public class SettingsActivity extends MySkeletonActivity {
	// set before the alerts checkbox is reverted in code, so that change is not sent again
	boolean ignoreToggle = false;
	/**
	 * Created with the activity, so it posts to the main thread; the cache-clearing worker uses it
	 * to run UI work.
	 */
	Handler uiHandler = new Handler();
	/**
	 * Holds the seek bar progress at start, then the stored size (progress plus 10) after each
	 * change.
	 */
	long fontSize;
	/**
	 * Becomes true once UpdateFrequencyActivity returns RESULT_OK, and decides the result set on
	 * Back.
	 */
	private boolean frequencyChanged = false;

	public void GoToCopyrights(View v) {
		startActivity(new Intent(context, CopyrightsActivity.class));
	}

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_settings;
	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		// Changing the password only applies to a signed-in user, so the entry is removed from the
		// layout otherwise.
		if (!DailyStarUtils.PrefsStore.getSignedIn(context)) {
			findViewById(R.id.changePassword).setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.versionNumber)).setText(getString(R.string.version) + " " + DailyStarUtils.getAppVersion(context));
		((TextView) findViewById(R.id.lastUpdated)).setText(getString(R.string.lastUpdated) + " " + "Thursday, February 26, 2015");
		
		CheckBox autoUpdateCheckBox = findViewById(R.id.autoUpdate_checkBox);
		autoUpdateCheckBox.setChecked(DailyStarUtils.PrefsStore.getWifi(context));
		autoUpdateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DailyStarUtils.PrefsStore.setWifi(context, isChecked);
			}
		});

		CheckBox alertsCheckBox = findViewById(R.id.alerts_checkBox);
		// The saved value is set before the listener is attached, so loading the screen does not
		// trigger a subscription request.
		alertsCheckBox.setChecked(DailyStarUtils.PrefsStore.getAlerts(context));
		alertsCheckBox
				.setOnCheckedChangeListener(new AlertsToggleListener(this, alertsCheckBox));

		CheckBox soundCheckBox = findViewById(R.id.sounds_checkBox);
		soundCheckBox.setChecked(DailyStarUtils.PrefsStore.getSounds(context));
		soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DailyStarUtils.PrefsStore.setSounds(context, isChecked);
			}
		});
		
		// The bar's progress is the stored size minus 10; a stored 14 puts the thumb at 4.
		this.fontSize = DailyStarUtils.PrefsStore.getFontSize(context) - 10;
		SeekBar fontSizeBar = findViewById(R.id.seekbar);
		fontSizeBar.setProgress((int) this.fontSize);
		fontSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Reverses the offset: progress 4 saves 14. The value is saved on every step,
				// including changes not made by the user.
				fontSize = progress + 10;
				DailyStarUtils.PrefsStore.setFontSize(context, fontSize);
			}
		});
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
	}

	public void changePassword(View v) {
		startActivity(new Intent(context, ChangePasswordActivity.class));
	}

	/**
	 * Asks for confirmation, then runs clearCaches off the UI thread while a progress view blocks
	 * the screen.
	 */
	public void clearCache(View v) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set title
		alertDialogBuilder.setTitle(R.string.clearCacheDialogTitle);

		// set dialog message
		alertDialogBuilder.setMessage(R.string.clearCacheDialogText)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// The progress view is shown on the UI thread before the worker starts,
						// and hidden only after clearCaches returns.
						showProgress(null, null);
						new Thread() {
							public void run() {
								// clearCaches runs on this worker thread, keeping the UI thread
								// free while it works.
								TheDailyStarApplication.getAppInstance().clearCaches();
								// hideProgress touches views, so it is posted back through
								// uiHandler rather than called from the worker thread.
								uiHandler.post(new Runnable() {
									@Override
									public void run() {
										hideProgress();
									}
								});
							};
						}.start();
					}
				}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		// Only YES or NO can close the dialog.
		alertDialogBuilder.setCancelable(false);

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
		trackScreen("app/settings");
	}

	public void goToAbout(View v) {
		startActivity(new Intent(context, AboutActivity.class));
	}

	public void goToFoo(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("http://www.vendor.example"));
		startActivity(i);
	}

	public void goToUserFeedback(View v) {
		startActivity(new Intent(context, UserFeedbackActivity.class));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 12345 matches the request code used in updateFrequency.
		if(requestCode == 12345) {
			if(resultCode == RESULT_OK) {
				HttpUtils.debug("FREQUENCY CHANGED");
				this.frequencyChanged = true;
			} else {
				HttpUtils.debug("FREQUENCY NOT CHANGED");
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back always finishes the screen, reporting RESULT_OK only if the frequency was changed
		// here.
		setResult(this.frequencyChanged ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	public void onFacebook(View v) {
		// Any exception from starting the viewer, such as having no app for the link, is ignored
		// and the screen stays as it is.
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://www.facebook.com/examplenews"));
			startActivity(i);
		} catch (Exception e) {

		}
	}

	public void onGooglePlus(View v) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("https://plus.google.com/app/basic/+examplenews/about"));
			startActivity(i);
		} catch (Exception e) {

		}
	}

	public void onLinkedIn(View v) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://www.linkedin.com/company/example-news"));
			startActivity(i);
		} catch (Exception e) {

		}
	}

	public void onTwitter(View v) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("https://mobile.twitter.com/examplenews"));
			startActivity(i);
		} catch (Exception e) {

		}
	}

	public void onYoutube(View v) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("http://m.youtube.com/#/examplenews"));
			startActivity(i);
		} catch (Exception e) {

		}
	}
	
	public void updateFrequency(View v) {
		// The reply arrives in onActivityResult, which checks this same code.
		startActivityForResult(new Intent(context, UpdateFrequencyActivity.class), 12345);
	}

}
