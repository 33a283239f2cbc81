/*
 * Shows the app version and a fixed last-updated label, then loads a credits text from a remote
 * feed into text_content. onInitData starts a parameterless GET request parsed by SummaryParser,
 * with the activity itself as the result listener. Any failure to read the result closes the
 * screen instead of showing an error.
 */
package mobi.ixtevan.thedailystar;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import app.net.NetRequest;
import app.net.ResultListener;
import app.core.lib.net.http.HttpClientFactory;
import mobi.ixtevan.thedailystar.model.Credit;
import mobi.ixtevan.thedailystar.feed.parser.SummaryParser;
import mobi.ixtevan.thedailystar.util.DailyStarUtils;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;

import org.apache.http.NameValuePair;

public class CopyrightsActivity extends MySkeletonActivity implements ResultListener {

	@Override
	public void onInitViews(Bundle savedInstanceState) {

		((TextView) findViewById(R.id.versionNumber)).setText(getString(R.string.version) + " " + DailyStarUtils.getAppVersion(context));
		((TextView) findViewById(R.id.lastUpdated)).setText(getString(R.string.lastUpdated) + " Thursday, February 26, 2015" );
		((Button) findViewById(R.id.title)).setText(getString(R.string.copyrights));
	}
	
	
	/**
	 * A failed cast or a null entry throws inside the try block and is routed to onError, which
	 * finishes the activity.
	 */
	@Override
	public void onSuccess(Object result) {
		
		this.hideProgress();
		try {
			SummaryParser parser = (SummaryParser)result;
			Credit credit = parser.getEntry();
			
			((TextView) findViewById(R.id.text_content)).setText(credit.getCredit());
		} catch(Exception e) { onError(); }
		
	}

	@Override
	public void onError() {
		finish();
	}

	/**
	 * This one public method satisfies both the activity lifecycle onStart and the listener's
	 * onStart, so the progress indicator is shown each time the activity starts as well as when
	 * the request begins.
	 */
	@Override
	public void onStart() {
		super.onStart();
		showProgress(null, null);
	}

	public void backToSettings(View v){
		finish();
	}

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_about;
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		
		// The request sends no parameters; the list is empty.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		NetRequest req = new NetRequest("http://feeds.newsportal.example/copyright.xml", nvps, new SummaryParser(), NetRequest.TYPE_GET, new HttpClientFactory(), this);
		req.execute();
	}



	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
		trackScreen("app/copyrights");	
	}

	
}
