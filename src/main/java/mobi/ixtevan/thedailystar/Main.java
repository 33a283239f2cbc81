/*
 * Runs the home screen as a two-page horizontal pager: page 0 holds a MenuPage and page 1 holds a
 * content fragment picked by orientation, and the two are linked to each other. loadFeeds starts
 * parallel POST requests, and loadAds starts a GET request. Each callback fills one feed field and
 * calls onFeedLoaded, which refreshes the content fragment after six completions. On a
 * configuration change, the fields are copied into the static cachedState and the activity
 * restarts; the next unforced loadFeeds takes them back instead of fetching. Separately,
 * timestamps in preferences decide when a rating dialog appears.
 */
package mobi.ixtevan.thedailystar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mobi.ixtevan.thedailystar.model.Banner;
import mobi.ixtevan.thedailystar.model.Profile;
import mobi.ixtevan.thedailystar.model.Summary;
import mobi.ixtevan.thedailystar.model.Video;
import mobi.ixtevan.thedailystar.feed.parser.LinkListParser;
import mobi.ixtevan.thedailystar.feed.parser.MainSectionParser;
import mobi.ixtevan.thedailystar.feed.parser.SectionListParser;
import mobi.ixtevan.thedailystar.feed.parser.WeatherParser;
import mobi.ixtevan.thedailystar.push.PushRegistrar;
import mobi.ixtevan.thedailystar.util.DailyStarUtils.PrefsStore;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import app.net.NetRequest;
import app.net.ResultListener;
import app.core.lib.net.http.HttpClientFactory;
import net.util.http.HttpUtils;

import fendatra.android.util.ViewPagerWithScroll;

public class Main extends MySkeletonActivity {
	private ViewPagerWithScroll pager;
	private MenuPage menuFragment;
	private MenuFragment contentFragment;
	/**
	 * Set by the first back press that reaches the exit branch and cleared by a runnable posted
	 * 2000 ms later; a second press while it is true finishes the activity.
	 */
	private boolean exitPending = false;
	/**
	 * Counts request completions, successes and errors alike, and is reset to 0 when it reaches 6.
	 */
	private int loadedFeedCount = 0;

	/**
	 * Package-visible feed results. Each one is written by a single request callback and stays
	 * null, or keeps its old value, when that request fails.
	 */
	Video newsItems[] = null;
	Profile weather = null;
	Video[] featuredItems = null;
	Video[] highlights = null;
	Banner[] sections = null;
	Summary ads[] = null;
	
	/**
	 * A snapshot of the six feed fields, carried across the restart in onConfigurationChanged.
	 */
	private class MainState { Video newsItems[]; Profile weather; Video[] featuredItems; Video[] highlights; Banner[] sections; Summary ads[]; }

	/**
	 * Static so it outlives the finished instance; the first unforced loadFeeds of the new
	 * instance reads it once and then clears it.
	 */
	private static MainState cachedState = null;

	/**
	 * The adapter returns one of these for page 0: portraitMenuWidth with the portrait pager,
	 * landscapeMenuWidth with the landscape pager. Other pages get 1.0.
	 */
	float portraitMenuWidth = .5f;
	float landscapeMenuWidth = .35f;
	
