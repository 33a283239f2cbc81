package com.fendatra.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import c.a.a.b.c_2;
import c.a.a.b.e;

public class ImageLoaderHelper {

	public static e getImageLoader(Context context)
	{
		return e.d();
	}
	
	/**
	 * Callbacks reach the listener only when it is not null; imageView and listener are final
	 * because the anonymous class captures them.
	 */
	public static void displayImage(String url, final ImageView imageView, c_2 displayOptions, final c.a.a.b.k.c_2 listener)
	{	
		e imageLoader = e.d();
		// Callbacks are forwarded with the target image view instead of the reported view
		imageLoader.a(url, imageView, displayOptions, new c.a.a.b.k.c_2()  {

	        @Override
	        public void a(String imageUri, View view)
	        {
				// Checked on each callback, as the listener may be null.
				if (listener!=null)
					listener.a(imageUri, imageView);
	        }

	        @Override
	        public void a(String imageUri, View viewx, Bitmap loadedImage)
	        {
				if (listener!=null)
					listener.a(imageUri, imageView, loadedImage);
	        }
	        
	        @Override
	        public void a(String imageUri, View view, c.a.a.b.k.a_2 failReason)
	        {
	    		if (listener!=null)
	    			listener.a(imageUri, imageView, failReason);        
	        }

	        @Override
	        public void b(String imageUri, View view)
	        {
	    		if (listener!=null)
	    			listener.b(imageUri, imageView);    
	        }
	}); 

	}
	
}
