/*
 * Displays one article fetched by id, with a favourite toggle, a share action, a pull-quote split
 * of the body, a coloured section header and a bottom web ad. articleId comes from intent extras
 * in onBeforeLayout, views are bound in onInitViews, and onInitData either reuses the Article kept
 * through onRetainData or calls fetchArticle, whose success stores the article and calls
 * showArticle. Articles that are not enabled show only the teaser to users who are not active,
 * with an action leading to sign-in or subscription; both paths later cause a refetch. Ads load
 * independently, and only one ad, matched by id, is shown.
 */
package mobi.ixtevan.thedailystar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.List;

import mobi.ixtevan.thedailystar.feed.parser.ArticleParser;
import mobi.ixtevan.thedailystar.feed.parser.LinkListParser;
import mobi.ixtevan.thedailystar.model.Article;
import mobi.ixtevan.thedailystar.model.Attachment;
import mobi.ixtevan.thedailystar.model.Summary;
import mobi.ixtevan.thedailystar.util.DailyStarUtils;
import mobi.ixtevan.thedailystar.util.FontManager;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;
import mobi.ixtevan.thedailystar.util.TdsImageViewLoading;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import app.net.NetRequest;
import app.net.ResultListener;
import app.core.lib.net.http.HttpClientFactory;
import fendatra.android.util.PersistentData;

public class ArticleDetailsActivity extends MySkeletonActivity {

	/***
	 * VIEWS
	 ***/
	TdsImageViewLoading imageFeed;
	TextView imageFeedTitle, infoLabel, author, content, contentContinuation,
			noImageTitle, quote, neededAction;
	View playButton, quoteLayout;
	ImageView quotationMark;
	RelativeLayout adLayout, photoLayout;
	WebView adBottom;

	/**
	 * The single ad picked by loadAds; while it is null, showBottomAd hides the ad area.
	 */
	Summary ad;

	/**
	 * articleLink starts empty so Share does nothing until showArticle copies the article's share
	 * link in.
	 */
	String articleId = "", articleLink = "";
	Article article = null;

	/**
	 * Set when the subscription action is tapped, so onResume refetches the article instead of
	 * redrawing the one it already has.
	 */
	boolean needsRefresh = false;

