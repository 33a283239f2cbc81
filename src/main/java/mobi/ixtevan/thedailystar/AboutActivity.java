/*
 * Shows the About screen: a version label and a fixed last-updated label are filled in as views
 * are built, while credit text is fetched over HTTP and parsed by SummaryParser. A progress
 * indicator appears in onStart and is hidden by whichever request callback fires. Any failure
 * closes the screen.
 */
package mobi.ixtevan.thedailystar;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.ixtevan.thedailystar.feed.parser.SummaryParser;
import mobi.ixtevan.thedailystar.model.Credit;
import mobi.ixtevan.thedailystar.util.DailyStarUtils;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;

import org.apache.http.NameValuePair;

import app.net.NetRequest;
import app.net.ResultListener;
import app.core.lib.net.http.HttpClientFactory;

public class AboutActivity extends MySkeletonActivity implements
		ResultListener {

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_about;
	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
		trackScreen("app/about");
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		NetRequest request = new NetRequest(
				"http://feeds.newsdesk.example/about_android.xml", param,
				new SummaryParser(), NetRequest.TYPE_GET, new HttpClientFactory(), this);
		request.execute();
	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.versionNumber)).setText(getString(R.string.version)+" "
				+ DailyStarUtils.getAppVersion(context));
		((TextView) findViewById(R.id.lastUpdated)).setText(getString(R.string.lastUpdated)+" Thursday, February 26, 2015");
		((Button) findViewById(R.id.title))
				.setText(getString(R.string.about));
	}

	/**
	 * Closes this screen; the View parameter gives it the signature Android needs for a layout
	 * onClick handler.
	 */
	public void backToSettings(View v) {
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Progress shown here is hidden only in onSuccess or onError, so every request outcome
		// must reach one of them.
		showProgress(null, null);
	}

	@Override
	public void onSuccess(Object result) {
		hideProgress();
		// A failed cast, a missing entry or a missing view is sent to onError, which hides
		// progress and finishes instead of leaving an empty screen.
		try {
			SummaryParser aparser = (SummaryParser) result;
			Credit credit = aparser.getEntry();

			((TextView) findViewById(R.id.text_content)).setText(credit
					.getCredit());
		} catch (Exception e) {
			onError();
		}

	}

	@Override
	public void onError() {
		hideProgress();
		finish();
	}

}
