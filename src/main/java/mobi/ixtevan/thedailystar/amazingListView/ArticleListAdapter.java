/*
 * Extends the plain article adapter with paging. notifyMorePagesAvailable arms a flag and shows
 * the list's loading footer. getView disarms the flag and calls loadMore when the last row is
 * bound, and setArticles appends the next page and hides the footer. The list must be attached
 * through AmazingListView.setAdapter before either notify call, because both reach the list.
 */
package mobi.ixtevan.thedailystar.amazingListView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import mobi.ixtevan.thedailystar.model.Photo;

/**
 * Pages an AmazingListView: while more pages are available, showing the last row calls loadMore
 * once, and the page that comes back is added below the rows already listed.
 */
public abstract class ArticleListAdapter extends mobi.ixtevan.thedailystar.adapter.ArticleListAdapter {

	/**
	 * Set only by AmazingListView.setAdapter and null until then.
	 */
	AmazingListView listView;
	private boolean morePages = false;

	// Copies the list: setArticles adds to the adapter's own list.
	public ArticleListAdapter(Context context, ArrayList<Photo> articles, boolean landscape) {
		// The copy is a growable list, so addAll in setArticles works and the caller's list stays
		// unchanged.
		super(context, new ArrayList<Photo>(articles), landscape);
	}

	/**
	 * Receives the number of rows already listed. The subclass loads the next page and hands it to
	 * setArticles.
	 */
	protected abstract void loadMore(int maxArticlesFound);

	public void notifyMorePagesAvailable() {
		morePages = true;
		listView.showLoadingView(true);
	}

	public void setArticles(ArrayList<Photo> articles) {
		// A page arriving ends paging until notifyMorePagesAvailable is called again.
		morePages = false;
		listView.showLoadingView(false);
		addAll(articles);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With 20 rows listed, binding position 19 calls loadMore(20). Clearing the flag first
		// means rebinding the last row does not request the same page twice.
		if (morePages && position == getCount() - 1) {
			morePages = false;
			loadMore(getCount());
		}
		return super.getView(position, convertView, parent);
	}
}
