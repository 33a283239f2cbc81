/*
 * Links itself to a paging ArticleListAdapter of this package when that adapter is set. It then
 * shows or hides a single footer view when the adapter reports whether more pages exist.
 * setLoadingView must be called before the adapter reports paging.
 */
package mobi.ixtevan.thedailystar.amazingListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose ArticleListAdapter shows the loading view below the last row while more pages
 * are available.
 */
public class AmazingListView extends ListView {

	private View loadingView;

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The adapter calls back through this field, so paging works only for adapters attached
		// here.
		if (adapter instanceof ArticleListAdapter)
			((ArticleListAdapter) adapter).listView = this;
		super.setAdapter(adapter);
	}

	void showLoadingView(boolean show) {
		// Removing first keeps at most one copy of the footer, however often show is true.
		removeFooterView(loadingView);
		if (show)
			addFooterView(loadingView, null, false);
	}
}
