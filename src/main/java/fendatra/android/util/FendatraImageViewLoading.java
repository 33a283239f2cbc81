/*
 * Shows a progress spinner in place of an image while a nested ImageViewLoading fetches it, then
 * swaps the image in. The layout registers itself as the inner view's loading listener, and
 * loadImage hands the URI straight to that view. When a load starts, the image is hidden and the
 * spinner shown. When it completes, a scale type is chosen from the bitmap's shape and the spinner
 * is hidden again. The failed and cancelled callbacks change no visibility.
 */
package fendatra.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fendatra.util.ui.ImageViewLoading;

import mobi.ixtevan.thedailystar.R;

public class FendatraImageViewLoading extends RelativeLayout implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {

	ProgressBar progressBar;
	ImageViewLoading imageView;

	private AttributeSet attributes;
	
	public FendatraImageViewLoading(Context context, AttributeSet attributes) {
		super(context, attributes);
		this.attributes = attributes;
		init();
	}

	private void init() {
		// Inflated with a null parent, so any layout params on the XML root are dropped and the
		// ones built below apply instead; the cast requires the layout's root to be a ProgressBar.
		progressBar = (ProgressBar) LayoutInflater.from(getContext()).inflate(R.layout.view_loader, null);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		// The spinner is added first, so the full-size image view added later is drawn over it
		// until visibility is switched.
		addView(progressBar, lp);
		
		// Attributes from the XML tag are passed on so the inner image view is built from the same
		// attribute set as this layout.
		if (attributes != null) {
			imageView = new ImageViewLoading(getContext(), attributes);
		} else {
			imageView = new ImageViewLoading(getContext());
		}
		imageView.setAdjustViewBounds(false);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Routes the inner view's load callbacks back to the methods below.
		imageView.setListener(this);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		imageView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		try {
			// Portrait bitmaps get CENTER_INSIDE on a transparent background so the whole image
			// fits; square and landscape bitmaps fill the view with CENTER_CROP, e.g. 300x400 is
			// inside-fitted while 400x400 and 400x300 are cropped.
			if (loadedImage.getHeight() > loadedImage.getWidth()) {
				imageView.setBackgroundColor(getResources().getColor(R.color.transparent));
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		imageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	public boolean loadImage(String uri) {
		return imageView.load(uri);
	}
	
}
