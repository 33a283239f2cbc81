/*
 * Forwards every scroll change to an optional ScrollListener after the ScrollView has done its own
 * scroll handling.
 */
package fendatra.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	ScrollListener scrollListener;
	
	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass runs first so its scroll state is already updated when the listener is
		// called.
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, the view behaves as a plain ScrollView.
		if (scrollListener != null) {
			scrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
	
	/**
	 * Replaces any earlier listener; passing null stops forwarding.
	 */
	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

}
