package mobi.ixtevan.thedailystar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.ixtevan.thedailystar.model.Attachment;

@RunWith(RobolectricTestRunner.class)
public class HomeProbeTmpTest {
	Main start() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		// server already up
		Main main = Run.launch(Main.class, new Intent(RuntimeEnvironment.getApplication(), Main.class));
		try { Run.until(() -> main.newsItems != null && main.featuredItems != null && main.sections != null && main.ads != null, 15000); } catch (Throwable t) { System.out.println("STATE news=" + main.newsItems + " feat=" + main.featuredItems + " hl=" + main.highlights + " sec=" + main.sections + " ads=" + main.ads + " w=" + main.weather); }
		Run.idle(1500);
		return main;
	}

	@Test
	public void portrait() {
		Main main = start();
		System.out.println("== PORT ==\n" + Run.texts(main.getWindow().getDecorView()));
		LinearLayout cats = (LinearLayout) main.findViewById(R.id.llcategories);
		System.out.println("categories: " + cats.getChildCount());
		main.showMenuPage(false);
		cats.getChildAt(0).performClick();
		Run.idle(300);
		LinearLayout llmenu = (LinearLayout) main.findViewById(R.id.llmenu);
		System.out.println("flyout children " + llmenu.getChildCount() + " selected=" + cats.getChildAt(0).isSelected());
		llmenu.getChildAt(0).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		System.out.println("top stories -> " + i.getComponent().getShortClassName() + " " + i.getExtras() + " selected=" + cats.getChildAt(0).isSelected());
		cats.getChildAt(1).performClick();
		llmenu.getChildAt(2).performClick();
		i = shadowOf(main).getNextStartedActivity();
		System.out.println("sub -> " + i.getComponent().getShortClassName() + " " + i.getExtras());
		EditText search = (EditText) main.findViewById(R.id.edit_search);
		search.setText("cricket");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		i = shadowOf(main).getNextStartedActivity();
		System.out.println("search -> " + i.getComponent().getShortClassName() + " " + i.getExtras());
		ViewGroup featured = (ViewGroup) main.findViewById(R.id.llfeatured);
		featured.getChildAt(0).performClick();
		i = shadowOf(main).getNextStartedActivity();
		System.out.println("featured -> " + i.getComponent().getShortClassName() + " " + i.getExtras());
		MenuPage.signInButton.performClick();
		i = shadowOf(main).getNextStartedActivity();
		System.out.println("signin -> " + i.getComponent().getShortClassName());
	}

	@Test
	public void landscape() {
		RuntimeEnvironment.setQualifiers("+land");
		Main main = start();
		System.out.println("== LAND ==\n" + Run.texts(main.getWindow().getDecorView()));
		View page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.galleryphotosland + ":0").getView();
		page.performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		System.out.println("gallery -> " + i.getComponent().getShortClassName() + " " + i.getExtras());
	}

	@Test
	public void display() {
		RuntimeEnvironment.setQualifiers("+land");
		// server already up
		Attachment[] a = new Attachment[3];
		for (int k = 0; k < 3; k++) { a[k] = new Attachment(); a[k].setName("http://feeds.news.example/img/a" + k + ".png"); a[k].setUrl("caption " + k); }
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DisplayActivity.class);
		in.putExtra("images", a); in.putExtra("imageTitle", "T"); in.putExtra("imageDate", "MAR 07"); in.putExtra("index", 1);
		DisplayActivity d = Run.launch(DisplayActivity.class, in);
		Run.idle(500);
		System.out.println("== DISPLAY ==\n" + Run.texts(d.getWindow().getDecorView()));
		d.pager.getChildAt(0).performClick();
		Run.idle(600);
		System.out.println("after toggle visible=" + d.galleryAdapter.isStatusBarVisible() + "\n" + Run.texts(d.getWindow().getDecorView()));
	}
}
