/*
 * Shared helpers for the Robolectric tests: they reach the stub feed server, drive the main looper
 * while background requests complete, start the activities that the app asks for, and read the
 * text a screen shows. until is the basic wait, and idle is built on it. next and launch go
 * through Robolectric controllers, so the activities they return are created, started and resumed.
 */
package mobi.ixtevan.thedailystar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.FeedServer;

/** Test helpers: the stub server, waiting on the app's background requests, following its intents. */
public final class Run {
	public static FeedServer server() {
		return FeedServer.start();
	}

	/** Test set-up, not through the app: registers a user on the stub server directly. */
	public static String account(String user, String password) throws IOException {
		// The stream is opened only to send the GET and is closed right away. The values go into
		// the query as given, without encoding.
		new URL("http://feeds.news.example/Register.aspx?username=" + user + "&password=" + password + "&email=" + user + "@mail.example").openStream().close();
		return user;
	}

	/** How many requests the stub server got whose "METHOD url" contains part. */
	public static long count(String part) {
		return server().requests().stream().filter(r -> r.contains(part)).count();
	}

	/** A content uri of the app's FileProvider for a file of the cache dir. FileProvider keeps its roots in a static
	 * map for the JVM while Robolectric gives every test a new data dir, so the map is emptied first. */
	public static android.net.Uri contentUri(String cacheFile) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		try {
			java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
			roots.setAccessible(true);
			((java.util.Map<?, ?>) roots.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test here, so the uri is never built on top of stale
			// roots.
			throw new AssertionError(e);
		}
		return android.support.v4.content.FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", new java.io.File(app.getCacheDir(), cacheFile));
	}

	/** Runs the main looper (and its delayed posts) until the condition holds, or fails after ms. */
	public static void until(BooleanSupplier done, long ms) {
		// The timeout is measured in wall-clock time, not looper time.
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each pass moves the main looper's clock 50 ms ahead, which runs delayed posts, and
			// then sleeps 20 ms of real time so background threads can progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		// A last idle runs whatever the final pass posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's requests and images settle for ms. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		// The limit is ms + 1000 so the time check inside until cannot fail before the end is
		// reached. idle(0) still makes at least one pass, which flushes the looper and moves it 50
		// ms.
		until(() -> System.currentTimeMillis() > end, ms + 1000);
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the app last asked for, as Android would; null when there is none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) return null;
		try {
			// The intent must name a component; the class is loaded from that name.
			return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts the screen shows, one a line. */
	public static String texts(View v) {
		StringBuilder out = new StringBuilder();
		collect(v, out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		// Views that are INVISIBLE or GONE are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
