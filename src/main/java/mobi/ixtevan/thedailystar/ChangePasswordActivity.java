/*
 * Lets a user change their password: change checks the three fields and stops at the first problem
 * with a short toast. Otherwise it sends the stored username with the old and new passwords as a
 * GET request. The response is parsed into a numeric status code. The request listener shows
 * progress when the request starts and hides it on success or error. It turns the code into a
 * toast and closes the screen only after a successful change.
 */
package mobi.ixtevan.thedailystar;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.net.NetRequest;
import app.net.ResultListener;
import app.core.lib.net.http.HttpClientFactory;
import mobi.ixtevan.thedailystar.feed.parser.StatusCodeParser;
import mobi.ixtevan.thedailystar.util.DailyStarUtils;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangePasswordActivity extends MySkeletonActivity {
	
	EditText oldPasswordField;
	EditText newPasswordField;
	EditText confirmPasswordField;
	
	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_change_password;
	}
	

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		super.onInitViews(savedInstanceState);
		
		// The field references are set here, so change can only run once the views have been
		// initialised.
		oldPasswordField = findViewById(R.id.edit_old_password);
		newPasswordField = findViewById(R.id.edit_new_password);
		confirmPasswordField = findViewById(R.id.edit_confirm_new_password);
		
	}

	/**
	 * The checks form one else-if chain, so only the first failure is reported. For example, with
	 * all three fields filled and a confirmation of "abc" against a new password of "abd", only
	 * the mismatch message appears.
	 */
	public void change(View v){
		
		String oldPassword = oldPasswordField.getText().toString(),
			   newPassword = newPasswordField.getText().toString(),
			   confirmPassword = confirmPasswordField.getText().toString(),
			   error = "";
		
		if(oldPassword.equals(""))
			error = "Please enter your old password";
		else if(newPassword.equals(""))
			error = "Please enter a new password";
		else if(confirmPassword.equals(""))
			error = "Please confirm your new password";
		else if(!confirmPassword.equals(newPassword))
			error = "The passwords do not match";
		
		// error stays empty only when every check passed; any message aborts before a request is
		// built.
		if(!error.equals("")){
			Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			return;
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The username comes from stored preferences rather than from a field on this screen.
		params.add(new BasicNameValuePair("username", DailyStarUtils.PrefsStore.getUsername(context)));
		params.add(new BasicNameValuePair("oldpassword", oldPassword));
		params.add(new BasicNameValuePair("newpassword", newPassword));
		
		NetRequest req = new NetRequest("https://feeds.newsportal.example/ChangePassword.aspx", params, new StatusCodeParser(), NetRequest.TYPE_GET, new HttpClientFactory(), new ResultListener() {
			
			@Override
			public void onSuccess(Object o) {
				
				hideProgress();
				StatusCodeParser parser = (StatusCodeParser) o;
				int code = parser.getCode();
				String msg = "";
				// Code 1 means success and -6 means a wrong old password. 0 and every other value
				// fall through to the generic error text.
				switch(code){
				case 1:
					msg = "Congratulations! Your password has been successfully changed";
					break;
				case -6:
					msg = "Wrong password";
					break;
				case 0:
				default:
					msg = "An unexpected error has occurred! Please try again later";
				}
				
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				
				// Closing only on code 1 keeps the form open after a wrong password or a failure,
				// so the user can retry.
				if(parser.getCode() == 1)
					finish();
			}
			
			@Override
			public void onError() {
				hideProgress();
				Toast.makeText(context, "An unexpected error has occurred! Please try again later", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onStart() {
				showProgress(null, null);
			}
		});
		
		req.execute();
		
	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
		
		trackScreen("app/changePassword");
	}

	public void goBack(View v){
		onBackPressed();
	}

	
}
