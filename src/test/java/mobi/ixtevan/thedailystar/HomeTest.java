/*
 * Robolectric tests drive the home screen, Main, against the stub FeedServer and check what its
 * views show and which activities its clicks start. Each test first calls home(), which waits
 * until Main's feed fields are filled and then idles so the views built from them exist. The
 * static helpers find fragments, gallery pages and views by their exact text, and read the
 * application's started intents. Because started() pops intents one at a time in order, each click
 * is checked against its own intent straight away.
 */
package mobi.ixtevan.thedailystar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshMyListView;

import stub.FeedServer;

/** Home screen: its feeds in both orientations, the menu page and its flyout, the pager, the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The stub feed server for this test; tests compare its request log before and after an action
	 * to see whether a reload happened.
	 */
	FeedServer server;

	/**
	 * Runs before every test, so server always holds the stub that Run.server() returns for that
	 * test.
	 */
	@Before
	public void setUp() {
		server = Run.server();
	}

	/** Main as Splash starts it, once its six feeds have arrived and been drawn. */
	static Main home() {
		Main main = Run.launch(Main.class, new Intent(RuntimeEnvironment.getApplication(), Main.class));
		// The wait covers five of Main's list fields; the idle after it gives the views time to be
		// laid out from them before any test reads them.
		Run.until(() -> main.newsItems != null && main.featuredItems != null && main.highlights != null && main.sections != null && main.ads != null, 10000);
		Run.idle(300);
		return main;
	}

	static <T extends Fragment> T fragment(Main main, Class<T> type) {
		// Returns the first fragment of the requested type; throwing AssertionError instead of
		// returning null makes a missing fragment fail the test at the lookup, naming the type.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
		throw new AssertionError(type);
	}

	/** The view of a gallery pager's page, found by the tag the pager adapter gives it. */
	static View page(FragmentActivity activity, int pagerId, int position) {
		// The tag has the form "android:switcher:<pager id>:<position>", as FragmentPagerAdapter
		// names its pages; the page must already exist, otherwise findFragmentByTag gives null and
		// getView throws.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
	}

	/** The first view under root whose text is exactly text. */
	static View byText(View root, String text) {
		// Checks the view itself, then each child in layout order, depth-first, so the first match
		// wins; a leaf that doesn't match skips the loop and yields null.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = byText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Pops the next intent any activity of the application started, or null when none is pending;
	 * menuButtonsAndSearchOpenTheirScreens relies on that null.
	 */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static boolean hasBitmap(View loadingView) {
		// Takes the container's last child as the image and counts the bitmap as loaded once that
		// ImageView has a drawable; earlier children, such as the progress bar at index 0, are not
		// looked at.
		return ((ImageView) ((ViewGroup) loadingView).getChildAt(((ViewGroup) loadingView).getChildCount() - 1)).getDrawable() != null;
	}

	@Test
	public void portraitHomeShowsTheServerFeeds() {
		Main main = home();
		String bar = ((TextView) main.findViewById(R.id.Text_newsbar)).getText().toString();
		// Only the first two headlines and the last are checked; the whole bar is the failure
		// message, so a mismatch shows it in full.
		assertTrue(bar, bar.startsWith("Share index closes at a record high   |   Port Halden reach the cup semi-final   |"));
		assertTrue(bar.endsWith("|   Central bank holds the policy rate"));
		assertEquals("31°C", ((TextView) main.findViewById(R.id.temperature)).getText().toString());
		View featured = main.findViewById(R.id.hsvFeatured);
		assertEquals("Share index closes at a record high\nPort Halden reach the cup semi-final\nStartup builds solar pumps for farms\n"
				+ "Harbour Lions win the final over thriller\nMetro line four opens to riders\nAssembly passes the coastal roads bill\n", Run.texts(featured));
		// getRefreshableView gives the inner ListView of the pull-to-refresh wrapper.
		ListView list = ((PullToRefreshMyListView) main.findViewById(R.id.vsvnewsfeed)).getRefreshableView();
		StringBuilder rows = new StringBuilder();
		// Rows 0 and count-1 are left out of the comparison; every other row is built afresh with
		// getView(i, null, list), so its text comes from the adapter, not from what happens to be
		// on screen.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) rows.append(Run.texts(list.getAdapter().getView(i, null, list)));
		// Expected order: six plain headline rows, then each home section's name followed by one
		// of its headlines.
		assertEquals("Share index closes at a record high\nHarbour Lions win the final over thriller\nAssembly passes the coastal roads bill\n"
				+ "Mobile payments pass ten million users\nNight markets return to Old Quarter\nStadium roof work delays home fixtures\n"
				+ "NATION\nMetro line four opens to riders\nSPORT\nPort Halden reach the cup semi-final\nBUSINESS\nShare index closes at a record high\n", rows.toString());
		// The bottom banner is a WebView; its shadow records the last URL it was told to load.
		assertEquals("http://feeds.news.example/ads/87.html", shadowOf((WebView) main.findViewById(R.id.adBottom)).getLastLoadedUrl());
		View first = ((ViewGroup) featured.findViewById(R.id.llfeatured)).getChildAt(0);
		// Waits for the first featured tile's picture before clicking that tile and reading the
		// article id its intent carries.
		Run.until(() -> hasBitmap(first.findViewById(R.id.image)), 5000);
		first.performClick();
		Intent article = started();
		assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1017", article.getStringExtra("articleId"));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeHomeShowsTheGallery() {
		Main main = home();
		ViewPager gallery = fragment(main, HomeFragment.class).galleryPager;
		// Page count is 9 here: 6 + 3 for the Nation, Sport and Business sections.
		assertEquals(9, gallery.getAdapter().getCount()); // 6 featured, then one per home section
		assertEquals("Share index closes at a record high\n", Run.texts(page(main, R.id.galleryphotosland, 0).findViewById(R.id.text_caption)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.adBottomLandscape).getVisibility());
		// With smoothScroll false the pager jumps straight to the last page; the idle lets the
		// adapter create that page's fragment before page() looks it up.
		gallery.setCurrentItem(8, false);
		Run.idle(200);
		View page = page(main, R.id.galleryphotosland, 8);
		// The last page belongs to the final home section and shows the same headline as the first
		// featured item, so clicking it opens article 1017 like the portrait tile.
		assertEquals("Share index closes at a record high\n", Run.texts(page.findViewById(R.id.text_caption)));
		page.performClick();
		assertEquals("1017", started().getStringExtra("articleId"));
	}

	@Test
	public void pullingTheFeedReloadsIt() {
		Main main = home();
		PullToRefreshMyListView feed = main.findViewById(R.id.vsvnewsfeed);
		// LiveFeed requests so far; the later wait needs a strictly larger count, showing the pull
		// itself caused a request.
		long before = server.requests().stream().filter(r -> r.contains("/LiveFeed.aspx")).count();
		long t = SystemClock.uptimeMillis();
		// Each row is {action, y}: down at y 10, a small move to 60, a long move to 900, then
		// release at 900; all events share one timestamp and x 100.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } };
		// Events go to the wrapper, not to its list, so the pull-to-refresh widget sees the whole
		// drag.
		for (int[] m : moves) feed.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
		Run.until(() -> server.requests().stream().filter(r -> r.contains("/LiveFeed.aspx")).count() > before, 5000);
		Run.until(() -> feed.getScrollY() == 0, 5000); // the refresh completed
	}

	@Test
	public void menuListsCategoriesAndTheirFlyoutOpensTopStoriesAndSubsections() {
		Main main = home();
		View menu = fragment(main, MenuPage.class).getView();
		assertEquals("Nation\nSport\nBusiness\n", Run.texts(menu.findViewById(R.id.llcategories)));
		View flyout = main.findViewById(R.id.llmenu);
		// Clicking a category shows the flyout holder and fills llmenu with that category's
		// entries: a top stories entry, then its subsections.
		byText(menu, "Sport").performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rlmenuholder).getVisibility());
		assertEquals(main.getString(R.string.topStories) + "\nCricket\nFootball\n", Run.texts(flyout));
		byText(flyout, main.getString(R.string.topStories)).performClick();
		Intent top = started();
		assertEquals(SubCategoriesActivity.class.getName(), top.getComponent().getClassName());
		// Top stories starts SubCategoriesActivity with the category's id and name, its colour and
		// its position in the menu, which is 1 for Sport.
		assertEquals("20", top.getStringExtra("categoryId"));
		assertEquals("Sport", top.getStringExtra("category"));
		assertEquals(0xff2e8b57, top.getIntExtra("color", 0));
		assertEquals(1, top.getIntExtra("categoryIndex", -1));
		// Once the screen has been opened, the category no longer shows as selected.
		assertFalse(byText(menu, "Sport").isSelected());

		byText(menu, "Business").performClick(); // index 2 has no top stories button
		assertEquals("Markets\nTechnology\n", Run.texts(flyout));
		// A subsection starts Articles with its own id and name, the parent category's name, and
		// that category's colour and index.
		byText(flyout, "Technology").performClick();
		Intent sub = started();
		assertEquals(Articles.class.getName(), sub.getComponent().getClassName());
		assertEquals("32", sub.getStringExtra("id"));
		assertEquals("Technology", sub.getStringExtra("subcategory"));
		assertEquals("Business", sub.getStringExtra("category"));
		assertEquals(0xffb8860b, sub.getIntExtra("color", 0));
		assertEquals(2, sub.getIntExtra("categoryIndex", -1));
	}

	@Test
	public void menuButtonsAndSearchOpenTheirScreens() {
		Main main = home();
		View menu = fragment(main, MenuPage.class).getView();
		// Each pair is a button label and the activity it should start; labels that come from
		// string resources are read through main, so the test follows the app's strings.
		Object[][] buttons = { { "Photos", PhotoAlbumsActivity.class }, { main.getString(R.string.favorites), FavoritesActivity.class },
				{ "Report", UReportActivity.class }, { "Settings", SettingsActivity.class }, { main.getString(R.string.sign_in), SignInActivity.class } };
		for (Object[] b : buttons) {
			byText(menu, (String) b[0]).performClick();
			// The label is the assert message, so a failure names the button.
			assertEquals((String) b[0], ((Class<?>) b[1]).getName(), started().getComponent().getClassName());
		}
		EditText search = menu.findViewById(R.id.edit_search);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // empty: nothing
		assertNull(started());
		search.setText("monsoon");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent intent = started();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("monsoon", intent.getStringExtra("criteria"));
	}

	/** Menu opens page 0; back returns to the content page, then closes the flyout, then asks twice within 2 s to exit. */
	@Test
	public void pagerSwitchesPagesAndBackStepsOut() {
		Main main = home();
		ViewPager pager = main.findViewById(R.id.galleryport);
		// The portrait pager opens on page 1, the content; page 0 holds the menu.
		assertEquals(1, pager.getCurrentItem());
		byText(main.findViewById(R.id.header), "Menu").performClick();
		assertEquals(0, pager.getCurrentItem());
		main.onBackPressed();
		assertEquals(1, pager.getCurrentItem());
		// Clicking a category opens the flyout, so the next back press has it to close.
		byText(fragment(main, MenuPage.class).getView(), "Nation").performClick();
		main.onBackPressed();
		assertEquals(View.GONE, main.findViewById(R.id.rlmenuholder).getVisibility());
		main.onBackPressed();
		// The toast is posted through the main looper, so the looper is drained before its text is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // too late: asks again
		main.onBackPressed();
		assertFalse(main.isFinishing());
		// The second press inside the window finishes Main.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** From an article's image: the viewer pages through its images; a tap hides or shows their info. */
	@Test
	@Config(qualifiers = "land")
	public void imageViewerPagesAndTogglesInfo() {
		// Starts the article screen directly with an article the stub serves with two images, and
		// waits for the article before clicking its picture.
		ArticleDetailsActivity details = Run.launch(ArticleDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ArticleDetailsActivity.class).putExtra("articleId", "1003"));
		Run.until(() -> details.article != null, 10000);
		details.findViewById(R.id.imagefeed).performClick();
		DisplayActivity viewer = Run.next();
		ViewPager pager = viewer.pager;
		assertEquals(2, pager.getAdapter().getCount());
		View[] pages = new View[2];
		// Both page views are kept, so the info toggle can be checked on each page and page 2's
		// caption read later.
		for (int i = 0; i < 2; i++) pages[i] = page(viewer, R.id.gallery, i);
		// The middle line is the date the viewer received as an extra, so the expected text is
		// built from the viewer's own intent.
		assertEquals("Committee reviews river water treaty\n" + viewer.getIntent().getStringExtra("imageDate")
				+ "\nParliament desk photo 1: Committee reviews river water treaty\n", Run.texts(pages[0]));
		Run.until(() -> hasBitmap(pages[0].findViewById(R.id.image)), 5000);
		assertEquals(View.GONE, ((ViewGroup) pages[0].findViewById(R.id.image)).getChildAt(0).getVisibility()); // progress bar
		// A tap on one page hides the info panel on every page, not only the tapped one; a second
		// tap shows it again everywhere.
		pages[0].performClick();
		for (View p : pages) assertEquals(View.INVISIBLE, p.findViewById(R.id.layout_info).getVisibility());
		pages[0].performClick();
		for (View p : pages) assertEquals(View.VISIBLE, p.findViewById(R.id.layout_info).getVisibility());
		pager.setCurrentItem(1, false);
		// Page 2's caption is read from the view saved before paging.
		assertEquals("Parliament desk photo 2: Committee reviews river water treaty\n", Run.texts(pages[1].findViewById(R.id.text_caption)));
	}
}
