/*
 * Shows a pull-to-refresh grid of photo albums with two tabs, album of the day and section albums;
 * showingAlbumOfTheDay decides which one is active. Each tab's items are fetched by a GET request,
 * wrapped in an adapter and handed to showAdapter. A tab's adapter is kept, so returning to that
 * tab skips the fetch. Tapping an item opens PhotosActivity with extras taken from the active
 * tab's array. The mode and both arrays are kept across recreation through onRetainData and
 * getRetainedData.
 */
package mobi.ixtevan.thedailystar;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import mobi.ixtevan.thedailystar.adapter.AlbumOfTheDayAdapter;
import mobi.ixtevan.thedailystar.adapter.NewsPictureAdapter;
import mobi.ixtevan.thedailystar.model.Choice;
import mobi.ixtevan.thedailystar.model.Section;
import mobi.ixtevan.thedailystar.feed.parser.ArticleListParser;
import mobi.ixtevan.thedailystar.feed.parser.EntryFeedHandler;
import mobi.ixtevan.thedailystar.util.DailyStarUtils.PrefsStore;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import app.net.NetRequest;
import app.net.ResultListener;
import app.core.lib.net.http.HttpClientFactory;

public class PhotoAlbumsActivity extends MySkeletonActivity {

	AlbumOfTheDayAdapter albumOfTheDayAdapter;
	NewsPictureAdapter sectionAlbumAdapter;
	
	PullToRefreshGridView albumsGrid;
	TextView albumOfTheDayTab, sectionAlbumsTab;

	/**
	 * Decides which array the click handler indexes and which loader pull-to-refresh calls.
	 */
	boolean showingAlbumOfTheDay = true;
	
	Choice[] albumOfTheDayItems = null;
	Section[] sectionAlbumItems = null;
	
	AlbumsState albumsState = null;

