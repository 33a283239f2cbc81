/*
 * Opens ArticleDetailsActivity for stub articles and checks how the body, pull quote, byline,
 * favourite, share and paywall states are shown. open builds a new activity each time and waits
 * until its article has loaded. The controller of the latest opening is kept so pause and resume
 * can mimic returning from another screen.
 */
package mobi.ixtevan.thedailystar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import fendatra.android.util.PersistentData;
import mobi.ixtevan.thedailystar.util.DailyStarUtils.PrefsStore;
import mobi.ixtevan.thedailystar.util.SubscriptionTypeDialog;
import stub.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsTest {
	FeedServer server;
	Application app;
	ActivityController<ArticleDetailsActivity> controller;

	@Before
	public void setUp() {
		server = Run.server();
		app = RuntimeEnvironment.getApplication();
	}

	ArticleDetailsActivity open(String id) {
		controller = Robolectric.buildActivity(ArticleDetailsActivity.class, new Intent(app, ArticleDetailsActivity.class).putExtra("articleId", id)).setup();
		ArticleDetailsActivity a = controller.get();
		// The activity loads its article in the background, and the field is non-null only once
		// that load has finished.
		Run.until(() -> a.article != null, 10000);
		return a;
	}

	@Test
	public void bodyIsSplitAroundThePullQuoteWithDateAuthorAndFontSize() {
		// The stored font size is read when the article is shown, so it must be set before open.
		PrefsStore.setFontSize(app, 21);
		ArticleDetailsActivity a = open("1001");
		assertEquals("Assembly passes the coastal roads bill", a.imageFeedTitle.getText().toString());
		assertEquals("NATION - PARLIAMENT | 08:15 AM, May 20", a.infoLabel.getText().toString());
		assertEquals("By Rina Das - Parliament desk", a.author.getText().toString());
		// Text before the pull quote goes into content, and the rest goes into
		// contentContinuation.
		assertEquals("Members voted 211 to 94 after a night-long sitting. Our Parliament desk reports from the scene.", a.content.getText().toString());
		assertEquals(View.VISIBLE, a.quoteLayout.getVisibility());
		assertEquals("Roads are how a coast keeps its towns together.", a.quote.getText().toString());
		assertEquals("Rina Das will follow the story for the Nation pages.", a.contentContinuation.getText().toString());
		assertEquals(View.GONE, a.neededAction.getVisibility());
		assertEquals(21f, a.content.getTextSize(), 0.01f);
		// The quote is drawn 3 larger than the body at this setting: 21 for the body, 24 for the
		// quote.
		assertEquals(24f, a.quote.getTextSize(), 0.01f);

		ArticleDetailsActivity plain = open("1004");
		assertEquals(View.GONE, plain.quoteLayout.getVisibility());
		assertEquals(View.GONE, plain.contentContinuation.getVisibility());
		// Without a quote, the whole body stays in content and both quote views are hidden.
		assertTrue(plain.content.getText().toString().endsWith("Farid Khan will follow the story for the Nation pages."));

		ArticleDetailsActivity missing = Run.launch(ArticleDetailsActivity.class, new Intent(app, ArticleDetailsActivity.class).putExtra("articleId", "9999"));
		// An id the server does not know closes the screen.
		Run.until(missing::isFinishing, 10000);
	}

	@Test
	public void favouriteIsKeptAndShareSendsTheLink() {
		ArticleDetailsActivity a = open("1003");
		View fav = a.findViewById(R.id.button_favorite);
		// The starting state is read rather than assumed, so the toggle is checked in either
		// direction.
		boolean was = PersistentData.getInstance(app).contains("1003");
		fav.performClick();
		assertEquals(!was, PersistentData.getInstance(app).contains("1003"));
		// A new screen for the same article shows the stored state on its favourite button.
		assertEquals(!was, open("1003").findViewById(R.id.button_favorite).isSelected());
		fav.performClick();
		assertEquals(was, PersistentData.getInstance(app).contains("1003"));

		ViewGroup bar = (ViewGroup) fav.getParent();
		// The share button is the view placed right after the favourite button in the same bar.
		bar.getChildAt(bar.indexOfChild(fav) + 1).performClick();
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("http://www.news.example/article/1003", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void paywallSignedOutOffersSignInAndReloadsAfterIt() {
		ArticleDetailsActivity a = open("1002");
		assertEquals(View.VISIBLE, a.neededAction.getVisibility());
		// A signed-out reader of a paid article is offered sign-in.
		assertEquals(app.getString(R.string.sign_in_here), a.neededAction.getText().toString());
		// Only the opening part of the body is shown behind the paywall.
		assertEquals("The opposition leader asked for two more weeks of debate.", a.content.getText().toString());
		a.neededAction.performClick();
		ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(545, signIn.requestCode);
		assertEquals(SignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
		assertTrue(signIn.intent.getBooleanExtra("fromArticlePage", false));

		// Clearing the article lets the wait below prove that a RESULT_OK from sign-in reloads it.
		a.article = null;
		shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		Run.until(() -> a.article != null, 10000);
	}

	@Test
	public void paywallPurchaseMarksTheUserActiveOnlyWhenTheServerSaysPaid() throws Exception {
		PrefsStore.setSignedIn(app, true);
		PrefsStore.setUsername(app, Run.account("buyer1", "pw-1"));
		ArticleDetailsActivity a = open("1002");
		// A signed-in reader without a subscription is offered the purchase action instead.
		assertEquals(app.getString(R.string.to_read), a.neededAction.getText().toString());
		a.neededAction.performClick();
		Run.until(() -> ShadowDialog.getLatestDialog() instanceof SubscriptionTypeDialog, 10000);
		LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.container);
		// Each subscription type gives two text rows, name then price, in the dialog's container.
		assertEquals("Monthly pass\n4.9\nYearly pass\n44.9\n", Run.texts(rows));
		// Child 1 is the yearly pass, whose payment page has type=9 for this user.
		rows.getChildAt(1).performClick();
		Run.until(() -> shadowOf(a).peekNextStartedActivity() != null, 10000);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://feeds.news.example/PaymentPage.aspx?username=buyer1&type=9", page.getDataString());

		// back from the payment page, not paid yet: ConfirmPayment's answer clears even a stale active flag
		PrefsStore.setUserActive(app, true);
		// Resuming after the payment page asks the server whether the user has paid.
		controller.pause().resume();
		Run.until(() -> !PrefsStore.getUserActive(app), 10000);

		server.markPaid("buyer1");
		controller.pause().resume();
		Run.until(() -> PrefsStore.getUserActive(app), 10000);
		// A fresh screen after payment shows the full body and no action button.
		ArticleDetailsActivity paid = open("1002");
		assertEquals(View.GONE, paid.neededAction.getVisibility());
		assertTrue(paid.content.getText().toString().endsWith("Tanvir Alam will follow the story for the Nation pages."));
	}
}
