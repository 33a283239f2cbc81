// Replacement for the pull-to-refresh library (not served by any registry): holds the refreshable view under the LoadingLayout header.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.header.LoadingLayout;

import mobi.ixtevan.thedailystar.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_TO_REFRESH = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2;
	// The header follows the finger at half its speed.
	private static final float FRICTION = 2f;

	private final T refreshableView;
	private final LoadingLayout header;
	private final int headerHeight, touchSlop;
	private OnRefreshListener<T> onRefreshListener;
	private int state = PULL_TO_REFRESH;
	private float initialY;
	private boolean beingDragged;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// The header is always the pull-down kind; the library reads ptrMode and can also pull up
		// from a footer.
		header = new LoadingLayout(context, Mode.PULL_DOWN_TO_REFRESH, a);
		refreshableView = createRefreshableView(context, attrs);
		// The inner view shares the layout's attributes, but not its id, so findViewById finds this view.
		refreshableView.setId(android.R.id.list);
		if (a.hasValue(R.styleable.PullToRefresh_ptrAdapterViewBackground)) {
			refreshableView.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrAdapterViewBackground));
		}
		a.recycle();
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		// The header (fixed height) sits above the top edge until a pull scrolls it in.
		header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		headerHeight = header.getMeasuredHeight();
		setPadding(getPaddingLeft(), -headerHeight, getPaddingRight(), getPaddingBottom());
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final void setLastUpdatedLabel(CharSequence label) {
		header.setSubHeaderText(label);
	}

	/**
	 * Snaps back to the top at once, where the library scrolls back smoothly.
	 */
	public final void onRefreshComplete() {
		state = PULL_TO_REFRESH;
		beingDragged = false;
		header.reset();
		scrollTo(0, 0);
	}

	private boolean isReadyForPull() {
		return state != REFRESHING && !refreshableView.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initialY = event.getY();
				beingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!beingDragged && event.getY() - initialY > touchSlop && isReadyForPull()) {
					beingDragged = true;
				}
				break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!beingDragged) {
			// Reached when no child took the touch (e.g. an empty list): watch it for a pull here.
			onInterceptTouchEvent(event);
			if (!beingDragged) {
				return isReadyForPull();
			}
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int pull = (int) Math.max(0, (event.getY() - initialY) / FRICTION);
				scrollTo(0, -pull);
				header.onPullProgress(headerHeight == 0 ? 0 : (float) pull / headerHeight);
				int newState = pull >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				if (newState != state) {
					state = newState;
					if (state == RELEASE_TO_REFRESH) {
						header.onRelease();
					} else {
						header.onPull();
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				beingDragged = false;
				if (state == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
					state = REFRESHING;
					header.onRefreshing();
					// Puts the header fully in view at once, without the library's animated
					// scroll.
					scrollTo(0, -headerHeight);
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh(this);
					}
				} else {
					onRefreshComplete();
				}
				return true;
		}
		return true;
	}
}
