/*
 * Checks behaviour shared by screens built on MySkeletonActivity: each screen reports its
 * analytics name and requests a tracking pixel, toasts follow connectivity changes, and the
 * response cache answers requests. The cache tests switch the stub server's failure mode on and
 * off, and the order of launches decides whether an answer is already cached. A failing server is
 * always reset in a finally block so later tests see a working stub.
 */
package mobi.ixtevan.thedailystar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import com.google.firebase.analytics.FirebaseAnalytics;

import mobi.ixtevan.thedailystar.util.MySkeletonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.FeedServer;

/** What MySkeletonActivity does on every screen, and the response cache under the app's requests. */
@RunWith(RobolectricTestRunner.class)
public class SkeletonTest {
	/**
	 * The whole request line must match exactly, so no other request is counted as a pixel.
	 */
	static final String PIXEL = "GET http://me.effectivemeasure.net/emnb_YOUR_ACCOUNT_asid-YOUR_SITE_ID.gif";
	FeedServer server;

	@Before
	public void start() {
		server = Run.server();
	}

	long pixels() {
		return server.requests().stream().filter(PIXEL::equals).count();
	}

	@Test
	public void everyScreenReportsItsNameAndRequestsThePixel() {
		// Each row pairs a screen class with the screen name it should report to analytics.
		Object[][] screens = { { SettingsActivity.class, "app/settings" }, { AboutActivity.class, "app/about" }, { CopyrightsActivity.class, "app/copyrights" } };
		for (Object[] screen : screens) {
			long before = pixels();
			@SuppressWarnings("unchecked")
			MySkeletonActivity a = Run.launch((Class<MySkeletonActivity>) screen[0], new Intent());
			assertEquals(screen[1], FirebaseAnalytics.getInstance(a).getCurrentScreen());
			// Each pass compares against the count taken before that screen was launched, so a
			// pixel from an earlier screen does not count.
			Run.until(() -> pixels() > before, 10000);
		}
	}

	@Test
	public void offlineAndOnlineToastsFollowConnectivity() {
		ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup();
		SettingsActivity a = screen.get();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original network is kept so the test can switch back online with it.
		NetworkInfo online = cm.getActiveNetworkInfo();
		change(a, null);
		assertEquals("Offline Mode Activated.", ShadowToast.getTextOfLatestToast());
		change(a, online);
		assertEquals("Offline Mode Deactivated.", ShadowToast.getTextOfLatestToast());
		// Once paused, the screen should get no connectivity broadcast; the shown-toast count
		// proves that none arrived.
		screen.pause();
		int shown = ShadowToast.shownToastCount();
		change(a, null);
		assertEquals("a paused screen does not listen", shown, ShadowToast.shownToastCount());
		screen.resume();
		// On resume the screen reports the current offline state even though no new broadcast was
		// sent.
		assertEquals("Offline Mode Activated.", ShadowToast.getTextOfLatestToast());
	}

	static void change(Context c, NetworkInfo network) {
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
		// Changing the shadow's network alone notifies no one, so the connectivity broadcast is
		// sent by hand.
		c.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Run.idle(0);
	}

	@Test
	public void aFailedRequestIsAnsweredFromTheCache() {
		server.setFailing(true);
		try {
			AboutActivity uncached = Run.launch(AboutActivity.class, new Intent());
			// With the server failing and nothing cached, the about screen closes itself.
			Run.until(uncached::isFinishing, 10000);
			server.setFailing(false);
			// A successful load stores the about text in the cache.
			AboutActivity fresh = Run.launch(AboutActivity.class, new Intent());
			Run.until(() -> SettingsTest.text(fresh).startsWith("Morning Ledger brings"), 10000);
			server.setFailing(true);
			AboutActivity cached = Run.launch(AboutActivity.class, new Intent());
			Run.until(() -> SettingsTest.text(cached).startsWith("Morning Ledger brings"), 10000);
			// With the server failing again, the cached text is shown and the screen stays open.
			assertFalse(cached.isFinishing());
		} finally {
			server.setFailing(false);
		}
	}

	@Test
	public void aCacheFirstRequestIsAnsweredWithoutTheNetwork() {
		SettingsActivity settings = Run.launch(SettingsActivity.class, new Intent());
		CheckBox alerts = settings.findViewById(R.id.alerts_checkBox);
		toggle(alerts, R.string.unsubscriptionSuccess);
		toggle(alerts, R.string.subscriptionSuccess);
		// After one unsubscribe and one subscribe, the count of requests to the vendor host is
		// fixed.
		long sent = server.requests().stream().filter(r -> r.contains("apps.vendor.example")).count();
		toggle(alerts, R.string.unsubscriptionSuccess);
		// The second unsubscribe is answered without contacting the vendor host, so the count does
		// not grow.
		assertEquals(sent, server.requests().stream().filter(r -> r.contains("apps.vendor.example")).count());
	}

	static void toggle(CheckBox alerts, int answer) {
		// The previous dialog is kept so that an older dialog with the same message cannot end the
		// wait.
		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		alerts.performClick();
		Run.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before && SettingsTest.dialogSays(alerts.getContext().getString(answer)), 10000);
		// Dismissing the dialog leaves the next toggle waiting for a new dialog.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}
}
