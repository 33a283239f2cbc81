/*
 * An ImageView that records the URL it last requested, loads it through ImageLoaderHelper, and
 * acts as its own loading listener, relaying callbacks to an optional external listener. Before a
 * new display starts, loadIfChanged runs clear, which cancels this view's pending task and blanks
 * the bitmap. It can skip the request when the same non-null URL is already recorded. Display
 * options and the listener are read at load or callback time, so they must be set before load to
 * affect it.
 */
package com.fendatra.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class ImageViewLoading extends ImageView implements ImageLoadingListener {

    /**
     * Options for the next load; changing them does not reload the current image.
     */
    com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions=null;

    private ImageLoadingListener listener;
    /**
     * URL of the latest load request, or null before any load and after clear.
     */
    String url=null;
    
	public ImageViewLoading(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ImageViewLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageViewLoading(Context context) {
		super(context);
		init();
	}
	
	private void init()
	{
	}
	
	public void clear()
	{
		// Forgetting the URL first means a following loadIfChanged with the same URL is not
		// skipped.
		url=null;

		ImageLoaderHelper.getImageLoader(getContext()).cancelDisplayTask(this);
		setImageBitmap(null);
	}
	
    @Override
    public void onLoadingStarted(String imageUri, View view) {
		if (listener!=null)
			listener.onLoadingStarted(imageUri, view);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (listener!=null)
			listener.onLoadingComplete(imageUri, view, loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		if (listener!=null)
			listener.onLoadingFailed(imageUri, view, failReason);        
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    		
		if (listener!=null)
			listener.onLoadingCancelled(imageUri, view);    
    	    	
    }

	public boolean load(String url)
	{
		// Always uses change detection; call loadIfChanged with false to force a reload.
		return loadIfChanged(url, true);
	}
	
	public boolean loadIfChanged(String url, boolean onlyIfChanged)
	{
		// Reload when forced, when nothing is recorded, or when the new URL is null or differs;
		// e.g. load("a") twice returns true then false, while load(null) reloads every time.
		if (! onlyIfChanged || this.url==null || url == null || ! url.equals(this.url))
		{
			clear();

			ImageLoaderHelper.displayImage(url, this, displayOptions, this);
	
			// Recorded after displayImage, since the clear above reset it to null.
			this.url=url;	
			
			return true;
		}
		else
			return false;
	}

	public void setListener(ImageLoadingListener listener) {
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}
	
	public void setDisplayOptions(com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions)
	{
		this.displayOptions=displayOptions;
	}
	
}
