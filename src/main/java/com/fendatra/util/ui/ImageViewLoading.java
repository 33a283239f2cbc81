package com.fendatra.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import c.a.a.b.k.c_2;

/**
 * Image view that keeps its last URL and passes load callbacks to an optional listener.
 */
public class ImageViewLoading extends ImageView implements c_2 {

    c.a.a.b.c_2 displayOptions=null;

    private c_2 listener;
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
		// Nulling the URL makes the next loadIfChanged always load.
		url=null;

		ImageLoaderHelper.getImageLoader(getContext()).a(this);
		setImageBitmap(null);
	}
	
    @Override
    public void a(String imageUri, View view) {
		// With no listener set, the callback is dropped.
		if (listener!=null)
			listener.a(imageUri, view);
    }

    @Override
    public void a(String imageUri, View viewx, Bitmap loadedImage) {
		if (listener!=null)
			listener.a(imageUri, viewx, loadedImage);
    }

    @Override
    public void a(String imageUri, View view, c.a.a.b.k.a_2 failReason) {
		if (listener!=null)
			listener.a(imageUri, view, failReason);        
    }

    @Override
    public void b(String imageUri, View view) {
    		
		if (listener!=null)
			listener.b(imageUri, view);    
    	    	
    }

	public boolean load(String url)
	{
		return loadIfChanged(url, true);
	}
	
	public boolean loadIfChanged(String url, boolean onlyIfChanged)
	{
		// Only a same non-null URL with onlyIfChanged set is skipped; null or differing URLs
		// always reload.
		if (! onlyIfChanged || this.url==null || url == null || ! url.equals(this.url))
		{
			// Runs before the URL is stored, since clear nulls it.
			clear();

			ImageLoaderHelper.displayImage(url, this, displayOptions, this);
	
			this.url=url;	
			
			return true;
		}
		else
			return false;
	}

	public void setListener(c_2 listener) {
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}
	
	public void setDisplayOptions(c.a.a.b.c_2 displayOptions)
	{
		this.displayOptions=displayOptions;
	}
	
}
