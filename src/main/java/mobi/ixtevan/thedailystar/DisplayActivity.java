/*
 * Shows a full-screen pager over image attachments, plus an optional video id, all taken from the
 * launching Intent's extras. onBeforeLayout must read the extras into fields before onInitViews
 * builds the GalleryAdapter from them. In landscape the adapter also receives the title and date
 * extras; in portrait it receives nulls. A configuration change finishes this instance and starts
 * a new one with the same extras and the current page. toggleInfo pushes the adapter's
 * info-visibility flag to every pager fragment that currently exists.
 */
package mobi.ixtevan.thedailystar;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import mobi.ixtevan.thedailystar.adapter.GalleryAdapter;
import mobi.ixtevan.thedailystar.adapter.PhotoAdapter;
import mobi.ixtevan.thedailystar.model.Attachment;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;

public class DisplayActivity extends MySkeletonActivity {

	ViewPager pager;
	PhotoAdapter photoAdapter;
	GalleryAdapter galleryAdapter;
	Attachment[] images;
	/**
	 * The video fields default to empty strings, so a gallery without video passes empty values
	 * both to the adapter and to the restart extras.
	 */
	String shareLink = "", youtubeId = "", youtubeThumbnail = "";

	public DisplayActivity() {
		// The Facebook share callback is created but never registered.
		new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				if (session.isOpened()) {

					Bundle params = new Bundle();
					params.putString("link", shareLink);
					new WebDialog.FeedDialogBuilder(context, session, params)
							.build().show();
				}
			}
		};
	}

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_display;

	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {

		pager = findViewById(R.id.gallery);

		// Orientation is read once, when the views are built. A new orientation is handled by
		// rebuilding the activity in onConfigurationChanged.
		int flag = getResources().getConfiguration().orientation;
		if (flag == Configuration.ORIENTATION_LANDSCAPE) {
			galleryAdapter = new GalleryAdapter(getSupportFragmentManager(), images,
					getIntent().getStringExtra("imageTitle"), getIntent()
							.getStringExtra("imageDate"), youtubeId);
			pager.setAdapter(galleryAdapter);
		} else {
			galleryAdapter = new GalleryAdapter(getSupportFragmentManager(), images, null, null,
					youtubeId);
			pager.setAdapter(galleryAdapter);
		}
		// The start page comes from the index extra and defaults to 0. A restart passes the page
		// that was showing.
		pager.setCurrentItem(getIntent().getIntExtra("index", 0));

	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
	

	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {

		trackScreen("app/photos");
			
		if (getIntent().hasExtra("youtubeId")) {

			youtubeId = getIntent().getStringExtra("youtubeId");
			youtubeThumbnail = getIntent().getStringExtra("youtubeThumbnail");
		}

		// The images extra is required, because its length is read right away. Each element is
		// cast one by one, since a Parcelable[] cannot be cast to Attachment[] as a whole.
		Parcelable[] imgs = getIntent().getParcelableArrayExtra("images");
		images = new Attachment[imgs.length];

		for (int i = 0; i < imgs.length; i++) {
			images[i] = (Attachment) imgs[i];
		}

	}

	public void goBack(View v) {
		onBackPressed();
	}

	/**
	 * The visibility flag and one start timestamp are taken once and shared, so every fragment
	 * fades from the same moment. Positions whose fragment has not been created yet return null
	 * and are skipped.
	 */
	public void toggleInfo() {

		boolean infoVisible = galleryAdapter.isInfoVisible();
		long start = System.currentTimeMillis();

		for (int i = 0; i < images.length; i++) {
			// Pager fragments are tagged with the pager's view id and their position
			Fragment fragment = getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.gallery + ":" + i);

			if (fragment != null) {
				// Every pager fragment is assumed to be a LandscapeDisplayFragment. Fragments
				// without a view get only the argument, because fading needs a view.
				LandscapeDisplayFragment landscapeDisplayFragment = (LandscapeDisplayFragment) fragment;
				if (landscapeDisplayFragment != null) {
					landscapeDisplayFragment
							.setDisplayArgument(infoVisible);
					if (landscapeDisplayFragment.getView() != null) {
						landscapeDisplayFragment.fadeInfo(infoVisible,
								start);
					}
				}

			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebuilding through a new Intent, rather than adjusting this instance, lets onInitViews
		// pick the adapter for the new orientation. The extras are copied from the fields so the
		// same images and page return.
		finish();

		Intent i = new Intent(this, DisplayActivity.class);

		Bundle extras = new Bundle();
		extras.putParcelableArray("images", images);
		extras.putString("youtubeId", youtubeId);
		extras.putString("youtubeThumbnail", youtubeThumbnail);
		extras.putString("imageTitle", getIntent().getStringExtra("imageTitle"));
		extras.putString("imageDate", getIntent().getStringExtra("imageDate"));
		extras.putInt("index", pager.getCurrentItem());

		i.putExtras(extras);
		startActivity(i);

	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		
		super.onResume();
	}
}