	/**
	 * What onRetainData hands over to the next instance and onInitData restores. It holds data
	 * arrays, not adapters.
	 */
	private static class AlbumsState {
		boolean albumOfTheDayMode;
		Choice[] albumOfTheDayItems;
		Section[] sectionAlbumItems;	
	}
	
	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_photo_albums;
	}
	
	/**
	 * Sets the adapter, ends any pull-to-refresh in progress, and replaces the item click
	 * listener. The click handler indexes the array of the current mode by position, so the
	 * adapter shown must be built from that same array.
	 */
	public void showAdapter(ListAdapter adapter)
	{	
		albumsGrid.getRefreshableView().setAdapter(adapter);
		albumsGrid.onRefreshComplete();
		
		albumsGrid.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long index) {
				Intent intent = new Intent(context,PhotosActivity.class);
				
				if (showingAlbumOfTheDay) {
					intent.putExtra("isAlbumOfTheDay", true);
					
					intent.putExtra("albumTitle", albumOfTheDayItems[pos].getTitle());
					intent.putExtra("albumDescription", albumOfTheDayItems[pos].getDescription());
					intent.putExtra("albumContentUrl", albumOfTheDayItems[pos].getLink());
					intent.putExtra("linkToShare", albumOfTheDayItems[pos].getShareLink());
					intent.putExtra("imageTitle", albumOfTheDayItems[pos].getTitle());
					intent.putExtra("imageDate", albumOfTheDayItems[pos].getPublishDate());
				}
				else
				{
					intent.putExtra("isAlbumOfTheDay", false);
					
					// Section albums send only a link, title and color. The album-of-the-day
					// branch above sends the full description, share link and date.
					intent.putExtra("albumContentUrl", sectionAlbumItems[pos].getLink());
					intent.putExtra("albumTitle", sectionAlbumItems[pos].getTitle());
					intent.putExtra("color", sectionAlbumItems[pos].getColor());
				}
				
				startActivity(intent);
			}		
		});
		
	}
	
	@Override
	public void onInitViews(Bundle savedInstanceState) {
		albumsGrid = findViewById(R.id.albums);
		
		albumsGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			// The label is set before loading because loading overwrites the stored time. It
			// therefore shows the age of the previous load, rounded to minutes.
			public void onRefresh(PullToRefreshBase<GridView> view) {
				if(showingAlbumOfTheDay) { 
					albumsGrid.setLastUpdatedLabel(DateUtils.getRelativeTimeSpanString(PrefsStore.getAlbumOfTheDayLastUpdateTime(context),System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
	
					loadAlbumOfTheDay();
				}else { 
					albumsGrid.setLastUpdatedLabel(DateUtils.getRelativeTimeSpanString(PrefsStore.getNewsInPicturesLastUpdateTime(context),System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));

					loadSectionAlbums();
				}
			}
			
		});
		
		albumOfTheDayTab = findViewById(R.id.text_albumOfTheDay);	
		sectionAlbumsTab = findViewById(R.id.text_newsInPictures);	
		
		// Exactly one tab is marked selected at a time, and it follows showingAlbumOfTheDay.
		albumOfTheDayTab.setSelected(showingAlbumOfTheDay);
		sectionAlbumsTab.setSelected(!showingAlbumOfTheDay);
		
		albumOfTheDayTab.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				// A click on the tab that is already active does nothing.
				if (!showingAlbumOfTheDay) {
					showingAlbumOfTheDay = true;
					
					albumOfTheDayTab.setSelected(showingAlbumOfTheDay);
					sectionAlbumsTab.setSelected(!showingAlbumOfTheDay);
					
					if (albumOfTheDayAdapter != null) 
						showAdapter(albumOfTheDayAdapter);
					else					
						loadAlbumOfTheDay();
				}
			}
		});
		
		sectionAlbumsTab.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (showingAlbumOfTheDay) {
					showingAlbumOfTheDay = false;
					
					albumOfTheDayTab.setSelected(showingAlbumOfTheDay);
					sectionAlbumsTab.setSelected(!showingAlbumOfTheDay);
					
					if (sectionAlbumAdapter != null) 
						showAdapter(sectionAlbumAdapter);
					else					
						loadSectionAlbums();
				}
			}
		});
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		// With no retained state, the album-of-the-day tab is fetched. Otherwise only the active
		// tab's adapter is rebuilt from the retained array. The other tab's adapter stays null, so
		// switching to it fetches again even though its items were retained.
		albumsState = (AlbumsState)getRetainedData();
		
		if (albumsState == null) {
			loadAlbumOfTheDay();
		} else {
			showingAlbumOfTheDay = albumsState.albumOfTheDayMode;
			albumOfTheDayItems = albumsState.albumOfTheDayItems;
			sectionAlbumItems = albumsState.sectionAlbumItems;
			
			BaseAdapter theAdapter = null;
			if (showingAlbumOfTheDay) {
				albumOfTheDayAdapter = new AlbumOfTheDayAdapter(context, albumOfTheDayItems);
				theAdapter = albumOfTheDayAdapter;
			}
			else {
				sectionAlbumAdapter = new NewsPictureAdapter(context, sectionAlbumItems);
				theAdapter = sectionAlbumAdapter;
			}
			
			showAdapter(theAdapter);
		}
	}
	
	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
		trackScreen("app/albums");
	}
	
	@Override
	public Object onRetainData() {
		// Records the current mode and both arrays. Either array may be null if its tab was never
		// loaded.
		AlbumsState albumsState = new AlbumsState();
		albumsState.albumOfTheDayMode = showingAlbumOfTheDay;
		albumsState.sectionAlbumItems = sectionAlbumItems;
		albumsState.albumOfTheDayItems = albumOfTheDayItems;
		return albumsState;
	}
	
	public void goBack(View v) {
		onBackPressed();
	}

	/**
	 * The update time is stored first, which is why the refresh label shows the age of the
	 * previous load. onStart shows progress. A successful response replaces the items, builds a
	 * new adapter and shows it.
	 */
	public void loadAlbumOfTheDay() {
		PrefsStore.setAlbumOfTheDayLastUpdateTime(context, System.currentTimeMillis());
		 List<NameValuePair> data = new ArrayList<NameValuePair>();
	        data.add(new BasicNameValuePair("sz", "1"));
	        NetRequest albumRequest = new NetRequest("http://feeds.news.example/PhotoAlbums.aspx", data, new ArticleListParser(), NetRequest.TYPE_GET, new HttpClientFactory(), new ResultListener() {
				
				public void onSuccess(Object handler) {
					hideProgress();
					
					ArticleListParser salerts = (ArticleListParser)handler;
					
			        albumOfTheDayItems =salerts.getAlbumArray();
			        
			  		albumOfTheDayAdapter = new AlbumOfTheDayAdapter(context, albumOfTheDayItems);
	        		
	        		showAdapter(albumOfTheDayAdapter);
				}
				
				public void onError() {
					hideProgress();	
					// Any failed fetch closes the whole screen, including a failure during
					// pull-to-refresh.
					finish();
				}
				
				public void onStart() {
					showProgress(null, null);
				}
			});
	        
	        albumRequest.start();	
	}
	
/**
 * Follows the same steps as loadAlbumOfTheDay, with a separate timestamp, parser and adapter for
 * the section albums tab.
 */
public void loadSectionAlbums() {
		PrefsStore.setNewsInPicturesLastUpdateTime(context, System.currentTimeMillis());		 
		
		 List<NameValuePair> datas = new ArrayList<NameValuePair>();
		 datas.add(new BasicNameValuePair("sz", "1"));
		 		 
	        NetRequest albumRequest = new NetRequest("http://feeds.news.example/SectionPictures.aspx", datas, new EntryFeedHandler(), NetRequest.TYPE_GET, new HttpClientFactory(), new ResultListener() {
				
				public void onSuccess(Object handler) {
					hideProgress();
					
					EntryFeedHandler salerts = (EntryFeedHandler)handler;
					
					sectionAlbumItems = salerts.getEntries();
					
		        	sectionAlbumAdapter = new NewsPictureAdapter(context, sectionAlbumItems);
			        
			  		showAdapter(sectionAlbumAdapter);
				}
				
				public void onError() {
					hideProgress();	
					finish();
				}
				
				public void onStart() {
					showProgress(null, null);
				}
			});
	        
	        albumRequest.start();
	}
}
