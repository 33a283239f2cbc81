/*
 * Checks the app's own infrastructure under Robolectric against the stub server. It covers the
 * manifest-read Config and request logging, crash reports and their notification, UTF-8 POST
 * parameters, multipart uploads with progress and cancel, and the file provider's URIs and
 * metadata.
 */
package mobi.ixtevan.thedailystar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.ViewGroup;

import app.core.lib.net.http.HttpClientFactory;
import app.fendatra.Config;
import app.fendatra.FendatraApp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mobi.ixtevan.thedailystar.util.DailyStarFileProvider;

import net.dortara.StringResponseHandler;
import net.rentarex.HttpRequestTask;

import org.acra.ACRA;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.FeedServer;

/** The app's own framework: its Config, crash reports, report uploads and file provider. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
	FeedServer server;
	Application app;

	@Before
	public void start() {
		server = Run.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void theAppStartsWithAConfigFromItsManifestAndLogsUnderItsTag() {
		Config config = FendatraApp.getInstance();
		assertTrue(config.isEnabled());
		assertEquals("MorningLedger", config.getTag());
		AboutActivity about = Run.launch(AboutActivity.class, new Intent());
		// The About screen's root view carries the Config's data object itself as its tag.
		assertSame(config.getData(), ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0).getTag());
		// These messages follow the request logger's empty-prefix format: a request line with the
		// bare url and a result line starting with the XML answer.
		Run.until(() -> ShadowLog.getLogsForTag("MorningLedger").stream().anyMatch(l -> l.msg.startsWith("Result: <")), 10000);
		assertTrue(ShadowLog.getLogsForTag("MorningLedger").stream().anyMatch(l -> l.msg.equals("Request: http://feeds.newsdesk.example/about_android.xml")));
	}

	/** An activity of the test's own that crashes as it starts. */
	public static class Crashing extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			throw new IllegalStateException("crash-" + getIntent().getStringExtra("id"));
		}
	}

	@Test
	public void aCrashPostsItsNotificationAndReachesTheCrashCollector() {
		// A unique id lets the test pick out this crash's report among any sent earlier.
		String id = String.valueOf(System.nanoTime());
		try {
			Robolectric.buildActivity(Crashing.class, new Intent().putExtra("id", id)).setup();
			fail("no crash");
		} catch (IllegalStateException e) {
			// The crash surfaces in the test thread, so it is handed to ACRA by hand as an
			// uncaught one would be.
			ACRA.getErrorReporter().handleException(e);
		}
		Run.until(() -> server.crashReports().stream().anyMatch(c -> c.body().contains("crash-" + id)), 10000);
		FeedServer.Crash crash = server.crashReports().stream().filter(c -> c.body().contains("crash-" + id)).findFirst().get();
		assertEquals("http://testing.crash-collector.example/crashreports/report.php", crash.url());
		// The crash notification is expected to be the first one posted.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("Morning Ledger", shadowOf(n).getContentTitle().toString());
		assertEquals("Sorry, something went wrong. A report was sent and we will work on it", shadowOf(n).getContentText().toString());
		Run.until(() -> app.getString(R.string.acra_error).equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void postParamsTravelAsUtf8LikeGetParams() throws Exception {
		// Non-ASCII text checks that a POST body is encoded the same way as a GET query.
		List<NameValuePair> params = new ArrayList<>(List.of(new BasicNameValuePair("Text", "ঢাকা")));
		String feed = HttpRequestTask.executeHttp("http://feeds.news.example/SearchFeed.aspx", new StringResponseHandler<String>(), params, null,
				HttpRequestTask.TYPE_POST, new HttpClientFactory().createClient());
		// The stub echoes the search text in its feed title, which matches only if the server
		// decoded the body as UTF-8.
		assertTrue(feed, feed.contains("<title>Search: ঢাকা</title>"));
	}

	@Test
	public void aReportUploadReportsItsProgressAndCanBeCancelled() throws Exception {
		File photo = new File(app.getCacheDir(), "upload.jpg");
		// 50000 zero bytes are enough for the entity to report progress more than once.
		Files.write(photo.toPath(), new byte[50000]);
		List<Long> progress = new ArrayList<>();
		ProgressMultipartEntity sent = upload(photo, "sent@example.org", progress, false);
		new HttpClientFactory().createClient().execute(post(sent)).getEntity().consumeContent();
		assertTrue(progress.size() > 1);
		// The last progress value is the whole entity, headers and parts included.
		assertEquals(sent.getContentLength(), (long) progress.get(progress.size() - 1));
		assertTrue(server.reports().stream().anyMatch(r -> "sent@example.org".equals(r.fields().get("email")) && r.file().length == 50000));
		// Cancelling from the first progress callback must abort the request with an IOException
		// and leave the server without this report.
		ProgressMultipartEntity stopped = upload(photo, "stopped@example.org", new ArrayList<>(), true);
		assertThrows(IOException.class, () -> new HttpClientFactory().createClient().execute(post(stopped)));
		assertFalse(server.reports().stream().anyMatch(r -> "stopped@example.org".equals(r.fields().get("email"))));
	}

	static ProgressMultipartEntity upload(File file, String email, List<Long> progress, boolean cancel) throws Exception {
		ProgressMultipartEntity entity = new ProgressMultipartEntity();
		entity.addPart("email", new StringBody(email));
		// The file part goes under an empty field name.
		entity.addPart("", new FileBody(file, "image/jpeg"));
		// The listener receives the running byte count. With cancel set, it stops the entity on
		// the first callback.
		entity.setListener(transferred -> {
			progress.add(transferred);
			if (cancel) entity.cancel();
		});
		return entity;
	}

	static HttpPost post(ProgressMultipartEntity entity) {
		HttpPost post = new HttpPost("http://feeds.news.example/ReportFeed.aspx");
		post.setEntity(entity);
		return post;
	}

	@Test
	public void theFileProviderResolvesAFileOfTheCache() throws Exception {
		File file = new File(app.getCacheDir(), "report.jpg");
		Files.write(file.toPath(), "camera".getBytes());
		Uri uri = DailyStarFileProvider.getUriForFile(app, "mobi.ixtevan.thedailystar.fileprovider", file);
		// The cache folder is exposed under the "cache" path segment, followed by the file name.
		assertEquals("content://mobi.ixtevan.thedailystar.fileprovider/cache/report.jpg", uri.toString());
		// The MIME type follows from the .jpg extension.
		assertEquals("image/jpeg", app.getContentResolver().getType(uri));
		try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("report.jpg", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			// The size is 6, the length of the bytes of "camera".
			assertEquals(6, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
		}
	}
}
