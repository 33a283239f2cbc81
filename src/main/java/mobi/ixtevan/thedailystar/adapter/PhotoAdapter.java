/*
 * Wraps a fixed Photo array for a grid. getView inflates home_featured_item only when no recycled
 * view is offered and then sets the image and title for that position.
 */
package mobi.ixtevan.thedailystar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import mobi.ixtevan.thedailystar.R;
import mobi.ixtevan.thedailystar.model.Photo;
import mobi.ixtevan.thedailystar.util.TdsImageViewLoading;

/**
 * Grid adapter over a fixed Photo array, one tile per photo showing its image and title.
 */
public class PhotoAdapter extends BaseAdapter {

	private Context context;
	private Photo[] items;

	public PhotoAdapter(Context context, Photo[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Photo getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// Every item reports the same id, 0, so only the position tells items apart in click
		// callbacks.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.home_featured_item, parent, false);
		((TdsImageViewLoading) convertView.findViewById(R.id.image)).loadImage(items[position].getImage());
		((TextView) convertView.findViewById(R.id.text)).setText(items[position].getTitle());
		return convertView;
	}
}
