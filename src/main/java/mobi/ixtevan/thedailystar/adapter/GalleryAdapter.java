/*
 * Feeds a ViewPager one page per attachment. getItem builds a fresh fragment's arguments from the
 * shared title, date and video id plus that position's attachment. infoVisible is read only when a
 * page is created, and setInfoVisible only records the flag for later pages.
 */
package mobi.ixtevan.thedailystar.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import mobi.ixtevan.thedailystar.LandscapeDisplayFragment;
import mobi.ixtevan.thedailystar.model.Attachment;

/**
 * One LandscapeDisplayFragment per attachment. It keeps whether the pages show their info, so that
 * pages made later match those already shown. Fragments are tagged by the pager's id and position,
 * as DisplayActivity.toggleInfo expects.
 */
public class GalleryAdapter extends FragmentPagerAdapter {

	private Attachment[] items;
	private String title, date, youtubeId;
	/**
	 * Pages start with their info shown until a caller turns it off.
	 */
	private boolean infoVisible = true;

	public GalleryAdapter(FragmentManager fm, Attachment[] items) {
		// Without a title, date or video, the pages receive null for each of them.
		this(fm, items, null, null, null);
	}

	public GalleryAdapter(FragmentManager fm, Attachment[] items, String title, String date, String youtubeId) {
		super(fm);
		this.items = items;
		this.title = title;
		this.date = date;
		this.youtubeId = youtubeId;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		// Each attachment must be Parcelable to go into the Bundle.
		args.putParcelable("image", items[position]);
		args.putString("title", title);
		args.putString("date", date);
		// With a video, the first image is its thumbnail.
		args.putString("youtubeId", position == 0 ? youtubeId : null);
		LandscapeDisplayFragment fragment = new LandscapeDisplayFragment();
		fragment.setArguments(args);
		// Fragments already created keep the flag they were built with. Changing infoVisible
		// reaches them only if the caller updates them directly.
		fragment.setDisplayArgument(infoVisible);
		return fragment;
	}

	public boolean isInfoVisible() {
		return infoVisible;
	}

	public void setInfoVisible(boolean infoVisible) {
		this.infoVisible = infoVisible;
	}
}
