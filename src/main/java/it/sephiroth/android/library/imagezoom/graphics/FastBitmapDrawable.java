/*
 * Drawable for the image zoom view that paints one bitmap unscaled at the origin and reports that
 * bitmap's size as both its natural and its minimum size. Alpha and colour filter go to the one
 * shared Paint, so they hold for every later draw.
 */
package it.sephiroth.android.library.imagezoom.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap at its natural size, so every size query needs a non-null bitmap.
 */
public class FastBitmapDrawable extends Drawable implements IBitmapDrawable {
	protected Bitmap mBitmap;
	protected Paint mPaint;
	
	/**
	 * Dithering and bitmap filtering smooth the image when the canvas matrix scales it.
	 */
	public FastBitmapDrawable( Bitmap bmp ) {
		 mBitmap = bmp;
		 mPaint = new Paint();
		 mPaint.setDither( true );
		 mPaint.setFilterBitmap( true );
	}

	@Override
	public void draw( Canvas canvas ) {
		// Draws at the top-left with no scaling, so the canvas transform decides where it lands.
		canvas.drawBitmap( mBitmap, 0, 0, mPaint );
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap.getHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmap.getWidth();
	}

	/**
	 * Minimum and intrinsic sizes are the same bitmap dimensions.
	 */
	@Override
	public int getMinimumHeight() {
		return mBitmap.getHeight();
	}

	@Override
	public int getMinimumWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getOpacity() {
		// Always reports translucent, because the bitmap's transparency is never checked.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha( alpha );
	}
	
	@Override
	public void setColorFilter( ColorFilter cf ) {
		mPaint.setColorFilter( cf );
	}
}
