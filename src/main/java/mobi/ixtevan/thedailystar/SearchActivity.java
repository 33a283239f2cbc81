/*
 * Searches for the "criteria" extra in two tabs. Articles appear in a list that loads further
 * pages as the user scrolls, and images appear in a grid that is paged with next and previous
 * buttons. Each tab keeps its own start, end and total, which are sent as Start and End on each
 * request and used to build its summary text. An image tab is fetched only the first time it is
 * opened and is reused after that. On rotation, onRetainData packs the paging state, every article
 * listed so far and the current image page into a SearchState. onInitData restores that state and
 * rebuilds the views, or fetches again if the first page never arrived.
 */
package mobi.ixtevan.thedailystar;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.ixtevan.thedailystar.amazingListView.AmazingListView;
import mobi.ixtevan.thedailystar.amazingListView.ArticleListAdapter;
import mobi.ixtevan.thedailystar.feed.parser.FeedParser;
import mobi.ixtevan.thedailystar.feed.parser.PhotoListParser;
import mobi.ixtevan.thedailystar.model.Card;
import mobi.ixtevan.thedailystar.model.Photo;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;
import mobi.ixtevan.thedailystar.util.TdsImageViewLoading;

import app.net.NetRequest;
import app.net.ResultListener;
import app.core.lib.net.http.HttpClientFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchActivity extends MySkeletonActivity {

	ArticleListAdapter articleAdapter;
	ArrayAdapter<Card> imageAdapter;
	AmazingListView articlesList;
	GridView resultsGrid;
	TextView resultsTotalText;
	ImageButton loadMoreButton, showPreviousButton;
	String criteria = "";
	String articlesSummary = "", imagesSummary = "";
	/**
	 * Each range covers 20 results and starts at 0 to 20. Moving forward shifts both bounds by 20,
	 * so the next page is 20 to 40.
	 */
	int articleStart = 0, articleEnd = 20;
	int imageStart = 0, imageEnd = 20;
	/**
	 * Totals come from the server response and decide whether more pages exist: a page is
	 * available while its end is below its total.
	 */
	int articleTotal = 0, imageTotal = 0;

	TextView articlesTab, imagesTab;
	boolean showingArticles = true;

	/**
	 * Holds the page of articles fetched most recently, not the whole list; the adapter keeps the
	 * accumulated list.
	 */
	ArrayList<Photo> articles = null;
	Card[] images = null;
	boolean isLandscape = false;
	SearchState state = null;

	@Override
	public int getLayoutId(Bundle savedInstanceState) {

		return R.layout.activity_search;
	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? true : false;
		resultsGrid = findViewById(R.id.search_images);

		articlesList = findViewById(R.id.list_search);
		articlesList.setLoadingView(getLayoutInflater().inflate(R.layout.loading_view, null));

		loadMoreButton = findViewById(R.id.button_loadMore);
		showPreviousButton = findViewById(R.id.button_showPrevious);

		articlesTab = findViewById(R.id.text_articles);
		imagesTab = findViewById(R.id.text_images);
		articlesTab.setSelected(showingArticles);
		imagesTab.setSelected(!showingArticles);

		resultsTotalText = findViewById(R.id.text_resultsTotal);

		SpannableString originalText = new SpannableString("You searched for: " + criteria);
		// The red span starts at index 18, which is the length of "You searched for: ", and covers
		// the criteria text. For example, "rain" colors indices 18 to 22. This relies on
		// onBeforeLayout having set criteria already.
		originalText.setSpan(new ForegroundColorSpan(Color.rgb(191, 32, 29)), 18, criteria.length() + 18, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		((TextView) findViewById(R.id.text_searchCriteria)).setText(originalText);

		articlesTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!showingArticles) {
					showingArticles = true;
					articlesTab.setSelected(showingArticles);
					imagesTab.setSelected(!showingArticles);
					resultsGrid.setVisibility(View.GONE);
					articlesList.setVisibility(View.VISIBLE);
					loadMoreButton.setVisibility(View.GONE);
					showPreviousButton.setVisibility(View.GONE);

					// Reuses the existing adapter and summary instead of fetching again. The
					// more-pages flag is raised again while results remain.
					if (articleAdapter != null) {
						articlesList.setAdapter(articleAdapter);
						resultsTotalText.setText(articlesSummary);
						if (articleEnd < articleTotal) {
							articleAdapter.notifyMorePagesAvailable();
						}
					} else
						fetchArticles();
				}
			}
		});

		imagesTab.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (showingArticles) {
					showingArticles = false;
					articlesTab.setSelected(showingArticles);
					imagesTab.setSelected(!showingArticles);
					articlesList.setVisibility(View.GONE);
					resultsGrid.setVisibility(View.VISIBLE);
					// The paging buttons appear only with the image grid, and the articles tab
					// hides them again.
					loadMoreButton.setVisibility(View.VISIBLE);
					showPreviousButton.setVisibility(View.VISIBLE);

					if (imageAdapter != null) {
						resultsGrid.setAdapter(imageAdapter);
						resultsTotalText.setText(imagesSummary);
					} else
						fetchImages();
				}
			}
		});

		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// For example, with 45 images and the range at 20 to 40, this moves the range to
				// 40 to 60. From there the condition is false, so the button does nothing.
				if (!showingArticles && imageEnd < imageTotal) {
					imageStart = imageEnd;
					imageEnd += 20;
					fetchImages();
				}
			}
		});

		showPreviousButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Steps back one page, but only when the range is not already at the first page.
				if (!showingArticles && imageStart > 0 ) {
					imageStart -= 20;
					imageEnd -= 20;
					fetchImages();
				}
			}
		});

		articlesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(context, ArticleDetailsActivity.class);
				// Each article row opens ArticleDetailsActivity using the id of that row's Photo.
				intent.putExtra("articleId", articleAdapter.getItem(position).getId());
				startActivity(intent);
			}
		});

	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		// Null means this is a fresh start rather than a restart after a rotation, so the first
		// article page is fetched.
		state = (SearchState) getRetainedData();

		if (state == null)
			fetchArticles();
		else {
			showingArticles = state.showingArticles;
			imageTotal = state.imageTotal;
			articles = state.articles;
			images = state.images;
			articleTotal = state.articleTotal;
			articleStart = state.articleStart;
			articleEnd = state.articleEnd;
			imageStart = state.imageStart;
			imageEnd = state.imageEnd;

			// A list is still null when its first page had not arrived before the rotation.
			if (showingArticles) {
				resultsGrid.setVisibility(View.GONE);
				articlesList.setVisibility(View.VISIBLE);
				if (articles == null)
					fetchArticles();
				else
					showArticleResults();
			} else {
				resultsGrid.setVisibility(View.VISIBLE);
				articlesList.setVisibility(View.GONE);
				if (images == null)
					fetchImages();
				else
					showImageResults();
			}
		}
	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
		trackScreen("app/search");
		// The criteria extra is read here so the header and every request can use it.
		criteria = getIntent().getExtras().getString("criteria");
	}

	@Override
	public Object onRetainData() {
		SearchState state = new SearchState();
		state.articles = articles;
		// The adapter holds every page listed so far; articles holds only the last one.
		if (articleAdapter != null) {
			state.articles = new ArrayList<Photo>();
			for (int i = 0; i < articleAdapter.getCount(); i++)
				state.articles.add(articleAdapter.getItem(i));
		}
		state.showingArticles = showingArticles;
		state.articleTotal = articleTotal;
		state.images = images;
		state.imageTotal = imageTotal;
		state.articleStart = articleStart;
		state.articleEnd = articleEnd;
		state.imageStart = imageStart;
		state.imageEnd = imageEnd;
		return state;
	}

	public void showArticleResults() {
		if (articleTotal > 0) {
			// The summary always starts at 1, because the list keeps every page so far. For
			// example, after two pages of a 57-result search it reads "Showing 1-40 out of 57
			// article(s)".
			articlesSummary = "Showing 1-" + String.valueOf(articleEnd) + " out of "
						+ articleTotal + " article(s)";
		} else
			articlesSummary = getString(R.string.emptySearch);

		resultsTotalText.setText(articlesSummary);

		if (articleAdapter == null) {
			// The first page creates the adapter; later pages go through setArticles on the same
			// adapter.
			articleAdapter = new ArticleListAdapter(context, articles, isLandscape) {

				@Override
				protected void loadMore(int maxArticlesFound) {
					if (showingArticles && articleEnd < articleTotal) {
						articleStart += 20;
						articleEnd += 20;
					}
					fetchArticles();
				}


			};
			articlesList.setAdapter(articleAdapter);
		} else
			articleAdapter.setArticles(articles);

		if (articleEnd < articleTotal) {
			articleAdapter.notifyMorePagesAvailable();
		}

	}

	public void showImageResults() {
		// A new adapter is built for every image page, so the grid shows only the current page
		// instead of adding to it.
		imageAdapter = new ArrayAdapter<Card>(context, R.layout.search_image_item, R.id.text_searchTitle,
				images) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TdsImageViewLoading) v.findViewById(R.id.search_image)).loadImage(images[position].getImage());
				return v;
			}
		};
		resultsGrid.setAdapter(imageAdapter);
		resultsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(context, ArticleDetailsActivity.class);
				// Images open the article they belong to through the Card's article id, not an id
				// of the image itself.
				intent.putExtra("articleId", imageAdapter.getItem(position).getArticleId());
				startActivity(intent);
			}
		});
	}

	public void fetchArticles() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Text", criteria));
		params.add(new BasicNameValuePair("Start", String.valueOf(articleStart)));
		params.add(new BasicNameValuePair("End", String.valueOf(articleEnd)));

		NetRequest netRequest = new NetRequest("http://feeds.news.example/SearchFeed.aspx",
				params, new FeedParser(), NetRequest.TYPE_GET, new HttpClientFactory(), new ResultListener() {
					@Override
					public void onSuccess(Object data) {
						// The full-screen progress indicator is used only for the first page.
						// Later pages rely on the list's own loading view.
						if (articleAdapter == null)
							hideProgress();

						FeedParser p = (FeedParser) data;
						articleTotal = p.getTotal();
						articles = p.getEntries();
						showArticleResults();
					}

					@Override
					public void onError() {
						// If the first page fails, the screen closes. If a later page fails, the
						// more-pages flag is raised again so the list can ask again.
						if (articleAdapter == null) {
							hideProgress();
							finish();
						}
						else
							articleAdapter.notifyMorePagesAvailable();
					}

					@Override
					public void onStart() {
						if (articleAdapter == null)
							showProgress( null, null);
					}
				});
		netRequest.execute();
	}

	public void fetchImages() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Text", criteria));
		params.add(new BasicNameValuePair("Start", String.valueOf(imageStart)));
		params.add(new BasicNameValuePair("End", String.valueOf(imageEnd)));

		NetRequest netRequest = new NetRequest("http://feeds.news.example/SearchPictures.aspx",
				params, new PhotoListParser(), NetRequest.TYPE_GET, new HttpClientFactory(), new ResultListener() {
					@Override
					public void onSuccess(Object data) {
						hideProgress();

						PhotoListParser p = (PhotoListParser) data;
						imageTotal = p.getTotal();
						
						// This summary shows the current page window. For example, a range of 20
						// to 40 reads "Showing 21-40 out of N article(s)".
						if (imageTotal > 0) {
							String startText = String.valueOf(imageStart + 1);
							String endText = String.valueOf(imageEnd);
							imagesSummary = "Showing " + startText + "-" + endText + " out of "
										+ imageTotal + " article(s)";
						} else
							imagesSummary = getString(R.string.emptySearch);

						resultsTotalText.setText(imagesSummary);
						images = p.getPhotoArray();
						showImageResults();
					}

					@Override
					public void onError() {						
						// Any image fetch error closes the whole search screen, including the
						// article results.
						finish();
					}

					@Override
					public void onStart() {
						showProgress(null, null);
					}
				});
		netRequest.execute();
	}

	/**
	 * Plain holder passed through onRetainData and read back in onInitData. It holds the tab
	 * choice, both ranges and totals, all listed articles and the current image page.
	 */
	private static class SearchState {
		boolean showingArticles;
		int articleTotal;
		int imageTotal;
		int articleStart, articleEnd, imageStart, imageEnd;
		ArrayList<Photo> articles;
		Card[] images;
	}
}
