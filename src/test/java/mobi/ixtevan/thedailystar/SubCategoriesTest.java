/*
 * Tests the top stories screen for Sport against the feed server from setUp. They check the rows
 * its adapter builds, the intents its story and More taps start, that a failing backend finishes
 * it, and that a recreated screen keeps what was loaded. Run.count of a request path is read
 * before and after each recreate to prove nothing was fetched again. The last test does the same
 * for SearchActivity's pages and images tab, including a recreate made while the first search is
 * still held unsent.
 */
package mobi.ixtevan.thedailystar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.FeedServer;

/** Top stories of a category (SubCategoriesActivity) and the state it keeps across a configuration change. */
@RunWith(RobolectricTestRunner.class)
public class SubCategoriesTest {
	FeedServer server;

	@Before
	public void setUp() {
		server = Run.server();
	}

	/** As the menu flyout's top-stories button starts it for Sport. */
	static Intent sport() {
		// The categoryId "20" becomes the id in the request path checked below. The color and
		// categoryIndex must come back unchanged on the More intent.
		return new Intent(RuntimeEnvironment.getApplication(), SubCategoriesActivity.class).putExtra("categoryId", "20")
				.putExtra("category", "Sport").putExtra("color", 0xff2e8b57).putExtra("categoryIndex", 1);
	}

	/** The texts of every row the list's adapter gives (the ListView shows only those that fit). */
	static String rows(SubCategoriesActivity s) {
		StringBuilder out = new StringBuilder();
		// A null convertView makes the adapter build each row afresh, so rows that would not fit
		// on screen are read too.
		for (int i = 0; i < s.adapter.getCount(); i++) out.append(Run.texts(s.adapter.getView(i, null, s.listView)));
		return out.toString();
	}

	/**
	 * Two subsections in server order, each with its heading, four story titles and a More row.
	 */
	static final String SPORT = "CRICKET\nHarbour Lions win the final over thriller\nYoung spinner called up for the tour\n"
			+ "Rain washes out second day at Riverside Oval\nBoard announces new domestic calendar\nMore\n"
			+ "FOOTBALL\nPort Halden reach the cup semi-final\nStadium roof work delays home fixtures\n"
			+ "Women's league adds two new clubs\nCoach signs a three-year extension\nMore\n";

	@Test
	public void topStoriesShowSubsectionsAndOpenArticlesAndMore() {
		SubCategoriesActivity s = Run.launch(SubCategoriesActivity.class, sport());
		Run.until(() -> s.adapter != null, 10000);
		// Asserted as more than zero rather than exactly one, so a repeated request does not fail
		// the test.
		assertTrue(Run.count("/SubCategories.aspx?id=20&sz=1") > 0);
		assertEquals("SPORT", ((TextView) s.findViewById(R.id.text_category)).getText().toString());
		assertEquals(SPORT, rows(s));
		// This assumes a progress dialog was shown, since a null here would throw. It must be
		// dismissed once the rows are filled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // progress
		// Row 3 is the Football strip, as the More intent below shows. Its child 1 opens article
		// 1014 and its last child is More.
		ViewGroup strip = (ViewGroup) s.adapter.getView(3, null, s.listView).findViewById(R.id.llfeatured);
		strip.getChildAt(1).performClick();
		Intent article = shadowOf(s).getNextStartedActivity();
		assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1014", article.getStringExtra("articleId"));
		strip.getChildAt(strip.getChildCount() - 1).performClick();
		Intent more = shadowOf(s).getNextStartedActivity();
		assertEquals(Articles.class.getName(), more.getComponent().getClassName());
		assertEquals("22", more.getStringExtra("id"));
		assertEquals("Football", more.getStringExtra("subcategory"));
		assertEquals("Sport", more.getStringExtra("category"));
		assertEquals(1, more.getIntExtra("categoryIndex", -1));
		assertEquals(0xff2e8b57, more.getIntExtra("color", 0));
		// Row 1's view is handed back in as the convertView for row 3. Getting 5 children shows
		// the strip is rebuilt, not added onto the old row's children.
		ViewGroup recycled = (ViewGroup) s.adapter.getView(3, s.adapter.getView(1, null, s.listView), s.listView).findViewById(R.id.llfeatured);
		assertEquals("four stories and one more", 5, recycled.getChildCount());
	}

