/*
 * Tests how the push service registers new tokens with the stub server and turns incoming messages
 * into notifications. Each test gets a fresh service built by Robolectric and waits on background
 * work through Run.until, which advances the main looper. The token test depends on its call
 * order: a failed send, a successful send, a send blocked by the twelve-hour window, and then a
 * send allowed after the stored time is moved back.
 */
package mobi.ixtevan.thedailystar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.ixtevan.thedailystar.push.PushService;
import mobi.ixtevan.thedailystar.util.DailyStarUtils.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	FeedServer server;
	PushService service;

	@Before
	public void start() {
		server = Run.server();
		service = Robolectric.buildService(PushService.class).create().get();
	}

	@Test
	public void newTokenReachesTheServerAtMostOnceInTwelveHoursUnlessItFailed() {
		// The b and c tokens differ from a only in their middle marker, and the nanoTime suffix
		// keeps all three apart from tokens sent in any earlier run.
		String a = "push-token-a-" + System.nanoTime(), b = a.replace("-a-", "-b-"), c = a.replace("-a-", "-c-");
		// Only requests made after this point are searched at the later assertion, so earlier
		// registrations cannot satisfy it.
		int asked = server.requests().size();
		server.setFailing(true);
		try {
			service.onNewToken(a);
			AtomicBoolean answered = new AtomicBoolean();
			// The no-op runs on the same serial executor after any task queued before it, so once
			// the flag is set the failed registration has finished.
			AsyncTask.SERIAL_EXECUTOR.execute(() -> answered.set(true));
			Run.until(answered::get, 10000);
		} finally {
			server.setFailing(false);
		}
		assertTrue(server.requests().subList(asked, server.requests().size()).contains("POST https://push.example/news/registerpush.php"));
		// -1 means no successful send is recorded, which is why the next call with the same token
		// tries again.
		assertEquals(-1, PrefsStore.getPushLast(service));
		service.onNewToken(a);
		// Success is recorded as a positive time.
		Run.until(() -> PrefsStore.getPushLast(service) > 0, 10000);
		assertEquals(true, server.pushTokens().get(a));
		// b arrives inside the twelve hours that began with a's success, so it should not be sent.
		service.onNewToken(b);
		// Moving the last send 13 hours back (46,800,000 ms) puts it outside the twelve-hour
		// window, so c is sent.
		service.getSharedPreferences("dailystarprefs", 0).edit().putLong("pushlast", System.currentTimeMillis() - 13 * 3600 * 1000L).commit();
		service.onNewToken(c);
		Run.until(() -> server.pushTokens().containsKey(c), 10000);
		// b is checked only after c has arrived, so any send of b made in between would already be
		// recorded.
		assertFalse("sent within twelve hours", server.pushTokens().containsKey(b));
	}

	@Test
	public void messagePostsANotificationThatOpensItsArticle() {
		service.onMessageReceived(new RemoteMessage("sender", Map.of("message", "Treaty talks resume", "id", "1003")));
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the first posted notification is examined.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Treaty talks resume", shadowOf(n).getContentText().toString());
		assertEquals(service.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
		// The shadow gives back the intent stored in the notification's pending intent, and the
		// test then starts it by hand.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ArticleDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1003", open.getStringExtra("articleId"));
		ArticleDetailsActivity article = Run.launch(ArticleDetailsActivity.class, open);
		// The headline comes from the stub server's article 1003, so the article id has to survive
		// the trip through the intent.
		Run.until(() -> Run.texts(article.getWindow().getDecorView()).contains("Committee reviews river water treaty"), 10000);
	}
}
