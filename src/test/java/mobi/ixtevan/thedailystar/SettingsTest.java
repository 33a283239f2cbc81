/*
 * Drives SettingsActivity against the stub server and checks that each control changes stored
 * preferences, the server's push-token state, the caches or the screens it opens. A fresh server
 * and settings screen are set up before each test. The alert tests wait on the latest alert
 * dialog's message through dialogSays, and registrations counts the registration requests so a
 * test can show that a step sent none.
 */
package mobi.ixtevan.thedailystar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import mobi.ixtevan.thedailystar.util.DailyStarUtils.PrefsStore;
import net.cache.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	FeedServer server;
	SettingsActivity settings;

	@Before
	public void start() {
		// The server is started before the screen is launched, so the screen's first requests go
		// to the stub.
		server = Run.server();
		settings = Run.launch(SettingsActivity.class, new Intent());
	}

	/** Clicks the button or check box that shows this text. */
	static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		// The Android text search is case-insensitive and matches labels that contain the text.
		// The first view found is clicked, so a label contained in an earlier view's text would
		// select that view instead.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertFalse(text, found.isEmpty());
		found.get(0).performClick();
		// idle(0) runs the looper once, about 50 ms, so click handlers and what they post take
		// effect before the caller asserts.
		Run.idle(0);
	}

	@Test
	public void wifiSoundsAndFontSizeAreKept() {
		View root = settings.getWindow().getDecorView();
		click(root, "Update automatically on Wi-Fi");
		click(root, "Alert sound");
		((SeekBar) settings.findViewById(R.id.seekbar)).setProgress(4);
		assertTrue(PrefsStore.getWifi(settings));
		assertFalse(PrefsStore.getSounds(settings));
		assertEquals(14, PrefsStore.getFontSize(settings));
		// A second instance reads only what was saved, so its controls show that the choices were
		// kept.
		SettingsActivity again = Run.launch(SettingsActivity.class, new Intent());
		assertTrue(((CheckBox) again.findViewById(R.id.autoUpdate_checkBox)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.sounds_checkBox)).isChecked());
		assertEquals(4, ((SeekBar) again.findViewById(R.id.seekbar)).getProgress());
	}

	@Test
	public void alertsSwitchRegistersTheTokenWithItsState() {
		String[] token = new String[1];
		// The token arrives through a success listener. It is read only after Run.until has run
		// the looper, by which point the listener has filled the array.
		TheDailyStarApplication.getInstanceId().getInstanceId().addOnSuccessListener(r -> token[0] = r.getToken());
		CheckBox alerts = settings.findViewById(R.id.alerts_checkBox);
		// Alerts start out on, so the first click unsubscribes.
		assertTrue(alerts.isChecked());
		alerts.performClick();
		Run.until(() -> dialogSays(settings.getString(R.string.unsubscriptionSuccess)), 10000);
		// The stub records an unsubscribed token as false and a subscribed one as true.
		assertEquals(false, server.pushTokens().get(token[0]));
		assertFalse(PrefsStore.getAlerts(settings));
		alerts.performClick();
		Run.until(() -> dialogSays(settings.getString(R.string.subscriptionSuccess)), 10000);
		assertEquals(true, server.pushTokens().get(token[0]));
	}

	@Test
	public void alertsSwitchRevertsWhenTheServerFails() {
		CheckBox alerts = settings.findViewById(R.id.alerts_checkBox);
		server.setFailing(true);
		try {
			alerts.performClick();
			Run.until(() -> dialogSays(settings.getString(R.string.subscriptionFailure)), 10000);
		} finally {
			server.setFailing(false);
		}
		// The count is taken after the failed attempt, so only requests caused by dismissing the
		// dialog would change it.
		long sent = registrations();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		Run.idle(300);
		// Dismissing the failure dialog puts the box and the stored preference back to on.
		assertTrue(alerts.isChecked());
		assertTrue(PrefsStore.getAlerts(settings));
		assertEquals("the revert sends nothing", sent, registrations());
	}

	@Test
	public void clearCacheEmptiesResponseAndImageCaches() {
		CacheManager.getInstance().put("http://feeds.news.example/about", "kept");
		ImageLoader loader = ImageLoader.getInstance();
		loader.displayImage("http://images.news.example/img/settings-cache.png", new ImageView(settings));
		// The disc-cache file is located before loading and is checked for existence afterwards.
		File disc = loader.getDiscCache().get("http://images.news.example/img/settings-cache.png");
		// Both caches have to be filled first, otherwise finding them empty later would prove
		// nothing.
		Run.until(() -> !loader.getMemoryCache().keys().isEmpty() && disc.exists(), 10000);
		click(settings.getWindow().getDecorView(), "Clear cache");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Reading in the cache-on-error mode returns null only when the stored entry is really
		// gone.
		Run.until(() -> loader.getMemoryCache().keys().isEmpty() && !disc.exists()
				&& CacheManager.getInstance().get("http://feeds.news.example/about", net.cache.CachePolicy.CacheMode.cacheOnError()) == null, 5000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aboutAndCopyrightsShowTheServersText() {
		View root = settings.getWindow().getDecorView();
		// Both clicks go to the settings window; next() then starts whichever screen each click
		// requested.
		click(root, settings.getString(R.string.about));
		AboutActivity about = Run.next();
		Run.until(() -> text(about).startsWith("Morning Ledger brings the day's news"), 10000);
		click(root, settings.getString(R.string.copyrights));
		CopyrightsActivity copyrights = Run.next();
		Run.until(() -> text(copyrights).startsWith("All articles and photos are the property"), 10000);
	}

	@Test
	public void linksOpenTheirPages() {
		View root = settings.getWindow().getDecorView();
		// Each pair holds a label shown on screen and the exact address its view intent must
		// carry.
		String[][] links = { { "Facebook", "http://www.facebook.com/examplenews" }, { "Google+", "https://plus.google.com/app/basic/+examplenews/about" },
				{ "LinkedIn", "http://www.linkedin.com/company/example-news" }, { "Twitter", "https://mobile.twitter.com/examplenews" },
				{ "YouTube", "http://m.youtube.com/#/examplenews" }, { "App by the developer", "http://www.vendor.example" } };
		for (String[] link : links) {
			click(root, link[0]);
			// The intent is taken from the settings activity's queue, so each loop pass sees only
			// the intent from its own click.
			Intent opened = shadowOf(settings).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals(link[1], opened.getDataString());
		}
	}

	static String text(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.text_content)).getText().toString();
	}

	static boolean dialogSays(String message) {
		Dialog d = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a missing message into text instead of failing, and a dialog that
		// has been dismissed never matches.
		return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
	}

	long registrations() {
		// Only request lines ending in the registration path are counted.
		return server.requests().stream().filter(r -> r.endsWith("/registerpush.php")).count();
	}
}
