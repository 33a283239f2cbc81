/*
 * A pull-to-refresh header view holding an image, a title and a sub text. The constructor inflates
 * the header layout, chooses labels by mode, applies optional text colors, background and image
 * from the styled attributes, then calls reset. As a drag proceeds the owner calls onPull,
 * onPullProgress and onRelease, then onRefreshing, and reset returns the view to its starting
 * state. During a pull the image turns through its matrix; while refreshing it spins with a
 * repeating animation.
 */
package com.handmark.pulltorefresh.library.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import mobi.ixtevan.thedailystar.R;

public class LoadingLayout extends FrameLayout {

	private final ImageView arrowImage;
	private final TextView subText;
	private final TextView titleText;

	/**
	 * A 600 ms full turn about the image center, repeated until cleared, and played only while
	 * refreshing.
	 */
	private final Animation rotationAnimation;
	private final Matrix arrowMatrix;

	/**
	 * Half the drawable's intrinsic size, so matrix rotation turns about the drawable's center.
	 */
	private float pivotX;
	private float pivotY;

	private String pullLabel;
	private String refreshingLabel;
	private String releaseLabel;

	public LoadingLayout(Context context, final PullToRefreshBase.Mode mode, TypedArray attrs) {
		super(context);

		final ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header, this);
		titleText = header.findViewById(R.id.pull_to_refresh_text);
		subText = header.findViewById(R.id.pull_to_refresh_sub_text);
		arrowImage = header.findViewById(R.id.pull_to_refresh_image);
		// MATRIX scale type makes the ImageView draw with arrowMatrix, which onPullProgress
		// rotates.
		arrowImage.setScaleType(ImageView.ScaleType.MATRIX);
		
		arrowMatrix = new Matrix();
		arrowImage.setImageMatrix(arrowMatrix);

		final Interpolator linearInterpolator = new LinearInterpolator();
		rotationAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotationAnimation.setInterpolator(linearInterpolator);
		rotationAnimation.setDuration(600);
		rotationAnimation.setRepeatCount(RotateAnimation.INFINITE);
		rotationAnimation.setRepeatMode(RotateAnimation.RESTART);

		// Only PULL_UP_TO_REFRESH gets the bottom label set; every other mode uses the top labels.
		switch (mode) {
			case PULL_UP_TO_REFRESH:
				pullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
				refreshingLabel = context
						.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
				releaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
				break;

			default:
				pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
				refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
				releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
				break;
		}

		// An attribute that is present but yields no color list falls back to black; an absent one
		// keeps the layout's colors.
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
			ColorStateList textColor = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
			if (null == textColor) {
				textColor = ColorStateList.valueOf(Color.BLACK);
			}
			setTextColor(textColor);
		}

		// Applied after the title color, because setTextColor also recolors the sub text.
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderSubTextColor)) {
			ColorStateList subTextColor = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderSubTextColor);
			if (null == subTextColor) {
				subTextColor = ColorStateList.valueOf(Color.BLACK);
			}
			setSubTextColor(subTextColor);
		}

		// A background is applied only when the attribute resolves to a drawable.
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
			Drawable background = attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
			if (null != background) {
				setBackgroundDrawable(background);
			}
		}

		// Try and get defined drawable from Attrs
		Drawable imageDrawable = null;
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
			imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
		}

		// If we don't have a user defined drawable, load the default
		if (null == imageDrawable) {
			imageDrawable = context.getResources().getDrawable(R.drawable.default_ptr_drawable);
		}

		// Set Drawable, and save width/height
		setLoadingDrawable(imageDrawable);

		// Sets the initial title, clears rotation, and hides the sub text while it is empty.
		reset();
	}

	private CharSequence formatText(String text) {
		// In the layout editor labels show raw; at runtime they are parsed as HTML, so markup in
		// the label strings is rendered.
		return isInEditMode() ? text : Html.fromHtml(text);
	}

	private void resetArrowMatrix() {
		arrowMatrix.reset();
		arrowImage.setImageMatrix(arrowMatrix);
	}

	public void onPull() {
		titleText.setText(formatText(pullLabel));
	}

	public void onPullProgress(float progress) {
		// Progress maps linearly to degrees, e.g. 0.5 turns the image 45 degrees about its center
		// and 1.0 turns 90; larger values turn further.
		arrowMatrix.setRotate(90 * progress, pivotX, pivotY);
		arrowImage.setImageMatrix(arrowMatrix);
	}

	public void onRefreshing() {
		titleText.setText(formatText(refreshingLabel));
		// The spin repeats until reset clears it; the sub text is hidden meanwhile.
		arrowImage.startAnimation(rotationAnimation);
		subText.setVisibility(View.GONE);
	}

	public void onRelease() {
		titleText.setText(formatText(releaseLabel));
	}

	public void reset() {
		titleText.setText(formatText(pullLabel));
		arrowImage.setVisibility(View.VISIBLE);
		
		// Clear animation (and reset ImageView state)
		arrowImage.clearAnimation();
		resetArrowMatrix();
		// The sub text reappears only if it still holds text.
		subText.setVisibility(TextUtils.isEmpty(subText.getText()) ? GONE : VISIBLE);
	}

	public void setLoadingDrawable(Drawable imageDrawable) {
		arrowImage.setImageDrawable(imageDrawable);
		// e.g. a 48 by 48 drawable pivots at 24, 24.
		pivotX = imageDrawable.getIntrinsicWidth() / 2.0f;
		pivotY = imageDrawable.getIntrinsicHeight() / 2.0f;
	}

	/**
	 * Label setters store text only; the title changes at the next onPull, onRelease, onRefreshing
	 * or reset.
	 */
	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public void setSubHeaderText(CharSequence label) {
		// Empty or null only hides the view and leaves its old text, which reset shows again.
		if (TextUtils.isEmpty(label)) {
			subText.setVisibility(View.GONE);
		} else {
			subText.setText(label);
			subText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The int overloads wrap the color in a single-state ColorStateList.
	 */
	public void setSubTextColor(int color) {
		setSubTextColor(ColorStateList.valueOf(color));
	}

	public void setSubTextColor(ColorStateList color) {
		subText.setTextColor(color);
	}

	public void setTextColor(int color) {
		setTextColor(ColorStateList.valueOf(color));
	}

	public void setTextColor(ColorStateList color) {
		titleText.setTextColor(color);
		subText.setTextColor(color);
	}
	
}
