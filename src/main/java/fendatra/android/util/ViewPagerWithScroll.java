/*
 * Stops the ViewPager from taking a touch when it lands inside the bounds of a chosen child view,
 * so that child gets the gesture and no page swipe starts. Before the test, the child's hit
 * rectangle is shifted. In the gallery layout it moves by the header height; otherwise it moves by
 * the news list's scroll, the news bar height and the header height.
 */
package fendatra.android.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshMyListView;

import mobi.ixtevan.thedailystar.R;

public class ViewPagerWithScroll extends ViewPager {

	/**
	 * Zero means no hit-test view, and then every touch goes to the normal pager interception.
	 */
	private int hitTestViewId = 0;

	public ViewPagerWithScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTopOffset(int top) {
	}

	public void setHitTestViewId(int viewId, int topBarMargin) {
		hitTestViewId = viewId;
	}

	private boolean isGalleryLayout() {
		return getId() == R.id.galleryland;
	}

	@Override 
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final float x = event.getX(); 
		final float y = event.getY();

		if (hitTestViewId > 0) {
			View hitView = findViewById(hitTestViewId);
			if (hitView != null) {
				Rect hitRect = new Rect();				
				hitView.getHitRect(hitRect);
				// In the gallery layout, both edges move down by the header height.
				if (isGalleryLayout()) {
					hitRect.top += findViewById(R.id.header).getHeight();
					hitRect.bottom = hitRect.bottom + findViewById(R.id.header).getHeight();
				} else {
					// Worked example: hit rect 100..300, list scrollY 50, news bar 40, header 60
					// gives top 100-50+40+60 = 150 and bottom 300-50+40 = 290, then 350 after the
					// next header step.
					hitRect.bottom = hitRect.bottom - ((PullToRefreshMyListView) findViewById(R.id.vsvnewsfeed)).getRefreshableView().getScrollY() + findViewById(R.id.Text_newsbar).getHeight();
					hitRect.top = hitRect.top - ((PullToRefreshMyListView) findViewById(R.id.vsvnewsfeed)).getRefreshableView().getScrollY() + findViewById(R.id.Text_newsbar).getHeight() + findViewById(R.id.header).getHeight();
					hitRect.bottom = hitRect.bottom + findViewById(R.id.header).getHeight();	
				}
				// Returning false leaves the event to the children.
				if (hitRect.contains((int)x, (int)y)) {
					return false;
				}
			}
		}

		return super.onInterceptTouchEvent(event);
	}
	
}
