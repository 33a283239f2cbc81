/*
 * Binds each Photo to an inflated article_list_item row through ArrayAdapter. ArrayAdapter
 * supplies getCount and getItem from the array or list given to the constructor. Every field is
 * set on each call, so a recycled row never shows stale values.
 */
package mobi.ixtevan.thedailystar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.ixtevan.thedailystar.R;
import mobi.ixtevan.thedailystar.model.Photo;
import mobi.ixtevan.thedailystar.util.TdsImageViewLoading;

/**
 * One row per article: image, title, date and summary, and a delete button that stays hidden.
 */
public class ArticleListAdapter extends ArrayAdapter<Photo> {

	public ArticleListAdapter(Context context, Photo[] articles) {
		// ArrayAdapter wraps an array in a fixed-size list, so add, addAll and remove are not
		// supported on this constructor's adapter. The resource id 0 is never used because getView
		// inflates its own layout.
		super(context, 0, articles);
	}

	// Keeps the caller's list itself, so removing from it and notifying updates the rows.
	public ArticleListAdapter(Context context, ArrayList<Photo> articles, boolean landscape) {
		super(context, 0, articles);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered. Otherwise the old row's views are
		// refilled.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.article_list_item, parent, false);
		Photo article = getItem(position);
		((TdsImageViewLoading) convertView.findViewById(R.id.image)).loadImage(article.getImage());
		((TextView) convertView.findViewById(R.id.text_title)).setText(article.getTitle());
		((TextView) convertView.findViewById(R.id.text_date)).setText(article.getPublishedDate());
		((TextView) convertView.findViewById(R.id.text_summary)).setText(article.getSummary());
		return convertView;
	}
}
