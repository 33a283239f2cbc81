/*
 * Shows a grid of photos in one of two modes chosen by the "isAlbumOfTheDay" intent extra: a
 * single album's photos, or every photo from a list of galleries. onInitViews reads the mode and
 * sets up the header, and then onInitData either reuses the array kept across a configuration
 * change or fetches it from "albumContentUrl". The fetch callbacks store the result in photos or
 * albums before they build the grid, so onRetainData can hand the same array back after a
 * rotation. Tapping a cell opens the full-screen viewer in album mode, or the article in gallery
 * mode.
 */
package mobi.ixtevan.thedailystar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.List;

import mobi.ixtevan.thedailystar.adapter.PhotoAdapter;
import mobi.ixtevan.thedailystar.feed.parser.FeedParser;
import mobi.ixtevan.thedailystar.feed.parser.SectionFeedHandler;
import mobi.ixtevan.thedailystar.model.Attachment;
import mobi.ixtevan.thedailystar.model.Gallery;
import mobi.ixtevan.thedailystar.model.Photo;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;

import app.net.NetRequest;
import app.net.ResultListener;
import app.core.lib.net.http.HttpClientFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhotosActivity extends MySkeletonActivity{
	
	ImageButton shareButton;
	GridView photosGrid;
	String linkToShare = "";
	/**
	 * Set from the intent in onInitViews. It decides which of photos or albums is fetched, shown
	 * and retained, and whether sharing is offered.
	 */
	boolean isAlbumOfTheDay = true;	
	/**
	 * Only one of photos and albums is filled, according to the mode. Both stay null until a fetch
	 * succeeds or retained data is restored.
	 */
	Photo[] photos = null;
	Gallery[] albums = null;
	PhotoAdapter photoAdapter;
	

	/**
	 * Shares only in album mode, where the link comes from the "linkToShare" extra. In gallery
	 * mode linkToShare stays empty, so nothing is sent.
	 */
	public void Share(View v) {
	
		if (isAlbumOfTheDay)
			linkToShare = getIntent().getExtras().getString("linkToShare");
		if (linkToShare != null && linkToShare.length()>0 ) {
		Intent i = new Intent();  
		i.setAction(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_TEXT, linkToShare); 
		i.setType("text/plain");  
		startActivity(i);
		}
	}
	/**
	 * Opens a Facebook feed dialog for linkToShare once the session reports it is open; other
	 * session states are ignored.
	 */
	Session.StatusCallback facebookStatusCallback = new Session.StatusCallback() {
		 public void call(final Session session, SessionState state, Exception exception) {
		 
		 if (session.isOpened()) { 
		 
			 Bundle params = new Bundle();
			 params.putString("link", linkToShare);
			 
			 WebDialog feedDialog = (
			 new WebDialog.FeedDialogBuilder(context,
			 session,
			 params))
			 .build();
			 feedDialog.show();
			 
			 }
			 
			 }
			 
			 };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook session has to see the result of its login activity to finish opening,
		// which then fires the status callback.
		if(Session.getActiveSession() != null)
		     Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	
	

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_photos;
	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		shareButton = findViewById(R.id.button_share);		
		// Read here, before onInitData and onRetainData, because both of them branch on it.
		isAlbumOfTheDay = getIntent().getExtras().getBoolean("isAlbumOfTheDay");
		
		TextView title = findViewById( R.id.text_title );
		TextView description = findViewById( R.id.text_description );
		
			// The title extra may be missing. Any exception is swallowed, so the title is just
			// left as the layout set it.
			try {
				title.setText(getIntent().getExtras().getString("albumTitle"));
			} catch (Exception e) {
	
			}
			
		// Album mode shows the share button and the description. Gallery mode hides both and tints
		// the title with the "color" extra.
		if ( isAlbumOfTheDay ) {
			if(shareButton.getVisibility() == View.GONE) {
				shareButton.setVisibility(View.VISIBLE);
			}
			
			try {
				description.setText(getIntent().getExtras().getString("albumDescription"));
			} catch (Exception e) {
	
			}
		}
		else {
			shareButton.setVisibility(View.GONE);
			description.setVisibility(View.GONE);
			// Color.parseColor throws if the extra is missing or not a valid color string. Unlike
			// the title and description, this call is not guarded.
			title.setTextColor(Color.parseColor(getIntent().getExtras().getString("color")));
		}
		
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		// A non-null retained array means a rotation happened after the fetch, so the grid is
		// rebuilt without a second request.
		if (isAlbumOfTheDay) {
			photos = (Photo[]) getRetainedData();
			if (photos == null)
				fetchPhotos();
			else
				showPhotoGrid();
		}
		else {
			albums = (Gallery[])getRetainedData();
			if ( albums == null )
				fetchAlbums();
			else
				showAlbumGrid();
		}
	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
		trackScreen("app/gallery");
		
	}

	@Override
	public Object onRetainData() {
		// Returns whichever array belongs to the current mode, and onInitData casts it back to
		// that same type.
		if (isAlbumOfTheDay)
			return photos;
		else
			return albums;
	}

	public void goBack(View v) {
		onBackPressed();
	}
	
	public void showPhotoGrid() {
		 // Copies each photo's image URL and caption into an Attachment, which is the parcelable
		 // type the viewer activity receives. Null fields are left unset rather than copied.
		 ArrayList<Attachment> photoList = new ArrayList<Attachment>();
		for (int i = 0; i < photos.length; i++) {
			Attachment a = new Attachment();

			if (photos[i].getImage() != null)
				a.setImageUrl(photos[i].getImage());
			if (photos[i].getCaption() != null)
				a.setCaption(photos[i].getCaption());

			photoList.add(i, a);
		}
		// items keeps the order of photos, so a grid position is also a valid index into items.
		final Attachment[] items = new Attachment[photos.length];
		photoList.toArray(items);
		
		photosGrid =this.findViewById(R.id.photos);
		// The grid adapter is given the original photos array, while the click handler passes the
		// matching Attachments.
		photoAdapter = new PhotoAdapter(context,photos );
		photosGrid.setAdapter(photoAdapter);

		photosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(context, DisplayActivity.class);
				Bundle b = new Bundle();
				// The viewer gets the whole album plus the tapped index, so it can open at that
				// photo; for example, tapping the third cell sends index 2.
				b.putParcelableArray("images", items);
				b.putInt("index", position);
				b.putString("imageTitle", getIntent().getExtras().getString("imageTitle"));
				b.putString("imageDate", getIntent().getExtras().getString("imageDate"));
				intent.putExtras(b);
					startActivity(intent);
				
				
			}
		});
		
	}

	public void showAlbumGrid() {
		// Every album's photos go into one grid
		ArrayList< Photo > photosList = new ArrayList<Photo>();
		for ( int i = 0; i < albums.length; i++ ) {
			// For example, two galleries holding 3 and 2 photos give a five-cell grid. The first
			// gallery's photos take positions 0 to 2 and the second's take 3 and 4.
			Photo[] pAlbum = albums[i].getPhotoArray();

			for( int j = 0; j < pAlbum.length; j++) {
				photosList.add( pAlbum[ j ]);
			}
		}
		final Photo[] items = new Photo[photosList.size()];
		photosList.toArray(items);
		
		photosGrid =this.findViewById(R.id.photos);
		photoAdapter = new PhotoAdapter(context,items );
		photosGrid.setAdapter(photoAdapter);

		photosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(context, ArticleDetailsActivity.class);
				// In this mode each cell leads to the article whose id is held in that Photo.
				intent.putExtra("articleId", items[position].getId());				
				startActivity(intent);
			}
		});
	}
	
	public void fetchPhotos() {
		// Both modes read from the same extra. The mode only decides which parser is applied to
		// the response.
		String url = getIntent().getExtras().getString("albumContentUrl");
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("sz", "1"));
		
		NetRequest nr = new NetRequest(url, params, new FeedParser(), NetRequest.TYPE_POST, new HttpClientFactory(), new ResultListener() {

			@Override
			public void onSuccess(Object data) {
				// The parser arrives already filled as the result object, and its entries become
				// the retained photos array before the grid is built.
				hideProgress();
				FeedParser p = (FeedParser) data;
				photos = p.getEntryArray();		
				
	
				showPhotoGrid();
			}

			@Override
			public void onError() {
				// Any fetch error closes the screen, so no empty grid is ever shown.
				finish();
			}

			@Override
			public void onStart() {
				showProgress(null, null);
			}
		});
		
		nr.execute();
	}
	
	/**
	 * Works like fetchPhotos, except that SectionFeedHandler turns the response into subsection
	 * galleries, which are stored in albums.
	 */
	public void fetchAlbums() {
		String url = getIntent().getExtras().getString("albumContentUrl");
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("sz", "1"));
		
		NetRequest nr = new NetRequest(url, params, new SectionFeedHandler(), NetRequest.TYPE_POST, new HttpClientFactory(), new ResultListener() {

			@Override
			public void onSuccess(Object data) {
				hideProgress();
				SectionFeedHandler p = (SectionFeedHandler) data;
				albums = p.getSubsections();		
				
	
				showAlbumGrid();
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
		
		nr.execute();
	}
	
}
