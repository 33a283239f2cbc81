/*
 * Lists the articles the user saved as favorites, whose ids are kept in PersistentData.
 * fetchFavorites joins the ids with commas and requests those articles from a feed, and
 * showFavorites then builds the list and wires the edit button. In browse mode a tap opens the
 * article; in edit mode each row shows a delete button that removes the item from storage and from
 * the list. The list and the mode are handed across configuration changes through onRetainData and
 * getRetainedData, so a rotation redisplays them without a new request.
 */
package mobi.ixtevan.thedailystar;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.net.NetRequest;
import app.net.ResultListener;
import app.core.lib.net.http.HttpClientFactory;
import mobi.ixtevan.thedailystar.adapter.ArticleListAdapter;
import mobi.ixtevan.thedailystar.model.Photo;
import mobi.ixtevan.thedailystar.feed.parser.FeedParser;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;
import fendatra.android.util.PersistentData;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FavoritesActivity extends MySkeletonActivity {

	/**
	 * Carries the loaded list and the edit mode from one activity instance to the next.
	 */
	private class SavedState {
		ArrayList<Photo> articles;
		boolean editing;
	}

	ListView listView;
	Button editButton;
	ArticleListAdapter browseAdapter;
	ArticleListAdapter editAdapter;
	/**
	 * Stays null until a fetch succeeds or retained state is restored.
	 */
	ArrayList<Photo> favorites = null;
	boolean editing = false;
	boolean landscape=false;
	
	/**
	 * Each adapter is created once, on first use, and reused whenever the mode flips. Both are
	 * built from the favorites field.
	 */
	private void setupListView() {

		AdapterView.OnItemClickListener onClickListener = null;

		if (!editing) {
			if(browseAdapter == null)
				browseAdapter = new ArticleListAdapter(context, favorites, landscape);
			listView.setAdapter(browseAdapter);
			onClickListener = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int index,
						long id) {
						
					Intent intent = new Intent(context, ArticleDetailsActivity.class);
					intent.putExtra("articleId", browseAdapter.getItem(index).getId());
					startActivity(intent);

				}
			};
		
		}
		else {
			if(editAdapter == null)
				editAdapter = new ArticleListAdapter(context, favorites,landscape){

					@Override
					public View getView(final int position,
							View convertView, ViewGroup parent) {
						
						View v = super.getView(position, convertView, parent);
						// The delete button is made visible only by the edit adapter.
						v.findViewById(R.id.delete_button).setVisibility(View.VISIBLE);
						v.findViewById(R.id.delete_button).setOnClickListener(
								new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										
										// The id is removed from persistent storage first and then
										// from the in-memory list at the row's position, so both
										// stay in step. The refresh then redraws the rows.
										PersistentData priv = PersistentData.getInstance(FavoritesActivity.this.context);
										priv.removeItem(getItem(position).getId());
										favorites.remove(position);
										notifyDataSetChanged();
										
									}
								});
						
						return v;

					}
			
			};
			listView.setAdapter(editAdapter);
			
		}
		// In edit mode the listener is null, which clears the browse click, so tapping a row no
		// longer opens the article.
		listView.setOnItemClickListener(onClickListener);

	}

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_favorites;
	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {

		// The landscape flag is passed to both adapters when they are created.
		int flag = getResources().getConfiguration().orientation;
		if (flag == Configuration.ORIENTATION_LANDSCAPE)
			landscape = true;
		
		((TextView) findViewById(R.id.title)).setText(R.string.favorites);
		editButton = findViewById(R.id.editButton);
		editButton.setText(R.string.edit);
		listView = findViewById(R.id.favoritesList);

	}

	@Override
	public void onInitData(Bundle savedInstanceState) {

		// With retained state there is no network request. The list and mode are restored, and the
		// button's text and selected state are synced to the mode before the list is shown.
		SavedState state = (SavedState) getRetainedData();
		if (state == null)
			fetchFavorites();
		else {
			favorites = state.articles;
			editing = state.editing;
			editButton.setText(editing ? R.string.done : R.string.edit);
			editButton.setSelected(editing);
			showFavorites();
		}
	
	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {

		trackScreen("app/favorites");
		
	}

	/**
	 * Captures the current list, including any deletions, and the edit mode for the next instance.
	 */
	@Override
	public Object onRetainData() {
		SavedState state = new SavedState();
		state.editing = editing;
		state.articles = favorites;
		return state;
	}

	public void goBack(View v) {
		onBackPressed();
	}

	public void showFavorites() {

		setupListView();
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button's selected state holds the mode. An unselected button means the tap
				// enters edit mode, and the button is then marked selected.
				editing = !v.isSelected();
				v.setSelected(editing);

				((Button) v).setText(editing ? R.string.done : R.string.edit);
				setupListView();

			}
		});

	}

	public void fetchFavorites() {

		PersistentData pss = PersistentData.getInstance(context);
		String[] ids = pss.getItems();

		// Ids "a", "b", "c" become "a,b,c"; the comma is skipped after the last id.
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < ids.length; i++) {
			buf.append(ids[i]);
			if (i != ids.length - 1)
				buf.append(",");
		}

		String s = buf.toString();
		// With no stored ids the string is empty and the method returns without a request.
		// favorites stays null and no adapter is set.
		if (s.length() == 0)
			return;

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("Text", s));
		nvps.add(new BasicNameValuePair("sz","1"));
		NetRequest req = new NetRequest("http://feeds.newsportal.example/FavoriteArticles.aspx", nvps,
				new FeedParser(), NetRequest.TYPE_GET, new HttpClientFactory(),
				new ResultListener() {

					@Override
					public void onSuccess(Object result) {
			
						hideProgress();
						FeedParser fp = (FeedParser) result;
						favorites = fp.getEntries();
						// A response that yields no entry list closes the screen, as does a
						// request error.
						if (favorites == null)
							finish();
						else
							showFavorites();

					}

					@Override
					public void onError() {
					
						finish();

					}

					@Override
					public void onStart() {
						showProgress(null, null);

					}
				});
		req.execute();

	}

	
}