	@SuppressLint("SetJavaScriptEnabled")
	private void showBottomAd() {
		// Does nothing if the ad views are not bound yet.
		if (adLayout != null && adBottom != null) {
			if (ad != null && ad.getUrl() != null
					&& ad.getUrl().length() > 0) {

				adLayout.setVisibility(View.VISIBLE);
				// Links tapped inside the ad open through an external ACTION_VIEW intent;
				// returning true keeps the small ad WebView from navigating itself.
				adBottom.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						return true;
					}
				});
				adBottom.getSettings().setJavaScriptEnabled(true);
				adBottom.loadUrl(ad.getUrl());
			} else {
				adLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fetches the ad list and keeps the first entry whose id equals "85". showBottomAd runs even
	 * when nothing matched, so the area is then hidden. An error leaves ad unchanged and shows
	 * nothing.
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

	public ArticleDetailsActivity() {
		// The callback is created but never registered anywhere.
		new Session.StatusCallback() {

			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				if (session.isOpened()) {
					Bundle params = new Bundle();
					params.putString("link", articleLink);
					WebDialog dialog = (new WebDialog.FeedDialogBuilder(context,
							session, params)).build();
					dialog.show();
				}
			}

		};
	}

	/**
	 * The button's selected state flips first, then PersistentData is changed to match: the id is
	 * removed if stored and added otherwise. Both stay in step because onInitViews sets the
	 * initial selection from the same store.
	 */
	public void AddOrRemoveFav(View v) {
		v.setSelected(!v.isSelected());

		if (PersistentData.getInstance(context).contains(articleId))
			PersistentData.getInstance(context).removeItem(articleId);
		else
			PersistentData.getInstance(context).addItem(articleId);

	}

	/**
	 * Sends the link as plain text to any app that handles ACTION_SEND; with no link yet, the tap
	 * is ignored.
	 */
	public void Share(View v) {
		if (articleLink != null && articleLink.length() > 0) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, articleLink);
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
		}
	}

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_articledetails;
	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		photoLayout = findViewById(R.id.photo_layout);
		// Reads the favourite state with articleId, so onBeforeLayout must already have set it.
		findViewById(R.id.button_favorite).setSelected(PersistentData
				.getInstance(context).contains(articleId));

		imageFeed = findViewById(R.id.imagefeed);
		imageFeedTitle = findViewById(R.id.text_imagefeedTitle);
		noImageTitle = findViewById(R.id.text_title_ifno_image);
		infoLabel = findViewById(R.id.text_info_label);
		author = findViewById(R.id.text_author);
		content = findViewById(R.id.text_content);
		contentContinuation = findViewById(R.id.text_content_continuation);
		playButton = findViewById(R.id.play_button);
		quoteLayout = findViewById(R.id.quote_layout);
		quote = findViewById(R.id.quote);
		quotationMark = findViewById(R.id.quotation_mark);

		adLayout = findViewById(R.id.adlayout);
		adBottom = findViewById(R.id.adBottom);

		neededAction = findViewById(R.id.needed_action);

		// Body and continuation use the stored font size in dp. The quote is 3 dp larger, and the
		// quotation mark width is that size plus a dimension offset. For example, size 16 with a
		// 10 px offset gives a width of 26.
		content.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				DailyStarUtils.PrefsStore.getFontSize(context));
		contentContinuation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				DailyStarUtils.PrefsStore.getFontSize(context));
		quote.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				3+DailyStarUtils.PrefsStore.getFontSize(context));
		quotationMark.getLayoutParams().width=(int)(DailyStarUtils.PrefsStore.getFontSize(context)+getResources().getDimensionPixelSize(R.dimen.quotation_size_offset));
		 
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		// Reuses an article retained through a configuration change and fetches only when none was
		// kept; ads are fetched every time.
		article = (Article) getRetainedData();
		if (article == null)
			fetchArticle();
		else
			showArticle();

		loadAds();
	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
		Bundle b = getIntent().getExtras();
		// The screen needs an intent extra "articleId", which Articles supplies.
		articleId = b.getString("articleId");
		trackScreen("app/article/" + articleId);
	}

	@Override
	public Object onRetainData() {
		return article;
	}

	public void goBack(View v) {
		onBackPressed();
	}

	/**
	 * Needs a non-null article. It is called after a fetch, from onInitData with retained data,
	 * and from onResume.
	 */
	public void showArticle() {
		articleLink = article.getShareLink();

		// The photo block is used only when the first attachment has a non-empty image URL.
		// Otherwise the photo area is hidden and the headline moves to the no-image title.
		if (article.getAttachments() != null
				&& article.getAttachments().length > 0
				&& article.getAttachments()[0].getImageUrl().length() > 0) {

			FontManager.applyHeavy(imageFeedTitle);
			imageFeedTitle.setText(article.getHeadline());

			// A non-empty YouTube id swaps in the video thumbnail and shows the play overlay.
			if (!article.getYoutubeId().equals("")) {
				imageFeed.loadImage(article.getYoutubeImageUrl());
				if (playButton != null)
					playButton.setVisibility(View.VISIBLE);
			} else
				imageFeed.loadImage(article.getAttachments()[0].getImageUrl());

			imageFeed.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DisplayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("youtubeId", article.getYoutubeId());
					bundle.putString("youtubeThumbnail",
							article.getYoutubeImageUrl());

					// With a video, the gallery is rebuilt one slot longer: a thumbnail-only
					// Attachment goes at index 0 and the real attachments shift by one. For
					// example, two images become [thumbnail, image0, image1].
					Attachment[] myImages = article.getAttachments();
					if (!article.getYoutubeId().equals("")) {
						myImages = new Attachment[article.getAttachments().length + 1];

						Attachment youtube = new Attachment();
						youtube.setImageUrl(article.getYoutubeImageUrl());

						myImages[0] = youtube;
						for (int i = 1; i < myImages.length; i++)
							myImages[i] = article.getAttachments()[i - 1];
					}

					bundle.putParcelableArray("images", myImages);
					bundle.putString("imageTitle", article.getHeadline());
					bundle.putString("imageDate",
							DailyStarUtils.formatShortDate(article.getRawDate()));

					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		} else {
			
			photoLayout.setVisibility(View.GONE);
			
			noImageTitle.setVisibility(View.VISIBLE);
			noImageTitle.setText(article.getHeadline());
			FontManager.applyHeavy(noImageTitle);
		}
		FontManager.applyRoman(quote);
		FontManager.applyMediumCondensed(author);
		FontManager.applyMediumCondensed(infoLabel);

		// The byline is "By author - source", else the source alone, else the author alone. With
		// both empty, the author view keeps its previous text.
		if (article.getAuthor().length() > 0
				&& article.getSource().length() > 0)
			author.setText("By " + article.getAuthor() + " - "
					+ article.getSource());
		else if (article.getSource().length() > 0)
			author.setText("By " + article.getSource());
		else if (article.getAuthor().length() > 0)
			author.setText("By " + article.getAuthor());

		String fullBody;
		// The full body shows if the article is enabled or the user is active. Otherwise the
		// teaser shows with an action: sign-in for signed-out users, subscription options for
		// signed-in ones.
		if (article.isEnabled() || DailyStarUtils.PrefsStore.getUserActive(context)) {
			fullBody = article.getBody();
			neededAction.setVisibility(View.GONE);
		}

		else {
			fullBody = article.getTeaser();
			neededAction.setVisibility(View.VISIBLE);

			if (!DailyStarUtils.PrefsStore.getSignedIn(context)) {
				neededAction.setText(R.string.sign_in_here);
				neededAction.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ArticleDetailsActivity.this,
								SignInActivity.class);
						intent.putExtra("fromArticlePage", true);
						// Request code 545 is matched in onActivityResult, so returning with
						// RESULT_OK refetches the article.
						startActivityForResult(intent, 545);

					}
				});
			} else {
				neededAction.setText(R.string.to_read);
				neededAction.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showProgress(null, null);
						// onResume checks this flag and refetches once the user comes back.
						needsRefresh = true;
						loadSubscriptionTypes();
					}
				});
			}
		}

		// Turns three HTML entities into their characters; none of the patterns contain regex
		// metacharacters, so replaceAll treats them literally.
		fullBody = fullBody.replaceAll("&#91;", "[");
		fullBody = fullBody.replaceAll("&#93;", "]");
		fullBody = fullBody.replaceAll("&uuml;", "ü");

		// The quote shows only when the article has one and the body holds the "XXX" marker. split
		// drops trailing empty parts, so "abcXXXdef" gives two parts and the quote sits between
		// content and continuation. "abcXXX" gives one part, so the whole body, marker included,
		// goes above the quote.
		if ((!article.getPullQuote().equals(""))
				&& fullBody.contains("XXX")) {
			quoteLayout.setVisibility(View.VISIBLE);
			quote.setText(article.getPullQuote());
			quote.setTextColor(Color.parseColor(article.getSectionColor()));
			quotationMark.setColorFilter(Color
					.parseColor(article.getSectionColor()));

			String[] splitBody = fullBody.split("XXX");

			if (splitBody.length == 2) {
				contentContinuation.setVisibility(View.VISIBLE);
				content.setText(splitBody[0]);
				((LinearLayout.LayoutParams) content.getLayoutParams()).bottomMargin = getResources()
						.getDimensionPixelSize(R.dimen.quotation_margin_top);
				contentContinuation.setText(splitBody[1]);
			} else {
				content.setText(fullBody);
				((LinearLayout.LayoutParams) content.getLayoutParams()).bottomMargin = getResources()
				.getDimensionPixelSize(R.dimen.quotation_margin_top);
			}

		} else
			content.setText(fullBody);

		for (int i = 0; i < DailyStarUtils.SectionResources.SECTION_TITLES.length; i++) {
			article.getSection().equalsIgnoreCase(
					getString(DailyStarUtils.SectionResources.SECTION_TITLES[i]));
		}

		// The header has the form "SECTION - SUBSECTION | date". The colour span ends before the
		// space ahead of "|". In "NEWS - WORLD | Mon", "|" is at index 13, so indices 0 to 11
		// ("NEWS - WORLD") are coloured.
		String header = article.getSection().toUpperCase() + " - "
				+ article.getSubsection().toUpperCase() + " | "
				+ article.getPublishedDate();

		SpannableString str = new SpannableString(header);
		str.setSpan(
				new ForegroundColorSpan(Color.parseColor(article.getSectionColor())),
				0, header.indexOf("|") - 1,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		infoLabel.setText(str);
	}

	/**
	 * Requests the article by id with sz=1. Success replaces article and redraws; failure closes
	 * the screen.
	 */
	public void fetchArticle() {
		Log.d("JDOE","HEREEE");
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("id", articleId));
		param.add(new BasicNameValuePair("sz", "1"));
		NetRequest request = new NetRequest("http://feeds.newsdesk.example/ArticleDetails.aspx", param,
				new ArticleParser(), NetRequest.TYPE_GET, new HttpClientFactory(),
				new ResultListener() {

					@Override
					public void onStart() {
						showProgress(null, null);
					}

					@Override
					public void onSuccess(Object result) {

						hideProgress();
						
						ArticleParser aparser = (ArticleParser) result;
						article = aparser.getArticle();

						showArticle();
					}

					@Override
					public void onError() {
						finish();
					}

				});
		request.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An active Facebook session sees every result first; only request 545 with RESULT_OK
		// triggers a refetch.
		if (Session.getActiveSession() != null)
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 545:
				fetchArticle();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		// After a subscription tap this refetches; otherwise an existing article is redrawn, so
		// sign-in or active-state changes since it was last shown are applied and any progress is
		// cleared.
		super.onResume();
		if (needsRefresh)
			fetchArticle();
		else {
			if (article != null) {
				showArticle();
				hideProgress();
			}
		}
	}

}
