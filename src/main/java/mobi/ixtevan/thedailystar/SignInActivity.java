/*
 * Sign-in screen that also registers new accounts; a radio group switches between the two modes by
 * showing or hiding the confirm-password and email fields. Each mode checks its fields locally,
 * sends them to a login or register endpoint through NetRequest, and maps the integer code parsed
 * by StatusCodeParser to a toast and to sign-in state in DailyStarUtils.PrefsStore. After success
 * the screen either finishes or, when opened with fromArticlePage, keeps showing progress and
 * calls loadSubscriptionTypes.
 */
package mobi.ixtevan.thedailystar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.ixtevan.thedailystar.util.DailyStarUtils;
import mobi.ixtevan.thedailystar.util.FontManager;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;
import mobi.ixtevan.thedailystar.feed.parser.StatusCodeParser;

import app.net.NetRequest;
import app.net.ResultListener;
import app.core.lib.net.http.HttpClientFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SignInActivity extends MySkeletonActivity implements View.OnClickListener {

	/**
	 * The confirm-password and email fields are only visible in create-account mode.
	 */
	EditText usernameField, passwordField, confirmPasswordField, emailField;
	View forgetPasswordView;
	Button signInButton;

	private boolean isValidEmail(String email) {
		String emailPattern = ".+@.+\\.[a-z]+";
		Pattern pattern = Pattern.compile(emailPattern);
		Matcher matcher = pattern.matcher(email);

		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}

	public void goBack(View v) {
		onBackPressed();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.txtprivacy:
			DailyStarUtils.openInBrowser(this, "http://www.news.example/Service.aspx?name=Privacy%20Policy");
			break;
		case R.id.signin:
			// The mode is read from the confirm field's visibility, which the radio group listener
			// sets.
			if (confirmPasswordField.getVisibility() == View.GONE)
				signIn(arg0);
			else
				register(arg0);
			break;
		case R.id.txtforget:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		case R.id.button_back:
			goBack(arg0);
			break;
		default:
			break;
		}
	}

	public void goToRegistration(View v) {
		startActivity(new Intent(this, RegistrationActivity.class));
	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
		trackScreen("app/signIn");
	}

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_sign_in;
	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		super.onInitViews(savedInstanceState);
		usernameField = findViewById(R.id.edit_username);
		passwordField = findViewById(R.id.edit_password);
		signInButton = findViewById(R.id.signin);
		FontManager.applyCondensed(signInButton);

		findViewById(R.id.txtprivacy).setOnClickListener(this);
		findViewById(R.id.signin).setOnClickListener(this);
		findViewById(R.id.button_back).setOnClickListener(this);

		forgetPasswordView = findViewById(R.id.txtforget);
		confirmPasswordField = findViewById(R.id.etconf_password);
		emailField = findViewById(R.id.etemail);

		// The forgot-password link shares this activity's onClick, which starts
		// ForgetPasswordActivity.
		forgetPasswordView.setOnClickListener(this);
		((RadioGroup) findViewById(R.id.rgusesignin)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Passwords are cleared on every mode switch, so a value typed for one mode is not
				// sent by the other.
				passwordField.setText("");
				confirmPasswordField.setText("");

				if (checkedId == R.id.cbcreatenew) {
					forgetPasswordView.setVisibility(View.GONE);
					confirmPasswordField.setVisibility(View.VISIBLE);
					emailField.setVisibility(View.VISIBLE);
				} else {
					forgetPasswordView.setVisibility(View.VISIBLE);
					confirmPasswordField.setVisibility(View.GONE);
					emailField.setVisibility(View.GONE);
				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// A session already stored in preferences means there is nothing to do: report RESULT_OK
		// and close. Progress is hidden in either case.
		if (DailyStarUtils.PrefsStore.getSignedIn(context)) {
			setResult(RESULT_OK);
			finish();
		}

		hideProgress();
	}

	public void register(View v) {
		final String username = usernameField.getText().toString();
		String password = passwordField.getText().toString();
		String confPassword = confirmPasswordField.getText().toString();
		final String email = emailField.getText().toString();

		String s = "";
		// Checks run in order and only the first failure is shown; for example, an empty password
		// with a filled username reports the password.
		if (username.equals(""))
			s = "Please enter a username";
		else if (password.equals(""))
			s = "Please enter a password";
		else if (confPassword.equals(""))
			s = "Please confirm your password";
		else if (!confPassword.equals(password))
			s = "The passwords do not match";
		else if (email.equals(""))
			s = "Please enter an email address";
		else if (!isValidEmail(email))
			s = "Please enter a valid email address";

		if(!s.equals(""))
		{
			Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
			return;
		}

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("username", username));
		nvps.add(new BasicNameValuePair("password", password));
		nvps.add(new BasicNameValuePair("email", email));
		// Credentials go as GET parameters; onStart shows progress and both outcomes hide it.
		NetRequest req = new NetRequest("https://feeds.news.example/Register.aspx", nvps, new StatusCodeParser(), NetRequest.TYPE_GET,
				new HttpClientFactory(), new ResultListener() {

					@Override
					public void onError() {
						hideProgress();
						Toast.makeText(context, "An unexpected error has occurred! Please try again later", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object result) {
						hideProgress();
						StatusCodeParser status = (StatusCodeParser) result;
						int resultCode = status.getCode();
						String msg = "";

						// -2 and -3 name the conflict; -4 and -5 count as a successful
						// registration; any other code, including 1, gets the generic error.
						switch (resultCode) {
						case -2:
							msg = "Username already exists";
							break;
						case -3:
							msg = "Email already exists";
							break;
						case -4:
						case -5:
							msg = "Congratulations! You have registered successfully";
							break;
						default:
							msg = "An unexpected error has occurred! Please try again later";
							break;
						}

						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						// Only -4 or -5 store the session; after a conflict or an error the screen
						// stays open for another try.
						if (status.getCode() == -4 || status.getCode() == -5) {
							DailyStarUtils.PrefsStore.setSignedIn(context, true);
							DailyStarUtils.PrefsStore.setUsername(context, username);
							// When opened from an article, the screen keeps the progress view up
							// and continues with loadSubscriptionTypes instead of closing.
							if (getIntent().getBooleanExtra("fromArticlePage", false)) {
								showProgress(null, null);
								loadSubscriptionTypes();
							} else
								finish();
						}
					}

					@Override
					public void onStart() {
						// Runs when the request starts, before any reply, so the progress view
						// covers the wait.
						showProgress(null, null);
					}
				});
		req.start();
	}

	public void signIn(View v) {
		final String username = usernameField.getText().toString();
		String password = passwordField.getText().toString();

		String s = "";
		// Same first-failure-wins validation as register, on just the two fields.
		if (username.equals("")) {
			s = "Please enter your username";
		} else if (password.equals("")) {
			s = "Please enter your password";
		}

		if (!s.equals("")) {
			Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
			return;
		}

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("username", username));
		nvps.add(new BasicNameValuePair("password", password));
		NetRequest req = new NetRequest("https://feeds.news.example/Login.aspx", nvps, new StatusCodeParser(), NetRequest.TYPE_GET,
				new HttpClientFactory(), new ResultListener() {

					@Override
					public void onError() {
						hideProgress();
						Toast.makeText(context, "An unexpected error has occurred! Please try again later", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object result) {
						hideProgress();

						StatusCodeParser status = (StatusCodeParser) result;
						int resultCode = status.getCode();
						String msg = "";

						// -6 and -7 mean bad credentials; 1, -4 and -5 all count as signed in.
						switch (resultCode) {
						case -6:
						case -7:
							msg = "Username or password is not correct";
							break;
						case 1:
						case -4:
						case -5:
							msg = "Congratulations! You have signed in successfully";
							break;
						default:
							msg = "An unexpected error has occurred! Please try again later";
							break;
						}

						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						// Code 1 marks the user active and falls through to the finish call at the
						// end. -4 and -5 sign in with the user inactive and, like register, may go
						// on to loadSubscriptionTypes; they return so that final finish is not
						// reached. Any other code returns and leaves the form open.
						if (status.getCode() == 1) {
							DailyStarUtils.PrefsStore.setSignedIn(context, true);
							DailyStarUtils.PrefsStore.setUserActive(context, true);
							DailyStarUtils.PrefsStore.setUsername(context, username);
						} else if (status.getCode() == -4 || status.getCode() == -5) {
							DailyStarUtils.PrefsStore.setSignedIn(context, true);
							DailyStarUtils.PrefsStore.setUserActive(context, false);
							DailyStarUtils.PrefsStore.setUsername(context, username);
							if (getIntent().getBooleanExtra("fromArticlePage", false)) {
								showProgress(null, null);
								loadSubscriptionTypes();
							} else
								finish();
							return;
						} else
							return;

						finish();
					}

					@Override
					public void onStart() {
						showProgress(null, null);
					}
				});
		req.start();
	}

}
