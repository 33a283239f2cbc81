/*
 * Drives the sign-in, account-creation, registration, forgotten-password, change-password and
 * sign-out screens under Robolectric against a stub feed server. Each step types into fields,
 * presses a button and waits for the resulting toast. Request counts on the server show which
 * checks happen on the device, before anything is sent. Run launches activities, creates accounts
 * and waits for conditions.
 */
package mobi.ixtevan.thedailystar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobi.ixtevan.thedailystar.util.DailyStarUtils.PrefsStore;
import mobi.ixtevan.thedailystar.util.SubscriptionTypeDialog;
import stub.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	/**
	 * The generic message shown when the server fails or cannot identify the user.
	 */
	static final String ERROR = "An unexpected error has occurred! Please try again later";
	FeedServer server;
	Application app;

	@Before
	public void setUp() {
		server = Run.server();
		app = RuntimeEnvironment.getApplication();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Runs the action and returns the toast it ends with (at once for a form check, after the server's answer otherwise). */
	static String toastAfter(Runnable action) {
		// Counting toasts before acting makes the wait end only on a new toast, even when its text
		// repeats the previous one.
		int shown = ShadowToast.shownToastCount();
		action.run();
		Run.until(() -> ShadowToast.shownToastCount() > shown, 10000);
		return ShadowToast.getTextOfLatestToast();
	}

	static String submit(Activity a, int button) {
		return toastAfter(a.findViewById(button)::performClick);
	}

	long sent(String endpoint) {
		// Counts requests whose text contains the endpoint, so a partial path like "Login.aspx"
		// matches any query string.
		return server.requests().stream().filter(r -> r.contains(endpoint)).count();
	}

	SignInActivity signInScreen(boolean fromArticlePage) {
		// The fromArticlePage extra decides whether a new account goes on to choosing a
		// subscription.
		return Run.launch(SignInActivity.class, new Intent(app, SignInActivity.class).putExtra("fromArticlePage", fromArticlePage));
	}

	@Test
	public void signInChecksItsFieldsAndFollowsTheServersAnswer() throws Exception {
		String user = Run.account("acc-signin", "pw-right");
		SignInActivity a = signInScreen(false);
		assertEquals("Please enter your username", submit(a, R.id.signin));
		type(a, R.id.edit_username, user);
		assertEquals("Please enter your password", submit(a, R.id.signin));
		// No login request was made, which shows that the empty-field checks run before sending.
		assertEquals(0, sent("Login.aspx"));

		type(a, R.id.edit_password, "pw-wrong");
		// The finally block restores the server so later assertions in this test see normal
		// answers even if this one fails.
		server.setFailing(true);
		try {
			assertEquals(ERROR, submit(a, R.id.signin));
		} finally {
			server.setFailing(false);
		}
		assertEquals("Username or password is not correct", submit(a, R.id.signin));
		assertFalse(PrefsStore.getSignedIn(app));
		assertFalse(a.isFinishing());

		type(a, R.id.edit_password, "pw-right");
		assertEquals("Congratulations! You have signed in successfully", submit(a, R.id.signin));
		assertTrue(PrefsStore.getSignedIn(app));
		assertEquals(user, PrefsStore.getUsername(app));
		// A signed-in but unpaid account is not active.
		assertFalse(PrefsStore.getUserActive(app));
		assertTrue(a.isFinishing());

		server.markPaid(user);
		// The flag is cleared so that the new screen signs in again instead of closing at once.
		PrefsStore.setSignedIn(app, false);
		SignInActivity paid = signInScreen(false);
		type(paid, R.id.edit_username, user);
		type(paid, R.id.edit_password, "pw-right");
		submit(paid, R.id.signin);
		assertTrue(PrefsStore.getUserActive(app));
		assertTrue(paid.isFinishing());
	}

	@Test
	public void createAccountModeChecksItsFieldsAndRejectsTakenNames() {
		SignInActivity a = signInScreen(true);
		type(a, R.id.edit_password, "pw-1");
		// Switching to create mode reveals the confirm and email fields, hides the
		// forgotten-password link and clears the password typed before.
		a.findViewById(R.id.cbcreatenew).performClick();
		assertEquals(View.VISIBLE, a.confirmPasswordField.getVisibility());
		assertEquals(View.VISIBLE, a.emailField.getVisibility());
		assertEquals(View.GONE, a.forgetPasswordView.getVisibility());
		assertEquals("", a.passwordField.getText().toString());

		type(a, R.id.edit_username, "acc-created");
		type(a, R.id.edit_password, "pw-1");
		type(a, R.id.etconf_password, "pw-2");
		assertEquals("The passwords do not match", submit(a, R.id.signin));
		type(a, R.id.etconf_password, "pw-1");
		type(a, R.id.etemail, "acc-created@mail");
		assertEquals("Please enter a valid email address", submit(a, R.id.signin));
		// Both rejections happened without a registration request for this name.
		assertEquals(0, sent("Register.aspx?username=acc-created"));

		// reader1 already exists on the stub server, both as a username and by its email.
		type(a, R.id.edit_username, "reader1");
		type(a, R.id.etemail, "acc-created@mail.example");
		assertEquals("Username already exists", submit(a, R.id.signin));
		type(a, R.id.edit_username, "acc-created");
		type(a, R.id.etemail, "reader1@mail.example");
		assertEquals("Email already exists", submit(a, R.id.signin));
		assertFalse(PrefsStore.getSignedIn(app));

		// opened from an article: the new account goes on to the subscription types
		type(a, R.id.etemail, "acc-created@mail.example");
		assertEquals("Congratulations! You have registered successfully", submit(a, R.id.signin));
		assertTrue(PrefsStore.getSignedIn(app));
		assertEquals("acc-created", PrefsStore.getUsername(app));
		Run.until(() -> ShadowDialog.getLatestDialog() instanceof SubscriptionTypeDialog, 10000);
		assertFalse(a.isFinishing());
	}

	@Test
	public void registrationScreenRegistersAndSignInClosesOnReturn() {
		// Kept as a controller so the sign-in screen can be paused and resumed after registration
		// returns to it.
		ActivityController<SignInActivity> controller = Robolectric.buildActivity(SignInActivity.class, new Intent(app, SignInActivity.class)).setup();
		controller.get().goToRegistration(null);
		RegistrationActivity r = Run.next();
		type(r, R.id.edit_username, "acc-registered");
		type(r, R.id.edit_password, "pw-1");
		type(r, R.id.edit_confirm_password, "pw-1");
		assertEquals("Please enter an email address", submit(r, R.id.register));
		type(r, R.id.edit_email, "reader1@mail.example");
		assertEquals("Email already exists", submit(r, R.id.register));
		type(r, R.id.edit_email, "acc-registered@mail.example");
		assertEquals("Congratulations! You have registered successfully", submit(r, R.id.register));
		// Two requests match because the email-taken attempt and the successful one both went out
		// with this username. Both were sent over https.
		assertEquals("over https", 2, sent("GET https://feeds.news.example/Register.aspx?username=acc-registered"));
		assertTrue(PrefsStore.getSignedIn(app));
		Run.until(() -> ShadowDialog.getLatestDialog() instanceof SubscriptionTypeDialog, 10000);
		// back on the sign-in screen, already signed in: it closes with RESULT_OK (the article page then reloads)
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
	}

	@Test
	public void forgottenPasswordFromTheSignInScreen() {
		SignInActivity signIn = signInScreen(false);
		signIn.findViewById(R.id.txtforget).performClick();
		ForgetPasswordActivity f = Run.next();
		assertEquals("Please enter your username", submit(f, R.id.signin));
		// The empty username is rejected without a request.
		assertEquals(0, sent("ForgetPassword.aspx"));
		type(f, R.id.edit_username, "acc-nobody");
		// An unknown username brings the generic error.
		assertEquals(ERROR, submit(f, R.id.signin));
		type(f, R.id.edit_username, "reader1");
		assertEquals("Email sent successfully, please check your email to reset your password", submit(f, R.id.signin));
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		String user = Run.account("acc-change", "pw-old");
		PrefsStore.setSignedIn(app, true);
		PrefsStore.setUsername(app, user);
		// The screen is reached from the settings button, with the stored username as the account
		// to change.
		Run.launch(SettingsActivity.class, new Intent(app, SettingsActivity.class)).findViewById(R.id.changePassword).performClick();
		ChangePasswordActivity c = Run.next();
		type(c, R.id.edit_old_password, "pw-old");
		type(c, R.id.edit_new_password, "pw-new");
		type(c, R.id.edit_confirm_new_password, "pw-other");
		// change is called directly with a null view rather than through a click.
		assertEquals("The passwords do not match", toastAfter(() -> c.change(null)));
		assertEquals(0, sent("ChangePassword.aspx"));
		type(c, R.id.edit_confirm_new_password, "pw-new");
		type(c, R.id.edit_old_password, "pw-wrong");
		assertEquals("Wrong password", toastAfter(() -> c.change(null)));
		// A wrong old password keeps the screen open for another try.
		assertFalse(c.isFinishing());
		type(c, R.id.edit_old_password, "pw-old");
		assertEquals("Congratulations! Your password has been successfully changed", toastAfter(() -> c.change(null)));
		assertTrue(c.isFinishing());
	}

	@Test
	public void signOutFromTheMenu() {
		// Seeds every stored account value so the test can check that sign-out clears each one.
		PrefsStore.setSignedIn(app, true);
		PrefsStore.setUsername(app, "acc-menu");
		PrefsStore.setUserActive(app, true);
		PrefsStore.setPaymentUrl(app, "http://feeds.news.example/PaymentPage.aspx?username=acc-menu&type=7");
		Main main = Run.launch(Main.class, new Intent(app, Main.class));
		// MenuPage keeps the button in a static field, and its label follows the signed-in state.
		assertEquals(app.getString(R.string.sign_out), MenuPage.signInButton.getText().toString());
		MenuPage.signInButton.performClick();
		assertFalse(PrefsStore.getSignedIn(app));
		assertEquals("", PrefsStore.getUsername(app));
		assertFalse(PrefsStore.getUserActive(app));
		assertEquals("", PrefsStore.getPaymentUrl(app));
		assertEquals(app.getString(R.string.sign_in), MenuPage.signInButton.getText().toString());
		MenuPage.signInButton.performClick();
		// Once signed out, the same button opens the sign-in screen.
		assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
