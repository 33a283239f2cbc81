/*
 * Lists the articles of one category in a single ListView, using a grid adapter in landscape and a
 * list adapter in portrait. The category id, titles and colour come from intent extras. onInitData
 * reuses the Photo array retained through onRetainData or calls fetchArticles, whose success
 * stores the array and calls showArticles. A bottom ad view is attached as the list footer and
 * filled once loadAds picks the ad. Tapping a row opens ArticleDetailsActivity with that article's
 * id.
 */
package mobi.ixtevan.thedailystar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.ixtevan.thedailystar.adapter.ArticleGridAdapter;
import mobi.ixtevan.thedailystar.adapter.ArticleListAdapter;
import mobi.ixtevan.thedailystar.feed.parser.FeedParser;
import mobi.ixtevan.thedailystar.feed.parser.LinkListParser;
import mobi.ixtevan.thedailystar.model.Photo;
import mobi.ixtevan.thedailystar.model.Summary;
import mobi.ixtevan.thedailystar.util.FontManager;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import app.net.NetRequest;
import app.net.ResultListener;
import app.core.lib.net.http.HttpClientFactory;

public class Articles extends MySkeletonActivity {
	/**
	 * The category colour from extras, used for the list divider.
	 */
	int color = 0;
	/**
	 * Set once in onInitViews. It decides which adapter showArticles builds and which one the
	 * click listener reads from.
	 */
	boolean isLandscape = false;

	/*** VIEWS ***/
	ListView listView;
	View adView;

	/*** ADAPTERS ***/
	ArticleListAdapter adapter;
	ArticleGridAdapter gridAdapter;

	Summary ad;

	/**
	 * Toggles the ad area inside the footer and does nothing until showArticles has inflated
	 * adView. Here links load inside the WebView itself, through a plain WebViewClient.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void showBottomAd() {
		if (adView != null) {
			if (ad != null && ad.getUrl() != null
					&& ad.getUrl().length() > 0) {
				adView.findViewById(R.id.adlayout).setVisibility(View.VISIBLE);
				WebView adBottom = adView.findViewById(R.id.adBottom);
				adBottom.setWebViewClient(new WebViewClient());
				adBottom.getSettings().setJavaScriptEnabled(true);
				adBottom.loadUrl(ad.getUrl());
			} else
				adView.findViewById(R.id.adlayout).setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the first ad whose id equals "85", then refreshes the footer whether or not one
	 * matched. Errors are ignored.
	 */
	private void loadAds() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		NetRequest request = new NetRequest("http://feeds.newsdesk.example/GetAds.aspx", param,
				new LinkListParser(), NetRequest.TYPE_GET, new HttpClientFactory(),
				new ResultListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(Object result) {
						LinkListParser aparser = (LinkListParser) result;
						Summary[] ads = aparser.getAds();

						if (ads != null && ads.length > 0) {
							for (int i = 0; i < ads.length; i++) {
								if (ads[i].getId().equals("85")) {
									ad = ads[i];
									break;
								}
							}
						}

						showBottomAd();
					}

					@Override
					public void onError() {

					}

				});
		request.execute();
	}

	Photo[] articles = null;

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_articles;
	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		// Orientation is read only here, so each configuration change rebuilds the activity and
		// picks the layout again.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			isLandscape = true;

		listView = findViewById(R.id.listfeeds);

		TextView categoryTitle = findViewById(R.id.category_title);
		TextView subcategoryTitle = findViewById(R.id.subcategory_title);

		// The subcategory bar and the category title both take the colour from extras; a missing
		// "category" or "subcategory" string would fail at toUpperCase.
		subcategoryTitle.setBackgroundColor(this.getIntent().getExtras()
				.getInt("color"));

		FontManager.applyBoldCondensed(categoryTitle);
		FontManager.applyBoldCondensed(subcategoryTitle);
		categoryTitle.setText(this.getIntent().getExtras()
				.getString("category").toUpperCase());
		categoryTitle.setTextColor(this.getIntent().getExtras().getInt("color"));
		subcategoryTitle.setText(this.getIntent().getExtras()
				.getString("subcategory").toUpperCase());
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		// The retained array avoids a refetch on rotation; ads are still requested every time.
		articles = (Photo[]) getRetainedData();
		if (articles == null)
			fetchArticles();
		else
			showArticles();

		loadAds();
	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
		getIntent().getExtras().getInt("categoryIndex");
		color = getIntent().getExtras().getInt("color");
	}

	@Override
	public Object onRetainData() {
		return articles;
	}

	public void goBack(View v) {
		onBackPressed();
	}

	public void showArticles() {
		if (articles == null)
			return;

		// The footer is inflated once and reused across calls, so showBottomAd always targets the
		// same view.
		if (adView == null)
			adView = LayoutInflater.from(context).inflate(
					R.layout.layout_bottom_adview, null);

		// Removing the old footer before adding it again keeps repeated calls from stacking
		// duplicate footers. The footer is added before setAdapter, which older ListView versions
		// require.
		if (listView.getFooterViewsCount() > 0)
			listView.removeFooterView(adView);

		if (isLandscape) {
			gridAdapter = new ArticleGridAdapter(context, articles);
			listView.addFooterView(adView);
			showBottomAd();
			listView.setAdapter(gridAdapter);
		} else {
			adapter = new ArticleListAdapter(context, articles);
			listView.addFooterView(adView);
			showBottomAd();
			listView.setAdapter(adapter);
		}

		// Three stops of the same colour make the gradient a solid 2 px line in the category
		// colour.
		int[] colors = { color, color, color };
		listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
		listView.setDividerHeight(2);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, ArticleDetailsActivity.class);
				// Reads from the adapter that matches the current orientation, since only that one
				// was created.
				Photo ac = isLandscape ? gridAdapter.getItem(position) : adapter
						.getItem(position);
				intent.putExtra("articleId", ac.getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Requests the category's articles by the "id" extra with sz=1. On success the screen is
	 * tracked under the feed title before the list is shown; on failure the screen closes.
	 */
	public void fetchArticles() {
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("id", getIntent().getExtras()
				.getString("id")));
		param.add(new BasicNameValuePair("sz", "1"));
		NetRequest request = new NetRequest("http://feeds.newsdesk.example/Articles.aspx", param,
				new FeedParser(), NetRequest.TYPE_GET, new HttpClientFactory(), new ResultListener() {

					@Override
					public void onStart() {
						showProgress(null, null);
					}

					@Override
					public void onSuccess(Object result) {

						hideProgress();
						FeedParser aparser = (FeedParser) result;
						Articles.this.trackScreen("app/" + aparser.getTitle());
						articles = aparser.getEntryArray();

						showArticles();
					}

					@Override
					public void onError() {
						finish();
					}

				});
		request.execute();
	}
}
