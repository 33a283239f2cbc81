package it.sephiroth.android.library.imagezoom.c;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap at its natural size, so every size query needs a non-null bitmap.
 */
public class a_2 extends Drawable implements b_2 {
	protected Bitmap a;
	protected Paint b;
	
	public a_2( Bitmap bmp ) {
		 a = bmp;
		 b = new Paint();
		 b.setDither( true );
		 b.setFilterBitmap( true );
	}

	@Override
	public void draw( Canvas canvas ) {
		// Draws at the top-left with no scaling, so the canvas transform decides where it lands.
		canvas.drawBitmap( a, 0, 0, b );
	}

	@Override
	public int getIntrinsicHeight() {
		return a.getHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return a.getWidth();
	}

	@Override
	public int getMinimumHeight() {
		return a.getHeight();
	}

	@Override
	public int getMinimumWidth() {
		return a.getWidth();
	}

	@Override
	public int getOpacity() {
		// Always reports translucent, because the bitmap's transparency is never checked.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		b.setAlpha( alpha );
	}
	
	@Override
	public void setColorFilter( ColorFilter cf ) {
		b.setColorFilter( cf );
	}
}
