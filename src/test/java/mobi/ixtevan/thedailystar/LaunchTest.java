/*
 * Robolectric tests cover what happens at start-up: the splash screen's timed hand-over to Main,
 * the version check that offers or forces an update, the rating prompt whose timing lives in
 * PrefsStore, and the feed refresh timer whose interval lives in PersistentData. version()
 * rewrites the installed version name before Main starts, so the version the stub server reports
 * is compared against it. count() reads the server's request log to show whether feeds were
 * loaded. Tests that shorten the refresh interval put 15 minutes back and destroy the activity in
 * finally, so no fast timer outlives them.
 */
package mobi.ixtevan.thedailystar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.time.Instant;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import fendatra.android.util.PersistentData;
import mobi.ixtevan.thedailystar.util.DailyStarUtils.PrefsStore;
import stub.FeedServer;

/** Launch: splash hand-over, the update check's dialogs, the rating prompt; timed refresh. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000; the rating test moves the last-ask
	 * time in these units.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;
	Application app;
	FeedServer server;

	@Before
	public void setUp() {
		server = Run.server();
		app = RuntimeEnvironment.getApplication();
	}

	Main main() {
		return Run.launch(Main.class, new Intent(app, Main.class));
	}

	void version(String v) {
		// Edits the package info held by the shadow package manager, so the app reads v as its own
		// version name; this must happen before Main launches.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = v;
	}

	static void click(AlertDialog dialog, int which) {
		// Clicks the dialog's real button, then drains the main looper so whatever the listener
		// posts (toast, started activity, finish) has run before the asserts.
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	long count(String file) {
		// Counts logged requests that contain "/" + file anywhere, so any query string still
		// matches.
		return server.requests().stream().filter(r -> r.contains("/" + file)).count();
	}

	@Test
	public void splashHandsOverToMainAfterItsDelay() {
		// The launcher intent comes from the manifest's launcher entry, so this shows Splash is
		// where the app starts.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
		Instant start = Instant.now();
		Splash splash = (Splash) Run.launch(Splash.class, launcher);
		Run.until(splash::isFinishing, 6000);
		// At least 1.9 s must pass between launch and finish, so the splash never hands over at
		// once.
		assertTrue(Duration.between(start, Instant.now()).toMillis() >= 1900);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void updateAvailableShowsDialogAndStillLoadsFeeds() {
		// 1.2.5 gets the optional dialog; forcedUpdateLeavesOnlyUpdateOrLeave uses 1.1.9 to get
		// the forced one.
		version("1.2.5");
		Main main = main();
		Run.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && main.newsItems != null, 10000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A new version is out", shadowOf(dialog).getTitle().toString());
		assertEquals("Version 1.3.1 is ready; this phone runs 1.2.5.", shadowOf(dialog).getMessage().toString());
		assertTrue(shadowOf(dialog).isCancelable());
		// Accepting opens the app's store page and finishes Main.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
		assertTrue(main.isFinishing());

		ShadowAlertDialog.reset();
		// The paused executor holds the AsyncTasks' background work until runAll, so Main can be
		// fully destroyed while its update check is still waiting.
		PausedExecutorService requests = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(requests);
		// Main goes through its whole lifecycle, setup to destroy, before any answer arrives.
		Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().pause().stop().destroy();
		requests.runAll(); // the update check answers after Main has closed
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("no dialog once Main has closed", ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void forcedUpdateLeavesOnlyUpdateOrLeave() {
		version("1.1.9");
		Main main = main();
		Run.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		Run.idle(500); // no feeds were asked for
		assertNull(main.newsItems);
		assertNull(main.featuredItems);
		// Refusing the forced update finishes Main.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());

		// No store app: "update" opens the store's web page instead.
		String web = "http://play.google.com/store/apps/details?id=" + app.getPackageName();
		// With checkActivities on, only intents with a registered ResolveInfo can start;
		// registering the browser for the web URL alone leaves the store intent unresolved, so the
		// app falls back to the web page.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = browser.activityInfo.name = "browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		shadowOf(app).checkActivities(true);
		ShadowAlertDialog.reset();
		Main again = main();
		Run.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(web, shadowOf(again).getNextStartedActivity().getDataString());
		assertTrue(again.isFinishing());
	}

	/** The prompt shows once its interval (7 days, or 1 after "Remind Me Later") has passed since the last ask. */
	@Test
	public void ratingPromptIntervalAndAnswers() {
		// Time before the first launch; the stored last-ask time must be at or after it.
		long now = Calendar.getInstance().getTimeInMillis();
		main(); // first start: starts the clock, no prompt
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(PrefsStore.getTimeOfLastAsk(app) >= now);
		// Six days since the last ask is under the 7-day interval, so no prompt.
		PrefsStore.setTimeOfLastAsk(app, now - 6 * DAY);
		main();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Eight days is past 7, so this launch shows the prompt.
		PrefsStore.setTimeOfLastAsk(app, now - 8 * DAY);
		main();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(prompt).getMessage().toString().startsWith("If you enjoyed"));
		click(prompt, DialogInterface.BUTTON_NEUTRAL); // Remind Me Later
		// Remind Me Later shortens the interval to one DAY, sets the last-ask time to now and
		// keeps asking on.
		assertEquals(DAY, PrefsStore.getTimeToAskRate(app));
		assertTrue(PrefsStore.getTimeOfLastAsk(app) >= now);
		assertTrue(PrefsStore.getAskRate(app));

		// One day and a minute: just past the shortened interval.
		PrefsStore.setTimeOfLastAsk(app, now - DAY - 60000);
		shadowOf(app).checkActivities(true); // no store app: Rate fails and keeps asking
		main();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Unable to rate the app.", ShadowToast.getTextOfLatestToast());
		assertTrue(PrefsStore.getAskRate(app));
		// Store intents resolve again, so Rate can open the store and turns asking off.
		shadowOf(app).checkActivities(false);
		Main main = main();
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		click(prompt, DialogInterface.BUTTON_POSITIVE); // Rate
		assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
		assertFalse(PrefsStore.getAskRate(app));
		// Cleared so the null check that follows only sees a dialog from the next launch.
		ShadowAlertDialog.reset();
		main();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Turning asking back on makes the next launch prompt again.
		PrefsStore.setAskRate(app, true);
		main();
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		click(prompt, DialogInterface.BUTTON_NEGATIVE); // No, Thanks
		assertFalse(PrefsStore.getAskRate(app));
	}

	/** The stored interval (seconds) drives the timer: each run reloads the feeds; -1 (set in Settings) stops it. */
	@Test
	public void storedIntervalDrivesTimedRefresh() {
		// The interval is in seconds: 1 means a reload about every second, so two more LiveFeed
		// requests should come within the 5000 ms wait.
		PersistentData.getInstance(app).setInterval(1);
		ActivityController<Main> c = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup();
		try {
			Run.until(() -> c.get().newsItems != null, 10000);
			long feeds = count("LiveFeed.aspx");
			Run.until(() -> count("LiveFeed.aspx") >= feeds + 2, 5000);
			PersistentData.getInstance(app).setInterval(-1);
			// goToSettings starts the settings screen; feeding its intent back with RESULT_OK is
			// what makes Main act on the -1 now stored.
			c.get().goToSettings(null);
			shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivity(), Activity.RESULT_OK, null);
			Run.idle(300);
			long stopped = count("LiveFeed.aspx");
			// After a short settle, 1.5 s with no new LiveFeed request shows the timer has
			// stopped.
			Run.idle(1500);
			assertEquals(stopped, count("LiveFeed.aspx"));
		} finally {
			// 15 × 60 = 900 s, so later tests don't inherit a 1-second timer.
			PersistentData.getInstance(app).setInterval(15 * 60);
			c.pause().stop().destroy();
		}
	}

	/** Wifi only, on mobile data: the timed refresh stops and waits; wifi arriving loads the feeds. */
	@Test
	public void timedRefreshWaitsForWifi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		// The active network is mobile data while the Wifi-only setting is on.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		PrefsStore.setWifi(app, true);
		PersistentData.getInstance(app).setInterval(1);
		// Crash reports already on the server; the count is compared at the end, so the network
		// change must add none.
		int crashes = server.crashReports().size();
		ActivityController<Main> c = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup();
		try {
			Run.until(() -> c.get().newsItems != null, 10000); // the first (soft) load ignores the setting
			long feeds = count("LiveFeed.aspx");
			// 2.5 s covers at least two 1-second ticks; an unchanged count shows the timer is
			// waiting for wifi.
			Run.idle(2500);
			assertEquals(feeds, count("LiveFeed.aspx"));
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			// Switching to wifi and broadcasting the connectivity change is what starts the load.
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			Run.until(() -> count("LiveFeed.aspx") > feeds, 5000);
			assertEquals("no crash report", crashes, server.crashReports().size());
		} finally {
			PersistentData.getInstance(app).setInterval(15 * 60);
			c.pause().stop().destroy();
		}
	}
}
