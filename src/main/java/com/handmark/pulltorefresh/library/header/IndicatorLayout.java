/*
 * A FrameLayout that shows a direction arrow over a background, slides in and out, and can turn
 * its arrow by 180 degrees. The constructor picks resources by mode: PULL_UP_TO_REFRESH gets
 * bottom slides and an up arrow, every other mode top slides and a down arrow. show and hide start
 * the slide animations, and this layout, as their listener, sets its visibility when they start
 * and end. isShowing reads the running slide to answer before visibility changes. flipArrow and
 * resetArrow rotate only the arrow between 0 and -180 degrees.
 */
package com.handmark.pulltorefresh.library.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import mobi.ixtevan.thedailystar.R;

public class IndicatorLayout extends FrameLayout implements AnimationListener {

	private ImageView arrow;
	private Animation inAnimation;
	private Animation outAnimation;

	/**
	 * Built once and reused; fill-after keeps each rotation's end angle after it finishes.
	 */
	private final Animation toNormalAnimation, toFlippedAnimation;

	public IndicatorLayout(Context context, PullToRefreshBase.Mode mode) {
		super(context);

		arrow = new ImageView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		int padding = getResources().getDimensionPixelSize(R.dimen.indicator_internal_padding);
		params.leftMargin = params.bottomMargin = params.topMargin = padding;
		params.rightMargin = padding;
		addView(arrow, params);

		// Top slides are the default and are replaced only for PULL_UP_TO_REFRESH.
		int inAnimResId = R.anim.slide_in_from_top, outAnimResId = R.anim.slide_out_to_top;
		switch (mode) {
			case PULL_UP_TO_REFRESH:
				inAnimResId = R.anim.slide_in_from_bottom;
				outAnimResId = R.anim.slide_out_to_bottom;
				setBackgroundResource(R.drawable.indicator_bg_bottom);
				arrow.setImageResource(R.drawable.arrow_up);
				break;
			default:
				setBackgroundResource(R.drawable.indicator_bg_top);
				arrow.setImageResource(R.drawable.arrow_down);
				break;
		}

		inAnimation = AnimationUtils.loadAnimation(context, inAnimResId);
		inAnimation.setAnimationListener(this);

		outAnimation = AnimationUtils.loadAnimation(context, outAnimResId);
		outAnimation.setAnimationListener(this);

		final Interpolator interpolator = new LinearInterpolator();
		// Pivots at the arrow's center (0.5 of its own size) and turns linearly to -180 degrees
		// over 150 ms.
		toFlippedAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		toFlippedAnimation.setInterpolator(interpolator);
		toFlippedAnimation.setDuration(150);
		toFlippedAnimation.setFillAfter(true);

		toNormalAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		toNormalAnimation.setInterpolator(interpolator);
		toNormalAnimation.setDuration(150);
		toNormalAnimation.setFillAfter(true);
	}

	public void hide() {
		this.startAnimation(outAnimation);
	}

	/**
	 * During a slide the running animation decides: slide-in counts as showing, slide-out as not
	 * showing even while still visible; with no animation, visibility decides.
	 */
	public final boolean isShowing() {
		Animation animation = getAnimation();
		if (null != animation) {
			return (inAnimation == animation);
		}
		return getVisibility() == View.VISIBLE;
	}

	public void resetArrow() {
		arrow.startAnimation(toNormalAnimation);
	}

	public void flipArrow() {
		arrow.startAnimation(toFlippedAnimation);
	}

	public void show() {
		// Removes any held flip so the arrow reappears at its default angle.
		arrow.clearAnimation();
		this.startAnimation(inAnimation);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// After sliding out, the arrow's rotation is dropped and the layout hidden; after sliding
		// in it stays visible. Clearing the finished animation lets isShowing fall back to
		// visibility.
		if (animation == outAnimation) {
			arrow.clearAnimation();
			setVisibility(View.GONE);
		} else if (animation == inAnimation) {
			setVisibility(View.VISIBLE);
		}
		clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Either slide makes the layout visible when it starts, so a slide-in begun from GONE is
		// seen.
		setVisibility(View.VISIBLE);
	}
}
