/*
 * Robolectric tests open the list screens against the stub server: a subsection's articles as a
 * list or a grid, the favourites list with its edit and delete mode, the two photo album tabs and
 * their photos, and search results paged by scrolling and by buttons. Each screen is launched with
 * the extras its caller would give, and the test waits for the field the screen fills from its
 * feed before reading views. opened() pops the next started intent, requires it to be
 * ArticleDetailsActivity and returns its article id. Run.count readings before and after an action
 * show whether a page was fetched.
 */
package mobi.ixtevan.thedailystar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import fendatra.android.util.PersistentData;
import mobi.ixtevan.thedailystar.model.Attachment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Article lists of a subsection, favourites, photo albums and search paging. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	Application app;

	@Before
	public void setUp() {
		// Called only for its effect; this class counts requests through Run.count instead of
		// keeping the server.
		Run.server();
		app = RuntimeEnvironment.getApplication();
	}

	/** As MenuFragment.updateMenu starts a subsection's articles. */
	Articles articles(String id) {
		// The extras mirror a launch from the menu: names, a colour parsed from hex and index 0;
		// only the id changes between tests.
		Articles a = Run.launch(Articles.class, new Intent(app, Articles.class).putExtra("subcategory", "Parliament").putExtra("category", "Nation")
				.putExtra("color", Color.parseColor("#1f6fb2")).putExtra("categoryIndex", 0).putExtra("id", id));
		// Waits for the articles to load or for the screen to close, so an unknown id yields a
		// finishing activity instead of a timeout.
		Run.until(() -> a.articles != null || a.isFinishing(), 10000);
		return a;
	}

	static String opened() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ArticleDetailsActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("articleId");
	}

	@Test
	public void subsectionArticlesListInPortraitAndOpen() {
		Articles a = articles("11");
		// Portrait fills only the list adapter; gridAdapter stays null.
		assertNull(a.gridAdapter);
		assertEquals(4, a.adapter.getCount());
		assertEquals("Assembly passes the coastal roads bill\n08:15 AM, May 20\nMembers voted 211 to 94 after a night-long sitting.\n",
				Run.texts(a.listView.getChildAt(0)));
		assertTrue(Run.texts(a.findViewById(android.R.id.content)).startsWith("Back\nNATION\nPARLIAMENT\n"));
		// performItemClick takes the row view, its position and its id; position 2 is the third
		// article, 1003.
		a.listView.performItemClick(a.listView.getChildAt(2), 2, 2);
		assertEquals("1003", opened());

		assertTrue("an unknown subsection closes the screen", articles("99").isFinishing());
	}

	@Test
	@Config(qualifiers = "land")
	public void subsectionArticlesShowAsAGridInLandscape() {
		Articles a = articles("11");
		assertNull(a.adapter);
		// Landscape fills gridAdapter instead, here with 2 rows.
		assertEquals(2, a.gridAdapter.getCount());
		a.listView.setSelection(1);
		Run.idle(0);
		// getChildAt takes an on-screen index, so the adapter position is made relative to the
		// first visible row.
		ViewGroup second = (ViewGroup) a.listView.getChildAt(1 - a.listView.getFirstVisiblePosition());
		assertEquals(View.VISIBLE, second.getChildAt(0).getVisibility());
		// Only the row's first cell is shown, and the row's text holds a single article.
		assertEquals(View.INVISIBLE, second.getChildAt(1).getVisibility());
		assertEquals("Speaker sets new rules for question hour\n04:20 PM, May 11\n", Run.texts(second));
		second.getChildAt(0).performClick();
		assertEquals("1004", opened());
	}

	@Test
	public void favouritesListOpenAndDelete() {
		PersistentData data = PersistentData.getInstance(app);
		// Two ids are stored before launch; finally removes them so they don't outlast the test.
		data.addItem("1010");
		data.addItem("1019");
		try {
			FavoritesActivity f = Run.launch(FavoritesActivity.class, new Intent(app, FavoritesActivity.class));
			Run.until(() -> f.favorites != null, 10000);
			assertTrue(Run.texts(f.listView).contains("Young spinner called up for the tour\n"));
			assertTrue(Run.texts(f.listView).contains("Jute exports rise for a third month\n"));
			int at = 0;
			while (!f.favorites.get(at).getId().equals("1019")) at++;
			f.listView.performItemClick(f.listView.getChildAt(at), at, at);
			assertEquals("1019", opened());

			View row = f.listView.getChildAt(at);
			assertEquals(View.GONE, row.findViewById(R.id.delete_button).getVisibility());
			f.editButton.performClick();
			// Idling lets the list redraw its rows, so the row is looked up again rather than
			// reused.
			Run.idle(0);
			row = f.listView.getChildAt(at);
			assertEquals(View.VISIBLE, row.findViewById(R.id.delete_button).getVisibility());
			row.findViewById(R.id.delete_button).performClick();
			Run.idle(0);
			// Deleting removes only that id from PersistentData and drops its row from the list.
			assertFalse(data.contains("1019"));
			assertTrue(data.contains("1010"));
			assertFalse(Run.texts(f.listView).contains("Jute exports"));
			f.editButton.performClick();
			Run.idle(0);
			assertEquals(View.GONE, f.listView.getChildAt(0).findViewById(R.id.delete_button).getVisibility());
		} finally {
			data.removeItem("1010");
			data.removeItem("1019");
		}
	}

	@Test
	public void albumOfTheDayShowsItsAlbumsAndTheirPhotos() {
		PhotoAlbumsActivity p = Run.launch(PhotoAlbumsActivity.class, new Intent(app, PhotoAlbumsActivity.class));
		Run.until(() -> p.albumOfTheDayAdapter != null, 10000);
		GridView grid = p.albumsGrid.getRefreshableView();
		assertEquals("River festival in pictures\nFirst rains of the monsoon\n", Run.texts(grid));
		// Position 1 opens the second album in PhotosActivity.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		PhotosActivity photos = Run.next();
		Run.until(() -> photos.photoAdapter != null, 10000);
		assertEquals("First rains of the monsoon\nStreets and fields as the clouds break.\nUmbrellas on Station Road\nPaddy fields under cloud\nGround staff drag the covers\n",
				Run.texts(photos.findViewById(android.R.id.content)).replaceFirst("^Back\n", ""));
		photos.photosGrid.performItemClick(photos.photosGrid.getChildAt(2), 2, 0);
		Intent display = shadowOf(photos).getNextStartedActivity();
		assertEquals(DisplayActivity.class.getName(), display.getComponent().getClassName());
		// The viewer gets the whole image array plus the tapped index, so element 2 is the third
		// photo.
		assertEquals(2, display.getIntExtra("index", -1));
		Attachment shown = (Attachment) display.getParcelableArrayExtra("images")[2];
		assertEquals("http://images.news.example/img/p606.png", shown.getImageUrl());
		assertEquals("Rain stops play at Riverside Oval.", shown.getCaption());
	}

	@Test
	public void newsInPicturesShowsSectionAlbumsAndOpensTheirArticles() {
		PhotoAlbumsActivity p = Run.launch(PhotoAlbumsActivity.class, new Intent(app, PhotoAlbumsActivity.class));
		Run.until(() -> p.albumOfTheDayAdapter != null, 10000);
		// The second tab loads section albums into their own adapter.
		p.sectionAlbumsTab.performClick();
		Run.until(() -> p.sectionAlbumAdapter != null, 10000);
		GridView grid = p.albumsGrid.getRefreshableView();
		assertEquals("NATION\nSPORT\nBUSINESS\n", Run.texts(grid));
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		PhotosActivity photos = Run.next();
		Run.until(() -> photos.photoAdapter != null, 10000);
		assertEquals(9, photos.photoAdapter.getCount()); // Sport's 8 articles, one with two pictures
		assertEquals("Harbour Lions win the final over thriller", photos.photoAdapter.getItem(0).getTitle());
		// Photos from a section album hide the share button.
		assertEquals(View.GONE, photos.findViewById(R.id.button_share).getVisibility());
		photos.photosGrid.performItemClick(photos.photosGrid.getChildAt(0), 0, 0);
		assertEquals("1009", opened());

		// Switching back must reuse the first tab's data, so the PhotoAlbums count must not
		// change.
		long loads = Run.count("/PhotoAlbums.aspx");
		p.albumOfTheDayTab.performClick();
		Run.idle(0);
		assertEquals("switching back shows the kept tab", "River festival in pictures\nFirst rains of the monsoon\n", Run.texts(grid));
		assertEquals(loads, Run.count("/PhotoAlbums.aspx"));
	}

	@Test
	public void pullingTheAlbumsGridReloadsIt() {
		PhotoAlbumsActivity p = Run.launch(PhotoAlbumsActivity.class, new Intent(app, PhotoAlbumsActivity.class));
		Run.until(() -> p.albumOfTheDayAdapter != null, 10000);
		PullToRefreshGridView albums = p.albumsGrid;
		long loads = Run.count("/PhotoAlbums.aspx");
		long t = SystemClock.uptimeMillis();
		// Down at y 100, moves to 100, 130 and 400, release at 400: a 300-pixel drag downward.
		int[] ys = { 100, 130, 400 };
		albums.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		for (int y : ys) albums.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		albums.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, ys[2], 0));
		// Right after release the header is held open with a negative scroll; it returns to 0 once
		// the reload has finished.
		assertTrue("held open while refreshing", albums.getScrollY() < 0);
		Run.until(() -> Run.count("/PhotoAlbums.aspx") > loads && albums.getScrollY() == 0, 10000);
	}

	@Test
	public void searchPagesThroughArticlesToTheEndAndImagesBothWays() {
		// Pages hold 20 results: Start=20&End=40 is the second page; article and picture searches
		// are paged separately.
		String page2 = "/SearchFeed.aspx?Text=desk&Start=20&End=40", images1 = "/SearchPictures.aspx?Text=desk&Start=0&End=20", images2 = "/SearchPictures.aspx?Text=desk&Start=20&End=40";
		// Counts taken before launch; later checks compare against them rather than against
		// absolute numbers.
		long searches = Run.count("/SearchFeed.aspx?Text=desk"), asked = Run.count(page2), images = Run.count(images1), images2Asked = Run.count(images2);
		SearchActivity s = Run.launch(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("criteria", "desk"));
		Run.until(() -> s.articleAdapter != null, 10000);
		assertEquals(20, s.articleAdapter.getCount());
		// While more pages remain, the list carries a loading footer.
		assertEquals("loading view", 1, s.articlesList.getFooterViewsCount());
		assertEquals("Showing 1-20 out of 24 article(s)", s.resultsTotalText.getText().toString());
		String firstResult = s.articleAdapter.getItem(0).getId();
		// Selecting the last loaded row triggers the next page, which adds 4 results for 24 in
		// all, below the first 20.
		s.articlesList.setSelection(19);
		Run.until(() -> s.articleAdapter.getCount() == 24, 10000);
		assertEquals("the next page is added below the first", firstResult, s.articleAdapter.getItem(0).getId());
		assertEquals("loading view", 0, s.articlesList.getFooterViewsCount());
		// Scrolling to the end of all 24 asks for nothing more: page 2 was fetched once and the
		// search made two feed requests in all.
		s.articlesList.setSelection(23);
		Run.idle(300);
		assertEquals("loadMore once, none without more pages", asked + 1, Run.count(page2));
		assertEquals("no third page", searches + 2, Run.count("/SearchFeed.aspx?Text=desk"));
		// With a null view the click still opens the item at position 23.
		s.articlesList.performItemClick(null, 23, 23);
		assertEquals(s.articleAdapter.getItem(23).getId(), opened());

		s.imagesTab.performClick();
		Run.until(() -> s.imageAdapter != null, 10000);
		// The picture search reports 28 results: 20 on the first page, 8 on the second.
		String first = s.images[0].toString(), total = " out of 28 article(s)";
		assertEquals("Showing 1-20" + total, s.resultsTotalText.getText().toString());
		s.showPreviousButton.performClick(); // first page: stays
		s.loadMoreButton.performClick();
		Run.until(() -> s.resultsTotalText.getText().toString().equals("Showing 21-40" + total), 10000);
		assertEquals(8, s.images.length);
		s.loadMoreButton.performClick(); // last page: stays
		s.showPreviousButton.performClick();
		Run.until(() -> s.resultsTotalText.getText().toString().equals("Showing 1-20" + total), 10000);
		// Going back fetches page 1 again, which is why images1 is counted twice, and shows the
		// same first image.
		assertEquals(first, s.images[0].toString());
		assertEquals(images + 2, Run.count(images1));
		assertEquals(images2Asked + 1, Run.count(images2));
	}
}
