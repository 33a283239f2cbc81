/*
 * Registers a new account from four form fields. Local checks run first and report only the first
 * problem in a toast. Only when every check passes is a GET request sent with the username,
 * password and email. The reply is parsed into a numeric status code. A code of -4 or -5 counts as
 * success: the username is saved, the signed-in flag is set, and loading of subscription types
 * begins. onResume closes the screen whenever the stored flag already says the user is signed in.
 */
package mobi.ixtevan.thedailystar;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.ixtevan.thedailystar.feed.parser.StatusCodeParser;
import mobi.ixtevan.thedailystar.util.FontManager;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;
import mobi.ixtevan.thedailystar.util.DailyStarUtils.PrefsStore;

import app.net.NetRequest;
import app.net.ResultListener;
import app.core.lib.net.http.HttpClientFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegistrationActivity extends MySkeletonActivity{

	EditText usernameField;
	EditText passwordField;
	EditText confirmPasswordField;
	EditText emailField;
	Button registerButton;
	private boolean isValidEmail(String email)
	{
		Pattern pattern;
		Matcher matcher;
		boolean validEmail = true;
		String emailPattern = ".+@.+\\.[a-z]+";
		pattern = Pattern.compile(emailPattern);
		matcher = pattern.matcher(email);
		if(matcher.matches())
			validEmail = true;
		else 
		{
			validEmail = false;
		}
		return validEmail;
	}
	
	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_registration;
	}

	@Override
	public void onInitViews( Bundle b ) {
		super.onInitViews(b);
		usernameField = findViewById(R.id.edit_username);
		passwordField = findViewById(R.id.edit_password);
		confirmPasswordField = findViewById(R.id.edit_confirm_password);
		emailField = findViewById(R.id.edit_email);
		registerButton = findViewById(R.id.register);

		FontManager.applyRoman(registerButton);
	}

	@Override
	public void onBeforeLayout(Bundle b) {
		 trackScreen("app/register");
	}

	
	public void goBack(View v) {
		
		onBackPressed();
	}
	 @Override
     protected void onResume() {
             super.onResume();
             // Once the stored flag says the user is signed in, this form has nothing left to do,
             // so it closes itself as soon as it comes to the front.
             if(PrefsStore.getSignedIn(context))
             	finish();
             // Clears any progress indicator that was still showing when the activity came back to
             // the front.
             hideProgress();             
     }
	 
	 public void register(View v)
	 {
		 String username, password, confirmPassword, email;
		 username = usernameField.getText().toString();
		 password = passwordField.getText().toString();
		 confirmPassword = confirmPasswordField.getText().toString();
		 email = emailField.getText().toString();
		 // An empty string means no check failed. The else-if chain stops at the first failure, so
		 // only one message is shown at a time; an empty password, for example, is reported before
		 // any email problem.
		 String error = "";
		 if(username.equals(""))
			 error = "Please enter a username";
		 else if(password.equals("")) 
			 error = "Please enter a password";
		 else if(confirmPassword.equals("")) 
			 error = "Please confirm your password";
		 else if(!(confirmPassword.equals(password))) 
			 error = "The passwords do not match";
		 else if(email.equals(""))
			 error = "Please enter an email address";
		 else if(!(isValidEmail(email)))
			 error = "Please enter a valid email address";

		
		 if(!error.equals("")) {
			 	
				Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
		 }
		 else
		 {
			
				// Only the password is sent; the confirmation field is used only for the local
				// match check.
				List<NameValuePair> params = new ArrayList<NameValuePair>();  
				params.add(new BasicNameValuePair("username", username));   
				params.add(new BasicNameValuePair("password", password));
				params.add(new BasicNameValuePair("email", email));
				
				final NetRequest registerRequest = new NetRequest("https://feeds.news.example/Register.aspx", params, new StatusCodeParser(), NetRequest.TYPE_GET,new HttpClientFactory(), new ResultListener() {
		

					@Override
					public void onSuccess(Object data) {	
						hideProgress();
						
						String registerStatus = "";
					
						StatusCodeParser p = (StatusCodeParser) data; 
						// Both -5 and -4 are treated as success. -3 means the email is taken, -2
						// means the username is taken, and any other code gives the generic
						// message.
						switch(p.getCode())
						{
						case -5 : registerStatus = "Congratulations! You have registered successfully"; break;

						case -4 : registerStatus = "Congratulations! You have registered successfully"; break;
				
						case -3 : registerStatus = "Email already exists"; break;
						case -2 : registerStatus = "Username already exists"; break;
				
						default : registerStatus = "An unexpected error has occurred! Please try again later"; break;
						}
						Toast.makeText(context, registerStatus, Toast.LENGTH_SHORT).show();
						// On success the signed-in flag and username are stored first, and then a
						// progress indicator stays up while subscription types load. This is the
						// same flag onResume checks.
						if(p.getCode() == -4  || p.getCode() == -5)
						{
							PrefsStore.setSignedIn(context, true);
							PrefsStore.setUsername(context, username);
							showProgress(null, null);
							loadSubscriptionTypes();
						}
						
					}

					@Override
					public void onError() {
						
						// A request failure shows the same generic message as an unknown status
						// code, and the form stays open so the user can retry.
						final	String registerStatus = "An unexpected error has occurred! Please try again later";
			
						hideProgress();
						Toast.makeText(context, registerStatus, Toast.LENGTH_SHORT).show();
					}
		
					@Override
					public void onStart() {
						showProgress(null, null);
					}
				});
				
				registerRequest.execute();
			 
		 }
		 	
	 }
}
