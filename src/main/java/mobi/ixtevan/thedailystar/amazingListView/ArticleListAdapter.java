package mobi.ixtevan.thedailystar.amazingListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mobi.ixtevan.thedailystar.model.Photo;

/**
 * Pages an AmazingListView: while more pages are available, showing the last row calls loadMore
 * once, and the page that comes back replaces the list.
 */
public abstract class ArticleListAdapter extends mobi.ixtevan.thedailystar.adapter.ArticleListAdapter {

	AmazingListView listView;
	private boolean morePages = false;

	// Copies the list: setArticles refills the adapter's own list.
	public ArticleListAdapter(Context context, ArrayList<Photo> articles, boolean landscape) {
		super(context, new ArrayList<Photo>(articles), landscape);
	}

	protected abstract void loadMore(int maxArticlesFound);

	public void notifyMorePagesAvailable() {
		morePages = true;
		listView.showLoadingView(true);
	}

	public void setArticles(ArrayList<Photo> articles) {
		morePages = false;
		listView.showLoadingView(false);
		clear();
		addAll(articles);
		// Back to the top, or the new page's last row would at once ask for the next page.
		listView.setSelection(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (morePages && position == getCount() - 1) {
			morePages = false;
			loadMore(getCount());
		}
		return super.getView(position, convertView, parent);
	}
}
