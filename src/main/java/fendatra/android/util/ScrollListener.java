/*
 * Called by MyScrollView and ScrollListView with the new and previous horizontal and vertical
 * scroll positions.
 */
package fendatra.android.util;

public interface ScrollListener {

	void onScrollChanged(int l, int t, int oldl, int oldt);

}
