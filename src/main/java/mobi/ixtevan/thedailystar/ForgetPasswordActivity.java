/*
 * Lets a user request a password-reset email by username. onInitViews routes the sign-in button,
 * privacy link and back button to the activity's own onClick, and applies the condensed font to
 * several labels. One label opens the phone dialer with a fixed number. forgotPassword checks that
 * a username was entered, sends it in a GET request, and maps the parsed status code to a toast.
 * The screen stays open afterwards. onResume closes it once preferences report that the user is
 * signed in.
 */
package mobi.ixtevan.thedailystar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import app.net.NetRequest;
import app.net.ResultListener;
import app.core.lib.net.http.HttpClientFactory;
import mobi.ixtevan.thedailystar.feed.parser.StatusCodeParser;
import mobi.ixtevan.thedailystar.util.DailyStarUtils;
import mobi.ixtevan.thedailystar.util.FontManager;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgetPasswordActivity extends MySkeletonActivity implements View.OnClickListener{
	
	EditText usernameField;

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_forget_password;
	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		super.onInitViews(savedInstanceState);
		findViewById(R.id.txtprivacy).setOnClickListener(this);
		findViewById(R.id.signin).setOnClickListener(this);
		findViewById(R.id.button_back).setOnClickListener(this);
		
		usernameField = findViewById(R.id.edit_username);
		
		FontManager.applyCondensed((TextView)findViewById(R.id.signin));

		FontManager.applyCondensed((TextView)findViewById(R.id.txtplz));

		FontManager.applyCondensed((TextView)findViewById(R.id.txtyoumay));

		FontManager.applyCondensed((TextView)findViewById(R.id.title));
		

        // This label has its own listener, so onClick does not need a case for it.
        findViewById(R.id.txtyoumay).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only pre-fills the dialer; the user still has to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + "5550100000"));
				startActivity(intent);
			}
		});

	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
		
		trackScreen("app/signIn");
		
	}

	/**
	 * An empty username is rejected with a toast before any request is built.
	 */
	public void forgotPassword(View v){
		
		
		String username = usernameField.getText().toString();
		if(username.equals("")){
			Toast.makeText(context, "Please enter your username", Toast.LENGTH_SHORT).show();
			return;
		}
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username",username));
		
		NetRequest req = new NetRequest("http://feeds.newsportal.example/ForgetPassword.aspx", params, new StatusCodeParser(), NetRequest.TYPE_GET, new HttpClientFactory(), new ResultListener() {
			
			@Override
			public void onSuccess(Object o) {
				
				hideProgress();
				StatusCodeParser parser = (StatusCodeParser) o;
				int code = parser.getCode();
				String msg = "";
				// Only code 2 counts as success; every other code shows the generic error.
				switch(code){
				case 2:
					msg = "Email sent successfully, please check your email to reset your password";
					break;
				default:
					msg = "An unexpected error has occurred! Please try again later";
				}
				
				// The screen is not finished after success, so the user can send the request
				// again.
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				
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
	
	public void goBack(View v){
		onBackPressed();
	}

	/**
	 * Opens registration on top of this screen. When the user comes back, onResume decides whether
	 * this screen should close.
	 */
	public void goToRegistration(View v){
		
		startActivity(new Intent(this, RegistrationActivity.class));
		
	}

	@Override
	public void onClick(View v) {

		// Clicks are routed by view id, and ids without a case are ignored.
		switch(v.getId()) {
		
		case R.id.signin:
			forgotPassword(v);
			break;
		
		case R.id.txtprivacy:
			// The privacy page opens in a browser through the shared helper rather than inside the
			// app.
			DailyStarUtils.openInBrowser(this,"http://www.newsportal.example/Service.aspx?name=Privacy%20Policy");
			break;
			
		case R.id.button_back:
			goBack(v);
			break;
		
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Checked on every resume, so returning here in a signed-in state closes the screen at
		// once. Otherwise any progress indicator left showing is cleared.
		if(DailyStarUtils.PrefsStore.getSignedIn(context)) finish();
		hideProgress();
		
	}

}
