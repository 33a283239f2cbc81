/*
 * Gallery page fragment that reads everything it shows from its arguments bundle and installs one
 * tap handler on its root view. Inside DisplayActivity the info flag lives on the activity's
 * GalleryAdapter, so a tap on any page flips the state for all of them. setDisplayArgument and
 * fadeInfo let the host change the info state of a page that already exists: the first is kept for
 * rebuilt views, the second animates now.
 */
package mobi.ixtevan.thedailystar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import app.ui.base.BaseFragment;
import fendatra.android.util.FendatraImageViewLoading;
import mobi.ixtevan.thedailystar.adapter.GalleryAdapter;
import mobi.ixtevan.thedailystar.model.Attachment;
import mobi.ixtevan.thedailystar.util.DailyStarUtils;

/**
 * One gallery page: the image with its title, date and caption over it. In DisplayActivity a tap
 * shows or hides that info on every page; on the home gallery it opens the item's article; on a
 * video's thumbnail it opens the video.
 */
public class LandscapeDisplayFragment extends BaseFragment {

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.layout_display_page;
	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		final Attachment image = getArguments().getParcelable("image");
		// Absent for plain images, in which case this is null and taps fall to the other cases.
		final String youtubeId = getArguments().getString("youtubeId");
		((FendatraImageViewLoading) findView(R.id.image)).loadImage(image.getImageUrl());
		((TextView) findView(R.id.text_title)).setText(getArguments().getString("title"));
		((TextView) findView(R.id.text_date)).setText(getArguments().getString("date"));
		((TextView) findView(R.id.text_caption)).setText(image.getCaption());
		// INVISIBLE keeps the info's space, so showing it later moves nothing; a missing flag
		// reads false.
		findView(R.id.layout_info).setVisibility(getArguments().getBoolean("showInfo") ? View.VISIBLE : View.INVISIBLE);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A video id is checked first, so it wins even inside DisplayActivity.
				if (youtubeId != null && youtubeId.length() > 0) {
					DailyStarUtils.openInBrowser(context, "http://www.youtube.com/watch?v=" + youtubeId);
				} else if (getActivity() instanceof DisplayActivity) {
					GalleryAdapter adapter = ((DisplayActivity) getActivity()).galleryAdapter;
					// Flips the flag kept on the activity's adapter, shared by all its pages,
					// before the activity toggles the info.
					adapter.setInfoVisible(!adapter.isInfoVisible());
					((DisplayActivity) getActivity()).toggleInfo();
				} else {
					Intent intent = new Intent(context, ArticleDetailsActivity.class);
					intent.putExtra("articleId", image.getArticleId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
	}

	/**
	 * Kept in the arguments, so the page shows the same state when its view is made again.
	 */
	public void setDisplayArgument(boolean showInfo) {
		// getArguments must be non-null, so the page must be created with an arguments bundle.
		getArguments().putBoolean("showInfo", showInfo);
	}

	/**
	 * Pages told later fade for less time, so that all pages told at start finish together.
	 */
	public void fadeInfo(boolean showInfo, long start) {
		View info = findView(R.id.layout_info);
		AlphaAnimation fade = showInfo ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
		// Example: told 150 ms after start, the fade lasts 250 ms; told 400 ms or more after, it
		// lasts 0 and jumps.
		fade.setDuration(Math.max(0, 400 - (System.currentTimeMillis() - start)));
		info.startAnimation(fade);
		// Visibility is set at once; the animation only draws the fade over it.
		info.setVisibility(showInfo ? View.VISIBLE : View.INVISIBLE);
	}
}