	/**
	 * Every button writes preferences that shouldShowRatingPrompt reads. If no activity handles
	 * the market URI, startActivity throws, the toast appears, and the ask flag stays on.
	 */
	private void showRatingPrompt() {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setCancelable(true);
		 builder.setTitle(R.string.app_name);
		 builder.setMessage("If you enjoyed using Example News app, would you mind taking a moment to rate it? Thanks for your support!");

	     builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		try {
        			Intent intent = new Intent(Intent.ACTION_VIEW);
        			intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        			startActivity(intent);
     			
        			PrefsStore.setAskRate(context, false);
        		} catch(Exception ex) {
        			Toast.makeText(Main.this, "Unable to rate the app.", Toast.LENGTH_SHORT).show();
        		}
        	}
	     });
	     builder.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        		PrefsStore.setAskRate(context, false);
	        	}
	        });
	     builder.setNeutralButton("Remind Me Later", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        		// The retry interval becomes 24*60*60*1000 = 86,400,000 ms, and the clock
	        		// restarts now, so the prompt returns one day later.
	        		PrefsStore.setTimeToAskRate(context, 24L * 60L * 60L * 1000L);
	        		PrefsStore.setTimeOfLastAsk(context, Calendar.getInstance().getTimeInMillis());
	        		dialog.dismiss();
	        	}
	     });
	     
	     AlertDialog alert = builder.create();
	     alert.show();
	}
	
	/**
	 * The prompt is due once asking is enabled and the time since the last ask reaches the stored
	 * interval. For example, with the last ask at T and an interval of 86,400,000, a call at
	 * T+90,000,000 returns true.
	 */
	private boolean shouldShowRatingPrompt() {
		
		if (!PrefsStore.getAskRate(context)) return false;

		return Calendar.getInstance().getTimeInMillis() - PrefsStore.getTimeOfLastAsk(context) >= PrefsStore.getTimeToAskRate(context);
	}

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_mainwith;
	}
	
	public void showContentPage(boolean animated)
	{
		// Moves the pager to page 1, the content page.
		pager.setCurrentItem(1, animated);
	}

	@SuppressLint("NewApi")
	@Override
	public void onInitViews(Bundle savedInstanceState) {
		// Falls back to the landscape id when the portrait one is absent. isLandscape
		// compares against this view's id, so this lookup fixes that result for the whole
		// activity.
		pager = findViewById(R.id.galleryport);

		//Cheap check to know if we're in portrait or landscape.
		if(pager == null)
			pager = findViewById(R.id.galleryland);

		menuFragment = new MenuPage();
		// Both implementations are MenuFragment. The menu sends its actions to the content
		// fragment, and the content fragment reports to the menu through setMenuListener.
		contentFragment = isLandscape() ? new HomeFragment() : new PortraitFragment();
		menuFragment.setContentFragment(contentFragment);
		contentFragment.setMenuListener(menuFragment);

		//Adapter setup
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) { 
			public int getCount() { return 2; }
			// The same two fragment instances are always returned, so the pager never builds new
			// ones.
			public Fragment getItem(int position) { return position == 0 ? menuFragment : contentFragment; }
			// A fraction below 1.0 makes the menu page narrower than the screen, so the content
			// page stays partly visible next to it.
			public float getPageWidth(int position) {
				if(position != 0) {
					return 1.0f;
				}
				
				return isLandscape() ? landscapeMenuWidth : portraitMenuWidth;
			}
		});

		//Setup swipe listener
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			public void onPageScrollStateChanged(int state) {}
			// Selecting the content page hides the menu and passes that orientation's scrolling
			// view id to scrollToSection. The call is posted so it runs after this callback
			// returns. Selecting the menu page passes 0, which clears the setting.
			public void onPageSelected(int position) { 
				if(position == 1) { 
					menuFragment.hideMenu();

					new Handler().post(new Runnable() { public void run() { scrollToSection(isLandscape() ? R.id.galleryphotosland : R.id.hsvFeatured); } });
				}else { 
					scrollToSection(0);
				} }
		});

		// Page 1 is shown first, without animation.
		showContentPage(false);
	}

	public void showMenuPage(boolean animated)
	{
		pager.setCurrentItem(0, animated);
	}

	@Override
	public void onInitData(Bundle savedInstanceState) { }

	/**
	 * With a cached snapshot and force false, the views are refreshed from memory and nothing is
	 * fetched. Otherwise five POST requests, each sending sz=1, run in parallel. Their completion
	 * order is not fixed, so none of them refreshes the views directly; each one reports to
	 * onFeedLoaded instead.
	 */
	public void loadFeeds(boolean force)
	{
		if(cachedState != null && !force)
		{
			newsItems = cachedState.newsItems;
			weather = cachedState.weather;
			featuredItems = cachedState.featuredItems;
			highlights = cachedState.highlights;
			sections = cachedState.sections;
			ads = cachedState.ads;

			contentFragment.updateWeather();
			contentFragment.runIfAttached();

			// Cleared so the snapshot is used only once; any later call fetches again.
			cachedState = null;

			return;
		}

		// Stored before the requests start, so the time marks when the last fetch began, not when
		// it finished.
		PrefsStore.setLastUpdateTime(context, System.currentTimeMillis());
		showProgress(null, null);

		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("sz", "1"));

		NetRequest stateRequest = new NetRequest("http://feeds.news.example/LiveFeed.aspx", data, new MainSectionParser(), NetRequest.TYPE_POST, new HttpClientFactory(), new ResultListener() {
			public void onSuccess(Object handler) { 
				MainSectionParser msh = (MainSectionParser)handler;
				newsItems = msh.getSectionArray();

				onFeedLoaded();
			}

			public void onError() {
				onFeedLoaded();
			}

			public void onStart() { }
		});

		stateRequest.start();
		
		new ArrayList<NameValuePair>().add(new BasicNameValuePair("sz", "1"));
		// the weather request reuses the live feed parameters
		stateRequest = new NetRequest("http://feeds.news.example/weather.aspx", data, new WeatherParser(), NetRequest.TYPE_POST, new HttpClientFactory(), new ResultListener() {
			public void onSuccess(Object handler) {
				WeatherParser wp = (WeatherParser)handler;
				weather = wp.getWeather();

				onFeedLoaded();
			}

			public void onError() {
				onFeedLoaded();
			}
			
			public void onStart() { }
		});
		
		stateRequest.start();

		List<NameValuePair> featuredData = new ArrayList<NameValuePair>();
		featuredData.add(new BasicNameValuePair("sz", "1"));

		stateRequest = new NetRequest("http://feeds.news.example/HomePageFeed.aspx", featuredData, new MainSectionParser(), NetRequest.TYPE_POST, new HttpClientFactory(), new ResultListener() {
			public void onSuccess(Object handler) {
				MainSectionParser msh = (MainSectionParser)handler;
				featuredItems = msh.getSectionArray();

				onFeedLoaded();
			}

			public void onError() {
				onFeedLoaded();
			}
			
			public void onStart() { }
		});

		stateRequest.start();

		List<NameValuePair> highlightsData = new ArrayList<NameValuePair>();
		highlightsData.add(new BasicNameValuePair("sz", "1"));

		stateRequest = new NetRequest("http://feeds.news.example/Highlights.aspx", highlightsData, new MainSectionParser(), NetRequest.TYPE_POST, new HttpClientFactory(), new ResultListener() {
			public void onSuccess(Object handler) {
				MainSectionParser msh = (MainSectionParser)handler;
				highlights = msh.getSectionArray();

				onFeedLoaded();
			}

			public void onError() {
				onFeedLoaded();
			}
			
			public void onStart() { }
		});

		stateRequest.start();

		List<NameValuePair> sectionsData = new ArrayList<NameValuePair>();
		sectionsData.add(new BasicNameValuePair("sz", "1"));

		stateRequest = new NetRequest("http://feeds.news.example/HomePageSections.aspx", sectionsData, new SectionListParser(), NetRequest.TYPE_POST, new HttpClientFactory(), new ResultListener() {
			public void onSuccess(Object handler) {
				SectionListParser msh = (SectionListParser)handler;
				sections = msh.getSectionArray();

				onFeedLoaded();
			}

			public void onError() {
				onFeedLoaded();
			}
			
			public void onStart() { }
		});

		stateRequest.start();
	}

	public void scrollToSection(int id)
	{
		// An id of 0 resets the pager's hit-test view to (0, 0).
		if(id == 0)
		{
			pager.setHitTestViewId(0, 0);

			return;
		}

		boolean landscape = isLandscape();

		try{
			if (!landscape) {
				// In portrait the offset is the feed's vertical scroll plus the heights of the
				// news bar and the header; for example, 120 + 40 + 60 = 220. In landscape it is
				// the view's own top. Any exception, such as a missing view, is printed, and the
				// previous setting stays.
				final int scrollViewTop = findViewById(R.id.vsvnewsfeed).getScrollY() + findViewById(R.id.Text_newsbar).getHeight() + findViewById(R.id.header).getHeight();
				pager.setHitTestViewId(id, scrollViewTop);	
			}
			else {
				pager.setHitTestViewId(id, findViewById(id).getTop());
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
		// A stored value of 0 means no ask has been recorded yet. Seeding it with the current time
		// makes the first interval count from this launch.
		if(PrefsStore.getTimeOfLastAsk(context) == 0 ) {
			PrefsStore.setTimeOfLastAsk(context, Calendar.getInstance().getTimeInMillis());
		}
		trackScreen("app/homepage");
		// The token arrives asynchronously, and PushRegistrar receives it only when the lookup
		// succeeds.
		TheDailyStarApplication.getInstanceId().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
		    @Override
		    public void onSuccess(InstanceIdResult instanceIdResult) {
		        String newToken = instanceIdResult.getToken();
				PushRegistrar.register(context, newToken);		        
		    }
		});
		if (shouldShowRatingPrompt()) {
			showRatingPrompt();
		}
	}

	public void goToFavorites(View v) {
		startActivity(new Intent(context, FavoritesActivity.class));
		menuFragment.hideMenu();
	}

	public void goToMain(View v) { 
		showContentPage(true);
		menuFragment.hideMenu();
	}

	/**
	 * Toggles between the two pages with animation.
	 */
	public void goToMenu(View v) {
		if(isContentPageShown()) {
			showMenuPage(true);
		}
		else {
			showContentPage(true);
		}
	}

	public void goToPhotos(View v) {
		startActivity(new Intent(context, PhotoAlbumsActivity.class));
		menuFragment.hideMenu();
	}

	public void goToReport(View v) {
		startActivity(new Intent(context, UReportActivity.class));
		menuFragment.hideMenu();
	}

	public void goToSettings(View v ) {
		// Request code 1234 is matched in onActivityResult.
		startActivityForResult(new Intent(context, SettingsActivity.class),1234);
		menuFragment.hideMenu();
	}

	/**
	 * True only when the landscape pager was found in onInitViews.
	 */
	public boolean isLandscape() {
		return pager.getId() == R.id.galleryland;
	}
	
	public boolean isContentPageShown(){
		return pager.getCurrentItem() == 1;	
	}
	
	public boolean isMenuPageShown(){
		return pager.getCurrentItem() == 0;	
	}

	/**
	 * A GET request with no parameters. Its completion counts toward the six that onFeedLoaded
	 * waits for.
	 */
	public void loadAds() {
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		NetRequest adRequest = new NetRequest("http://feeds.news.example/GetAds.aspx", data, new LinkListParser(), NetRequest.TYPE_GET, new HttpClientFactory(), new ResultListener() {
			public void onSuccess(Object handler) {
				LinkListParser llp = (LinkListParser) handler;
				ads = llp.getAds();

				onFeedLoaded();
			}

			public void onError() {
				onFeedLoaded();
			}

			public void onStart() { }
		});

		adRequest.start();
	}

	protected void onActivityResult(int requestCode,int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == 1234)
		{
			// The content fragment's refresh timer restarts only when settings return RESULT_OK.
			if(resultCode == Activity.RESULT_OK)
			{
				HttpUtils.log("refreshing timer");
				contentFragment.restartRefreshTimer();
			}
			else
				HttpUtils.log("NOT REFRESHING timer");
		}
	}

	@Override
	public void onBackPressed() {
		
		// On page 0, back only returns to page 1. On page 1 with the portrait pager, a
		// visible menu holder is slid away first. Otherwise, two presses within 2000 ms exit.
		if (isMenuPageShown()) {
			showContentPage(true);
			return;
		} else if(isContentPageShown() && !isLandscape()) 
		{
			// In portrait, an open menu holder slides out over 500 ms and uses up the back press.
			if(contentFragment.menuHolder != null && contentFragment.menuHolder.getVisibility() == View.VISIBLE) {
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top);
				anim.setDuration(500);
				contentFragment.menuHolder.startAnimation(anim);
				contentFragment.menuHolder.setVisibility(View.GONE);
				return;
			}
		}
		if (exitPending) {
			super.onBackPressed();
		} else {
			exitPending = true;
			showToast("Press again to exit");
			new Handler().postDelayed(new Runnable() {
				public void run() {
					exitPending = false;
				}
			}, 2000);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// The current results are saved before the restart. The new instance reads them through
		// its first unforced loadFeeds.
		cachedState = new MainState();
		cachedState.newsItems = newsItems;
		cachedState.weather = weather;
		cachedState.featuredItems = featuredItems;
		cachedState.highlights = highlights;
		cachedState.sections = sections;
		cachedState.ads = ads;

		Intent intent = new Intent(this, Main.class);
		intent.putExtra("retain", true);
		startActivity(intent);
		finish();
	}

	public void onFeedLoaded() {
		// The total of six matches the five requests from loadFeeds plus the one from loadAds.
		// Only after all six have reported, whether they succeeded or failed, is the progress
		// hidden and the content fragment refreshed.
		if(++loadedFeedCount == 6) {
			loadedFeedCount = 0;
			hideProgress();

			contentFragment.updateWeather();
			contentFragment.runIfAttached();
		}
	}

	/**
	 * When signed out, this opens the sign-in screen. When signed in, it clears four stored
	 * account values and resets MenuPage's static sign-in button to its signed-out text and icon.
	 */
	public void toggleSignIn(View v) { 
		if(!PrefsStore.getSignedIn(context)) {
			Intent signInIntent = new Intent(context, SignInActivity.class);
			startActivity(signInIntent);

			menuFragment.hideMenu();
		}else { 
			PrefsStore.setSignedIn(context, false);
			PrefsStore.setUsername(context, "");
			PrefsStore.setUserActive(context, false);
			PrefsStore.setPaymentUrl(context, "");
			
			MenuPage.signInButton.setText(R.string.sign_in);
			MenuPage.signInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_in,0, 0, 0);
		}
	}
}
