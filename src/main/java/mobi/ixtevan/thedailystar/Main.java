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

/**
 * Home screen built on a two-page pager (menu and content fragments). It also holds the five home
 * feeds and the ads list that the request callbacks fill.
 */
public class Main extends MySkeletonActivity {
	private ViewPagerWithScroll galleryPager;
	private MenuPage menuFragment;
	private MenuFragment contentFragment;
	private boolean exitPending = false;
	private int loadedFeedCount = 0;

	/**
	 * Each array is assigned only in its request's onSuccess, so a failed request leaves the
	 * previous value, which starts as null.
	 */
	Video newsItems[] = null;
	Profile weather = null;
	Video[] featuredItems = null;
	Video[] highlights = null;
	Banner[] sections = null;
	Summary ads[] = null;
	
	private class MainState { Video newsItems[]; Profile weather; Video[] featuredItems; Video[] highlights; Banner[] sections; Summary ads[]; }

	/**
	 * Static so it survives the finish-and-restart in onConfigurationChanged. loadFeeds uses it
	 * once and then clears it.
	 */
	private static MainState cachedState = null;

	/**
	 * The adapter returns one of these for page 0: portraitOffset with the portrait pager,
	 * landscapeOffset with the landscape pager. Other pages get 1.0.
	 */
	float portraitOffset = .5f;
	float landscapeOffset = .35f;
	
