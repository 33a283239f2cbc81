/*
 * Shows one news category as a list of its subsections, each as a title row followed by a
 * horizontal strip of article tiles that ends in a "more" tile, with a banner web view as the list
 * footer. Subsections come from the network on first start, or from data retained across a
 * configuration change; onSuccess or onInitData then calls populateList, which builds the rows and
 * the adapter. A separate ad request runs alongside it. Whichever of that request and populateList
 * finishes last makes loadAd show the banner, since each stores state that loadAd reads.
 */
package mobi.ixtevan.thedailystar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.net.NetRequest;
import app.net.ResultListener;
import app.core.lib.net.http.HttpClientFactory;
import mobi.ixtevan.thedailystar.feed.parser.LinkListParser;
import mobi.ixtevan.thedailystar.feed.parser.SectionFeedHandler;
import mobi.ixtevan.thedailystar.model.Gallery;
import mobi.ixtevan.thedailystar.model.Layout;
import mobi.ixtevan.thedailystar.model.NewsItem;
import mobi.ixtevan.thedailystar.model.Summary;
import mobi.ixtevan.thedailystar.util.FontManager;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;
import mobi.ixtevan.thedailystar.util.TdsImageViewLoading;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SubCategoriesActivity extends MySkeletonActivity implements
		ResultListener {

	/**
	 * Subsections shown in the list; null until the feed arrives or retained data is restored, and
	 * handed back through onRetainData.
	 */
	Gallery[] subCategories = null;
	/**
	 * Read from the launching intent and forwarded to Articles; color also tints the header text,
	 * the title underlines and the more tiles.
	 */
	int categoryIndex = 0;
	int color = 0;
	ListView listView;
	BaseAdapter adapter;
	/**
	 * Footer holding the banner; populateList creates it lazily, so loadAd does nothing before the
	 * first list build.
	 */
	View adContainer;
	/**
	 * Ad picked from the ads feed by loadAds; stays null if no entry matches.
	 */
	Summary banner;
	/**
	 * Flat row model for the adapter: for each subsection a type-2 title row and then a type-3
	 * strip row, so n subsections give 2n rows.
	 */
	private ArrayList<Layout> items = new ArrayList<Layout>();

	@SuppressLint("SetJavaScriptEnabled")
	private void loadAd() {
		// Before populateList has created the footer there is nowhere to show the ad; the banner
		// is kept and shown when populateList calls this method again.
		if (adContainer == null)
			return;
		// Without a usable URL the ad area collapses instead of showing an empty web view.
		if (banner == null || banner.getUrl() == null
				|| banner.getUrl().length() <= 0) {
			adContainer.findViewById(R.id.adlayout).setVisibility(View.GONE);
			return;
		}
		adContainer.findViewById(R.id.adlayout).setVisibility(View.VISIBLE);
		WebView webview = adContainer.findViewById(R.id.adBottom);
		// Setting a plain WebViewClient makes link navigation load inside this web view rather
		// than being handed to another app.
		webview.setWebViewClient(new WebViewClient());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(banner.getUrl());
	}

	private void loadAds() {
		new NetRequest("http://feeds.newsfeed.example/GetAds.aspx",
				new ArrayList<NameValuePair>(), new LinkListParser(),
				NetRequest.TYPE_GET, new HttpClientFactory(), new ResultListener() {
					@Override
					public void onSuccess(Object output) {
						// Only the first ad with a matching id is used; loadAd runs even with no
						// match, which hides the ad area if the footer already exists.
						Summary[] ads = ((LinkListParser) output).getAds();
						if (ads != null && ads.length > 0)
							for (int i = 0; i < ads.length; i++) {
								if (ads[i].getId().equals("85")) {
									banner = ads[i];
									break;
								}
							}
						loadAd();
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onError() {

					}
				}).execute();
	}

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_subcategories;
	}

	@Override
	public void onSuccess(Object output) {
		// Receives the result of the sub-categories request; the spinner shown in onStart is
		// dismissed before the feed is inspected.
		hideProgress();
		// populateList only appends, so clearing first keeps rows from being duplicated if a feed
		// is delivered again.
		items.clear();
		SectionFeedHandler section = (SectionFeedHandler) output;
		String title = section.getSection();
		trackScreen("app/topStories/" + title);
		// A missing or empty subsection list leaves the list empty and shows no error.
		if (section == null || section.getSubsections() == null
				|| section.getSubsections().length <= 0)
			return;
		subCategories = section.getSubsections();
		populateList();
	}

	@Override
	public void onError() {
		// Any failure of the sub-categories request closes the screen.
		finish();
	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		listView = findViewById(R.id.myListView);
		FontManager.applyRoman((TextView) findViewById(R.id.text_topStories));
		TextView tv = findViewById(R.id.text_category);
		FontManager.applyBoldCondensed(tv);

		// Expects the launching intent to carry a category extra, which is shown upper-cased in
		// the header.
		tv.setText(getIntent().getExtras().getString("category").toUpperCase());
		tv.setTextColor(color);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (subCategories == null) // data kept across a rotation or loaded: nothing to wait for
			showProgress(null, null);
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		// Non-null only when a previous instance returned subCategories from onRetainData, which
		// avoids a second network fetch after a configuration change.
		subCategories = (Gallery[]) getRetainedData();
		if (subCategories == null)
			fetchSubCategories();
		else
			populateList();
		// Ads are fetched on every creation, including when data was retained.
		loadAds();
	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
		// Both extras fall back to 0 when missing, which for color means a fully transparent tint.
		categoryIndex = getIntent().getExtras().getInt("categoryIndex");
		color = getIntent().getExtras().getInt("color");
	}

	@Override
	public Object onRetainData() {
		return subCategories;
	}

	public void goBack(View v) {
		onBackPressed();
	};

	/**
	 * Builds the row model from subCategories, creates the adapter, attaches the ad footer and
	 * binds the adapter; when subCategories is null it returns without touching the list.
	 */
	public void populateList() {
		if (subCategories == null)
			return;

		for (int i = 0; i < subCategories.length; i++) {
			items.add(new Layout(2, subCategories[i]));
			items.add(new Layout(3, subCategories[i].getPhotoArray()));
		}

		adapter = new BaseAdapter() {

			// ListView needs every view type to be below this count, so 4 covers the types 2 and 3
			// used here.
			@Override
			public int getViewTypeCount() {
				return 4;
			};

			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View v = convertView;
				// Only a fresh row is inflated by type; ListView hands back a recycled convertView
				// only for a row of the same reported type.
				if (v == null) {
					int type = getItemViewType(position);
					switch (type) {
					case 2:
						v = inflateView(R.layout.layout_topnewstitle);
						break;
					case 3:
						v = inflateView(R.layout.layout_topnewshorizontal);
						break;
					default:
						return null;
					}
				}

				switch (getItemViewType(position)) {
				case 2:
					TextView title = v.findViewById(R.id.text);
					title.setText(getItem(position).item.getTitle()
							.toUpperCase());
					title.setTextColor(getResources().getColor(
							R.color.article_grey));
					FontManager.applyBold(title);
					title.setBackgroundColor(Color.parseColor("#e3e3e5"));
					final TextView titleView = title;
					// The underline needs the laid-out size, so it is built on the first global
					// layout as a bar as wide as the title and a tenth of its height; for example,
					// a 480x60 title gets a 480x6 bar in the category color, set as the bottom
					// drawable.
					title.getViewTreeObserver().addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@SuppressLint("NewApi")
								@SuppressWarnings("deprecation")
								@Override
								public void onGlobalLayout() {
									final int height = titleView.getHeight();
									final Bitmap bitmap = Bitmap
											.createBitmap(
													titleView.getWidth(),
													height / 10,
													Bitmap.Config.ARGB_8888);
									final Canvas canvas = new Canvas(bitmap);
									canvas.drawColor(color);
									final BitmapDrawable drawable = new BitmapDrawable(
											getResources(), bitmap);
									titleView
											.setCompoundDrawablesWithIntrinsicBounds(
													null, null, null, drawable);
									// The listener removes itself so the bar is built once per
									// bind; below API 16 only the older removal method exists.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
										titleView.getViewTreeObserver()
												.removeOnGlobalLayoutListener(
														this);
									else
										titleView.getViewTreeObserver()
												.removeGlobalOnLayoutListener(
														this);
								}
							});
					break;
				case 3:
					NewsItem[] items = getItem(position).items;
					final LinearLayout llfeatured = (LinearLayout) v
							.findViewById(R.id.llfeatured);
					// A recycled row still ends with the "more" view of its earlier bind.
					llfeatured.removeView(llfeatured.findViewById(R.id.more));
					// Existing children are reused in place and only missing ones are inflated; a
					// recycled row with 5 tiles bound to 3 articles reuses tiles 0 to 2, and the
					// loop after this one hides tiles 3 and 4.
					View child;
					int childCount = llfeatured.getChildCount();
					for (int i = 0; i < items.length; i++) {
						if (i >= childCount) {
							child = inflateView(R.layout.home_featured_item);
							llfeatured.addView(child);
							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child
									.getLayoutParams();
							// Newly inflated tiles get a medium right margin so they are spaced
							// apart in the strip.
							lp.rightMargin = getResources()
									.getDimensionPixelSize(
											R.dimen.padding_medium);
						} else {
							child = llfeatured.getChildAt(i);
						}
						child.setVisibility(View.VISIBLE);
						FontManager.applyBold((TextView) child
								.findViewById(R.id.text));
						((TextView) child.findViewById(R.id.text))
								.setText(items[i].getTitle());

						((TdsImageViewLoading) child.findViewById(R.id.image))
								.loadImage(items[i].getImage());
						// Captured per tile so each click opens that tile's own article.
						final String articleId = items[i].getId();
						child.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(context,
										ArticleDetailsActivity.class);
								i.putExtra("articleId", articleId);
								startActivity(i);
							}
						});
					}
					for (int i = items.length; i < childCount; i++)
						llfeatured.getChildAt(i).setVisibility(View.GONE);
					// A new more tile is inflated on every bind and appended after the article
					// tiles, filled with the category color.
					final TextView clickableview = (TextView) inflateView(R.layout.more_articles);
					clickableview.setClickable(true);
					clickableview.setBackgroundColor(color);

					((TextView) clickableview.findViewById(R.id.more))
							.getViewTreeObserver().addOnGlobalLayoutListener(
									new ViewTreeObserver.OnGlobalLayoutListener() {
										@SuppressLint("NewApi")
										@SuppressWarnings("deprecation")
										@Override
										public void onGlobalLayout() {
											int height = llfeatured.getHeight();
											clickableview.setWidth(height);
											clickableview
													.setHeight(height * 84 / 131);
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
												clickableview
														.getViewTreeObserver()
														.removeOnGlobalLayoutListener(
																this);
											else
												clickableview
														.getViewTreeObserver()
														.removeGlobalOnLayoutListener(
																this);
										}

									});
					// Opens Articles with the title and id taken from the row's item, plus the
					// category name, index and color, so the next screen keeps the same context.
					clickableview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int temp = position;
							if (v.getId() == R.id.more)
								temp--;
							Intent i = new Intent(context, Articles.class);
							i.putExtra("subcategory", getItem(temp).item
									.getTitle());
							i.putExtra("category", getIntent().getExtras()
									.getString("category"));
							i.putExtra("categoryIndex", categoryIndex);
							i.putExtra("color", color);
							i.putExtra("id", getItem(temp).item
									.getSubsectionId());
							startActivity(i);
						}
					});
					llfeatured.addView(clickableview);
					break;
				default:
					return null;
				}

				switch (getItemViewType(position)) {
				case 2:

					break;
				case 3:
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(context,
									ArticleDetailsActivity.class);
							i.putExtra("articleId", getItem(position).item
									.getImage());
							startActivity(i);
						}
					});
					break;
				default:
					return null;
				}
				return v;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public int getItemViewType(int position) {
				return getItem(position).getType();
			}

			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Layout getItem(int position) {
				return items.get(position);
			}
		};
		// The footer view is created once and reused on later calls.
		if (adContainer == null)
			adContainer = LayoutInflater.from(context).inflate(
					R.layout.layout_bottom_adview, null);
		// Removing before adding keeps the same footer from being attached twice when populateList
		// runs again.
		if (listView.getFooterViewsCount() > 0)
			listView.removeFooterView(adContainer);
		listView.addFooterView(adContainer);
		// Applies a banner that may have arrived before the footer existed.
		loadAd();
		listView.setAdapter(adapter);

	}

	/**
	 * Requests the subsections of the category id from the launching intent, with sz fixed at 1;
	 * the parsed SectionFeedHandler comes back through this activity's onSuccess or onError.
	 */
	public void fetchSubCategories() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("id", getIntent().getExtras()
				.getString("categoryId")));
		postParameters.add(new BasicNameValuePair("sz", "1"));
		new NetRequest("http://feeds.newsfeed.example/SubCategories.aspx", postParameters,
				new SectionFeedHandler(), NetRequest.TYPE_GET, new HttpClientFactory(), this)
				.execute();
	}
}
