/*
 * Splash screen built on SplashActivity: it reads display sizes, then fades and slides a title
 * text in after a short pause. It returns Main as the next screen and 2000 as the delay, turns
 * touch skipping off and asks for full screen.
 */
package mobi.ixtevan.thedailystar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import app.ui.base.SplashActivity;
import mobi.ixtevan.thedailystar.util.FontManager;

public class Splash extends SplashActivity {

	TextView splashText;

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_splash;
	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		super.onInitViews(savedInstanceState);

		measureDisplay();

		splashText = findViewById(R.id.textsplash);
		FontManager.applyBoldCondensed(splashText);

		// The text stays hidden for 200 ms, then appears with its animation, so it is not seen at
		// rest first.
		splashText.setVisibility(View.INVISIBLE);
		splashText.postDelayed(new Runnable() {
			public void run() {
				splashText.setVisibility(View.VISIBLE);
				// false lets each child keep its own linear interpolator.
				AnimationSet aniSet = new AnimationSet(false);
				// Moves vertically from four times the text's own height below its place up to its
				// place; the horizontal offsets are 0.
				Animation aSlide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 4,
						Animation.RELATIVE_TO_SELF, 0);

				aSlide.setDuration(800); // set the duration of the animation in
											// milliseconds
				aSlide.setInterpolator(new LinearInterpolator()); // controls
																	// the speed
																	// of the
																	// animation
				aSlide.setFillBefore(true);
				aSlide.setStartOffset(0);
				aniSet.addAnimation(aSlide);

				// Both parts start together: the 800 ms slide ends first and the fade runs 400 ms
				// longer, ending at 1200 ms.
				AlphaAnimation aFade = new AlphaAnimation(0, 1); // fade in
				aFade.setDuration(1200);
				aFade.setInterpolator(new LinearInterpolator()); // controls the
																	// speed of
																	// the
																	// animation
				aFade.setFillBefore(true);
				aniSet.addAnimation(aFade);
				aFade.setStartOffset(0); // set the start offset in
											// milliseconds

				splashText.startAnimation(aniSet);
			}
		}, 200);
	}

	@Override
	public void preload() {

	}

	@Override
	public Intent createNextIntent() {
		return new Intent(this, Main.class);
	}

	@Override
	public long getDelayMillis() {
		return 2000;
	}

	@Override
	public boolean isSkippableByTouch() {
		return false;
	}

	@Override
	public boolean isFullscreen() {
		return true;
	}

	@SuppressLint("NewApi")
	public void measureDisplay() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		int width = 0;
		int height = 0;

		// get width and height
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Point point = new Point();
			getWindowManager().getDefaultDisplay().getSize(point);
			width = point.x;
			height = point.y;
		} else {
			// everything else
			Display display = getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();

		}

		
		// Reads a dimension resource in pixels, scaled for the device.
		float heightPercentage = getResources().getDimension(R.dimen.display_image_height);
	}

}
