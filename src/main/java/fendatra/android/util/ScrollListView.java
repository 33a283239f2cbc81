/*
 * A ListView that passes each scroll change, after its own handling, to an optional
 * ScrollListener.
 */
package fendatra.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollListView extends ListView {

	ScrollListener mListener;

	public ScrollListView(Context context) {
		super(context);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass runs first so the list has already applied the scroll when the listener
		// sees the new and old offsets.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	/**
	 * Only one listener is held; a new call replaces it, and null turns forwarding off.
	 */
	public void setScrollListener(ScrollListener listener) {
		mListener = listener;
	}

}