	/**
	 * Rate and No, Thanks turn the prompt off for good. Remind Me Later sets the interval to one
	 * day from now.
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
     			
        			// Reached only when the store intent started, so a failed launch leaves the
        			// prompt enabled.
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
	        		// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day before the next ask.
	        		PrefsStore.setTimeToAskRate(context, 24L * 60L * 60L * 1000L);
	        		PrefsStore.setTimeOfLastAsk(context, Calendar.getInstance().getTimeInMillis());
	        		dialog.dismiss();
	        	}
	     });
	     
	     AlertDialog alert = builder.create();
	     alert.show();
	}
	
	/**
	 * Example: last asked at T with a one-day interval, the prompt is due again from T +
	 * 86,400,000 ms.
	 */
	private boolean shouldShowRatingPrompt() {
		
		if (!PrefsStore.getAskRate(context)) return false;

		return Calendar.getInstance().getTimeInMillis() - PrefsStore.getTimeOfLastAsk(context) >= PrefsStore.getTimeToAskRate(context);
	}

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_mainwith;
	}
	
	public void showConnectionToast(boolean value)
	{
		// Only moves the pager to page 1, animated when value is true; no toast is shown here.
		galleryPager.setCurrentItem(1, value);
	}

	@SuppressLint("NewApi")
	@Override
	public void onInitViews(Bundle savedInstanceState) {
		// Falls back to the landscape id when the portrait one is absent. isNetworkConnected
		// compares against this view's id, so this lookup fixes that result for the whole
		// activity.
		galleryPager = (ViewPagerWithScroll) findViewById(R.id.galleryport);

		//Cheap check to know if we're in portrait or landscape.
		if(galleryPager == null)
			galleryPager = (ViewPagerWithScroll) findViewById(R.id.galleryland);

		menuFragment = new MenuPage();
		// The fragment type depends on the pager found above. The menu and content fragments are
		// then wired to each other.
		contentFragment = isNetworkConnected() ? new HomeFragment() : new PortraitFragment();
		menuFragment.setContentFragment(contentFragment);
		contentFragment.setMenuListener(menuFragment);

		//Adapter setup
		galleryPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) { 
			public int getCount() { return 2; }
			public Fragment getItem(int position) { return position == 0 ? menuFragment : contentFragment; }
			public float getPageWidth(int position) {
				if(position != 0) {
					return 1.0f;
				}
				
				return isNetworkConnected() ? landscapeOffset : portraitOffset;
			}
		});

		//Setup swipe listener
		galleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			public void onPageScrollStateChanged(int arg0) {}
			// Page 1 posts the scroll so it runs after this callback returns. Any other page
			// clears the hit-test view by passing id 0.
			public void onPageSelected(int arg0) { 
				if(arg0 == 1) { 
					menuFragment.hideMenu();

					new Handler().post(new Runnable() { public void run() { scrollToSection(isNetworkConnected() ? R.id.galleryphotosland : R.id.hsvFeatured); } });
				}else { 
					scrollToSection(0);
				} }
		});

		// Page 1 is shown first, without animation.
		showConnectionToast(false);
	}

	public void showMenuPage(boolean animated)
	{
		galleryPager.setCurrentItem(0, animated);
	}

	@Override
	public void onInitData(Bundle savedInstanceState) { }

	public void loadFeeds(boolean force)
	{
		// After a configuration restart, reuse the snapshot once instead of refetching. Passing
		// force skips it.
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

			// Cleared so the next load goes to the network.
			cachedState = null;

			return;
		}

		// The timestamp marks when the fetch started, not when it finished.
		PrefsStore.setLastUpdateTime(context, System.currentTimeMillis());
		showProgress(null, null);

		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("sz", "1"));

		// These five requests run at the same time. Each calls onFeedLoaded on success or error,
		// but onFeedLoaded waits for six calls, so loadAds must also run for the progress to hide.
		NetRequest stateRequest = new NetRequest("http://feeds.news.example/LiveFeed.aspx", data, new MainSectionParser(), 2, new HttpClientFactory(), new ResultListener() {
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
		stateRequest = new NetRequest("http://feeds.news.example/weather.aspx", data, new WeatherParser(), 2, new HttpClientFactory(), new ResultListener() {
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

		stateRequest = new NetRequest("http://feeds.news.example/HomePageFeed.aspx", featuredData, new MainSectionParser(), 2, new HttpClientFactory(), new ResultListener() {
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

		stateRequest = new NetRequest("http://feeds.news.example/Highlights.aspx", highlightsData, new MainSectionParser(), 2, new HttpClientFactory(), new ResultListener() {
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

		stateRequest = new NetRequest("http://feeds.news.example/HomePageSections.aspx", sectionsData, new SectionListParser(), 2, new HttpClientFactory(), new ResultListener() {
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

	/**
	 * An id of 0 clears the hit-test view. With the portrait pager, the offset is the feed's
	 * scroll position plus the heights of the news bar and header. With the landscape pager, it is
	 * the section's own top.
	 */
	public void scrollToSection(int id)
	{
		if(id == 0)
		{
			galleryPager.setHitTestViewId(0, 0);

			return;
		}

		boolean connected = isNetworkConnected();

		try{
			if (!connected) {
				final int scrollViewTop = findViewById(R.id.vsvnewsfeed).getScrollY() + findViewById(R.id.Text_newsbar).getHeight() + findViewById(R.id.header).getHeight();
				galleryPager.setHitTestViewId(id, scrollViewTop);	
			}
			else {
				galleryPager.setHitTestViewId(id, findViewById(id).getTop());
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
		// Zero means no time was stored yet. Starting the clock now makes the first prompt wait a
		// full interval from first launch.
		if(PrefsStore.getTimeOfLastAsk(context) == 0 ) {
			PrefsStore.setTimeOfLastAsk(context, Calendar.getInstance().getTimeInMillis());
		}
		trackScreen("app/homepage");
		// Only success is handled; if the token lookup fails, no registration happens.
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
		showConnectionToast(true);
		menuFragment.hideMenu();
	}

	public void goToMenu(View v) {
		if(isMenuPage()) {
			showMenuPage(true);
		}
		else {
			showConnectionToast(true);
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
		// Request code 1234 must match the check in onActivityResult.
		startActivityForResult(new Intent(context, SettingsActivity.class),1234);
		menuFragment.hideMenu();
	}

	/**
	 * True only when the landscape pager was found in onInitViews; no connectivity is checked.
	 */
	public boolean isNetworkConnected() {
		return galleryPager.getId() == R.id.galleryland;
	}
	
	public boolean isMenuPage(){
		return galleryPager.getCurrentItem() == 1;	
	}
	
	public boolean isContentPage(){
		return galleryPager.getCurrentItem() == 0;	
	}

	public void loadAds() {
		List<NameValuePair> data = new ArrayList<NameValuePair>();

		// Counts toward the same six-call total in onFeedLoaded.
		NetRequest adRequest = new NetRequest("http://feeds.news.example/GetAds.aspx", data, new LinkListParser(), 1, new HttpClientFactory(), new ResultListener() {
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
		if (isContentPage()) {
			showConnectionToast(true);
			return;
		} else if(isMenuPage() && !isNetworkConnected()) 
		{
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

		// Snapshot the feed arrays into the static cache, then restart this activity; the new
		// instance picks them up in loadFeeds.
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
		// Five home feeds plus the ads list make six. The progress hides only on the sixth call,
		// and the counter resets for the next refresh. If a callback never arrives, the progress
		// stays up.
		if(++loadedFeedCount == 6) {
			loadedFeedCount = 0;
			hideProgress();

			contentFragment.updateWeather();
			contentFragment.runIfAttached();
		}
	}

	public void toggleSignIn(View v) { 
		if(!PrefsStore.getSignedIn(context)) {
			Intent signInIntent = new Intent(context, SignInActivity.class);
			startActivity(signInIntent);

			menuFragment.hideMenu();
		}else { 
			// Signing out clears the stored user fields and resets the static sign-in button
			// shared through MenuPage.
			PrefsStore.setSignedIn(context, false);
			PrefsStore.setUsername(context, "");
			PrefsStore.setUserActive(context, false);
			PrefsStore.setPaymentUrl(context, "");
			
			MenuPage.signInButton.setText(R.string.sign_in);
			MenuPage.signInButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_in,0, 0, 0);
		}
	}
}
