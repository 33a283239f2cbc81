/*
 * Displays an image URL into an ImageView through the shared Universal Image Loader singleton and
 * lets an optional caller listener observe each stage of the load. The display call wraps the
 * caller's listener in an adapter that null-checks it before forwarding each callback.
 */
package com.fendatra.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderHelper {

	/**
	 * Returns the same process-wide singleton that displayImage uses, so calls such as
	 * cancelDisplayTask act on tasks started there.
	 */
	public static ImageLoader getImageLoader(Context context)
	{
		return ImageLoader.getInstance();
	}
	
	/**
	 * displayOptions is passed through unchanged; imageView and listener are final so the
	 * anonymous adapter can capture them.
	 */
	public static void displayImage(String url, final ImageView imageView, DisplayImageOptions displayOptions, final com.nostra13.universalimageloader.core.assist.ImageLoadingListener listener)
	{	
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Callbacks are forwarded with the target image view instead of the reported view
		imageLoader.displayImage(url, imageView, displayOptions, new com.nostra13.universalimageloader.core.assist.ImageLoadingListener()  {

	        @Override
	        public void onLoadingStarted(String imageUri, View view)
	        {
				// A null listener is allowed, and each callback is then dropped.
				if (listener!=null)
					listener.onLoadingStarted(imageUri, imageView);
	        }

	        @Override
	        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	        {
				if (listener!=null)
					listener.onLoadingComplete(imageUri, imageView, loadedImage);
	        }
	        
	        @Override
	        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason)
	        {
	    		if (listener!=null)
	    			listener.onLoadingFailed(imageUri, imageView, failReason);        
	        }

	        @Override
	        public void onLoadingCancelled(String imageUri, View view)
	        {
	    		if (listener!=null)
	    			listener.onLoadingCancelled(imageUri, imageView);    
	        }
	}); 

	}
	
}
