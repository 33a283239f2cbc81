package mobi.ixtevan.thedailystar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import fendatra.android.util.PersistentData;
import mobi.ixtevan.thedailystar.util.DailyStarUtils.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.FeedServer;

/** Reports (text only, picked image), feedback, and the update frequency chosen from Settings. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	FeedServer server;
	Application app;

	@Before
	public void setUp() {
		server = Run.server();
		app = RuntimeEnvironment.getApplication();
	}

	static void fill(Activity form, String description, String email) {
		int[] ids = { R.id.edit_description, R.id.edit_name, R.id.edit_email, R.id.edit_phone, R.id.edit_country };
		String[] values = { description, "Lina Roy", email, "+880 1700 000001", "Bangladesh" };
		for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
	}

	/** Submits the form, waits for the thank-you screen with this picture and returns what the server got. */
	FeedServer.Report submit(SubmitReportActivity form, int picture) {
		int before = server.reports().size();
		long https = Run.count("POST https://feeds.news.example/ReportFeed.aspx");
		form.Submit(null);
		Run.until(form::isFinishing, 10000);
		assertEquals(https + 1, Run.count("POST https://feeds.news.example/ReportFeed.aspx"));
		ReportThankYou thanks = Run.next();
		assertEquals(picture, thanks.getIntent().getIntExtra("drawable", 0));
		assertNotNull(((android.widget.ImageView) thanks.findViewById(R.id.image_report_thankyou)).getDrawable());
		assertEquals(before + 1, server.reports().size());
		return server.reports().get(before);
	}

	@Test
	public void textReportUploadsAndThanks() {
		UReportActivity u = Run.launch(UReportActivity.class, new Intent(app, UReportActivity.class));
		u.textOnly(null);
		SubmitReportActivity form = Run.next();
		fill(form, "A tree is down across Lake Road.", "witness1@mail.example");
		FeedServer.Report r = submit(form, R.drawable.thank_you_only);
		assertEquals(Map.of("description", "A tree is down across Lake Road.", "name", "Lina Roy", "email", "witness1@mail.example",
				"phone", "+880 1700 000001", "country", "Bangladesh", "type", ""), r.fields());
		assertNull(r.fileName());
	}

	static boolean uploadError() {
		return ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Upload Error".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void pickedImageReportUploadsTheImageAndFailuresShowAnUploadError() throws Exception {
		byte[] image = "picked image bytes \u0001\u0002".getBytes("ISO-8859-1");
		Files.write(new File(app.getCacheDir(), "harbour.jpg").toPath(), image);
		UReportActivity u = Run.launch(UReportActivity.class, new Intent(app, UReportActivity.class));
		u.pickPhoto(null);
		IntentForResult pick = shadowOf(u).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		shadowOf(u).getNextStartedActivity();
		shadowOf(u).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertNull("a cancelled pick starts nothing", shadowOf(u).getNextStartedActivity());
		shadowOf(u).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Run.contentUri("harbour.jpg")));
		SubmitReportActivity form = Run.next();
		assertEquals(12, form.mode);
		fill(form, "Boats back in harbour.", "witness2@mail.example");
		FeedServer.Report r = submit(form, R.drawable.thank_you);
		assertEquals("photo", r.fields().get("type"));
		assertEquals("harbour.jpg.jpeg", r.fields().get("attach"));
		assertEquals("image/jpeg", r.fileType());
		assertArrayEquals(image, r.file());

		int reports = server.reports().size();
		SubmitReportActivity gone = Run.launch(SubmitReportActivity.class, new Intent(app, SubmitReportActivity.class).putExtra("mode", 12)
				.putExtra("uri", Run.contentUri("deleted-before-upload.jpg")));
		fill(gone, "Picture went missing.", "witness3@mail.example");
		gone.Submit(null);
		Run.until(ReportTest::uploadError, 10000);
		assertFalse(gone.isFinishing());
		assertEquals(reports, server.reports().size());

		ShadowAlertDialog.reset();
		SubmitReportActivity down = Run.launch(SubmitReportActivity.class, new Intent(app, SubmitReportActivity.class).putExtra("mode", 0));
		fill(down, "Sent while the server is down.", "witness4@mail.example");
		server.setFailing(true);
		try {
			down.Submit(null);
			Run.until(ReportTest::uploadError, 10000);
		} finally {
			server.setFailing(false);
		}
		assertFalse(down.isFinishing());
	}

	@Test
	public void sharedImageFillsTheFormAndAShareWithoutItIsATextReport() throws Exception {
		Files.write(new File(app.getCacheDir(), "shared.jpg").toPath(), "shared".getBytes());
		Intent share = new Intent(Intent.ACTION_SEND).setClass(app, SubmitReportActivity.class).setType("image/jpeg");
		assertEquals(12, Run.launch(SubmitReportActivity.class, new Intent(share).putExtra(Intent.EXTRA_STREAM, Run.contentUri("shared.jpg"))).mode);
		SubmitReportActivity noImage = Run.launch(SubmitReportActivity.class, share);
		assertEquals(0, noImage.mode);
		fill(noImage, "The photo did not come along.", "witness5@mail.example");
		assertNull(submit(noImage, R.drawable.thank_you_only).fileName());
	}

	@Test
	public void missingEmailStopsTheUpload() {
		SubmitReportActivity form = Run.launch(SubmitReportActivity.class, new Intent(app, SubmitReportActivity.class).putExtra("mode", 0));
		fill(form, "No address given.", "");
		long posts = Run.count("/ReportFeed.aspx");
		form.Submit(null);
		Run.idle(300);
		assertEquals("please fill in your Email", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(posts, Run.count("/ReportFeed.aspx"));
		assertFalse(form.isFinishing());
	}

	@Test
	public void feedbackFromSettingsReachesTheServer() {
		SettingsActivity settings = Run.launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
		settings.goToUserFeedback(null);
		UserFeedbackActivity feedback = Run.next();
		assertEquals(app.getString(R.string.feedback_title), ((TextView) feedback.findViewById(R.id.text_ureport_title)).getText().toString());
		fill(feedback, "Please add a larger font for headlines.", "reader9@mail.example");
		FeedServer.Report r = submit(feedback, R.drawable.thank_you_only);
		assertEquals("Please add a larger font for headlines.", r.fields().get("description"));
		assertEquals("reader9@mail.example", r.fields().get("email"));
	}

	/** Main -> Settings -> update frequency: a new choice is stored and Main's timer restarts with it (1 s -> 10 min). */
	@Test
	public void newUpdateFrequencyChangesTheRefreshPeriod() {
		PersistentData data = PersistentData.getInstance(app);
		int selected = data.getSelected();
		long interval = data.getInterval();
		data.setInterval(1);
		ActivityController<Main> c = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup();
		try {
			Main main = c.get();
			Run.until(() -> main.newsItems != null, 10000);
			long feeds = Run.count("/LiveFeed.aspx");
			Run.until(() -> Run.count("/LiveFeed.aspx") > feeds, 5000);
			main.goToSettings(null);
			IntentForResult toSettings = shadowOf(main).getNextStartedActivityForResult();
			SettingsActivity settings = Run.launch(SettingsActivity.class, toSettings.intent);
			settings.updateFrequency(null);
			IntentForResult toFrequency = shadowOf(settings).getNextStartedActivityForResult();
			assertEquals(12345, toFrequency.requestCode);
			UpdateFrequencyActivity frequency = Run.launch(UpdateFrequencyActivity.class, toFrequency.intent);
			ListView list = frequency.findViewById(R.id.list_frequency);
			assertEquals(PrefsStore.INTERVALS.length, list.getCount());
			assertEquals("Every 10 minutes", list.getItemAtPosition(0));
			list.performItemClick(list.getChildAt(0), 0, 0);
			assertTrue(frequency.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(frequency).getResultCode());
			assertEquals(10 * 60, data.getInterval());
			assertEquals(0, data.getSelected());

			shadowOf(settings).receiveResult(toFrequency.intent, Activity.RESULT_OK, null);
			settings.onBackPressed();
			assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
			shadowOf(main).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), null);
			Run.idle(200);
			long restarted = Run.count("/LiveFeed.aspx");
			Run.idle(1500);
			assertEquals(restarted, Run.count("/LiveFeed.aspx"));

			UpdateFrequencyActivity again = Run.launch(UpdateFrequencyActivity.class, toFrequency.intent);
			ListView list2 = again.findViewById(R.id.list_frequency);
			assertEquals(0, list2.getCheckedItemPosition());
			list2.performItemClick(list2.getChildAt(0), 0, 0);
			assertEquals("same choice", Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
			SettingsActivity unchanged = Run.launch(SettingsActivity.class, toSettings.intent);
			shadowOf(unchanged).receiveResult(toFrequency.intent, Activity.RESULT_CANCELED, null);
			unchanged.onBackPressed();
			assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());
		} finally {
			data.setSelected(selected);
			data.setInterval(interval);
			c.pause().stop().destroy();
		}
	}
}