	@Test
	public void failingServerClosesTopStories() {
		server.setFailing(true);
		try {
			SubCategoriesActivity s = Run.launch(SubCategoriesActivity.class, sport());
			Run.until(s::isFinishing, 10000);
		} finally {
			// Cleared even if the wait fails, because while it is set every request to this server
			// is answered 503.
			server.setFailing(false);
		}
	}

	/** Rotation: the new top stories / search screen shows what the old one handed on, asking the server nothing. */
	@Test
	public void rotationKeepsLoadedContentWithoutAnotherRequest() {
		ActivityController<SubCategoriesActivity> c = Robolectric.buildActivity(SubCategoriesActivity.class, sport()).setup();
		Run.until(() -> c.get().adapter != null, 10000);
		long before = Run.count("/SubCategories.aspx");
		SubCategoriesActivity old = c.get();
		c.recreate();
		SubCategoriesActivity s = c.get();
		// If the new activity had fetched again, the request count below would have grown by now.
		Run.idle(300);
		assertNotSame(old, s);
		assertEquals(before, Run.count("/SubCategories.aspx"));
		assertEquals(SPORT, rows(s));
		Dialog latest = ShadowDialog.getLatestDialog();
		// The new activity may never show a dialog, so null counts as not showing.
		assertFalse(latest != null && latest.isShowing());

		ActivityController<SearchActivity> q = Robolectric.buildActivity(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("criteria", "desk")).setup();
		Run.until(() -> q.get().articleAdapter != null, 10000);
		long searches = Run.count("/SearchFeed.aspx");
		q.recreate();
		Run.idle(300);
		assertEquals(searches, Run.count("/SearchFeed.aspx"));
		assertEquals(20, q.get().articleAdapter.getCount());
		assertEquals("Showing 1-20 out of 24 article(s)", q.get().resultsTotalText.getText().toString());
		// Selecting the last of the 20 rows must load the next page, which brings the count to all
		// 24 hits.
		q.get().articlesList.setSelection(19);
		Run.until(() -> q.get().articleAdapter.getCount() == 24, 10000);
		String paged = q.get().resultsTotalText.getText().toString();
		// The recreated screen must keep both pages and the summary text of the paged state.
		q.recreate();
		assertEquals("both pages", 24, q.get().articleAdapter.getCount());
		assertEquals(paged, q.get().resultsTotalText.getText().toString());
		q.get().imagesTab.performClick();
		// The images request is still pending, so its result must reach the new activity.
		q.recreate(); // before the first images arrive
		Run.until(() -> q.get().images != null, 10000);
		q.get().loadMoreButton.performClick();
		Run.until(() -> q.get().resultsTotalText.getText().toString().startsWith("Showing 21-40"), 10000);
		q.recreate();
		// Going back to 1-20 after a recreate shows the screen kept the images page position.
		q.get().showPreviousButton.performClick();
		Run.until(() -> q.get().resultsTotalText.getText().toString().startsWith("Showing 1-20"), 10000);

		PausedExecutorService requests = new PausedExecutorService();
		// The held executor keeps the first search from running until runAll, so the recreate is
		// certain to come first.
		ShadowPausedAsyncTask.overrideExecutor(requests);
		ActivityController<SearchActivity> early = Robolectric.buildActivity(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("criteria", "desk")).setup();
		early.recreate(); // before the first page arrives
		requests.runAll();
		// Delivers the finished task's result posted to the main thread, which fills the new
		// activity's adapter.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, early.get().articleAdapter.getCount());
	}
}
