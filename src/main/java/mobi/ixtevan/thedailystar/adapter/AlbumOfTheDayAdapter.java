/*
 * ArrayAdapter over Choice items that inflates its own tiles, recycling them through convertView.
 */
package mobi.ixtevan.thedailystar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import mobi.ixtevan.thedailystar.R;
import mobi.ixtevan.thedailystar.model.Choice;
import mobi.ixtevan.thedailystar.util.TdsImageViewLoading;

/**
 * One tile per album of the day, in NewsPictureAdapter's tile: its image and its title.
 */
public class AlbumOfTheDayAdapter extends ArrayAdapter<Choice> {

	public AlbumOfTheDayAdapter(Context context, Choice[] items) {
		// Resource 0 because getView inflates each tile itself.
		super(context, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated against the parent without attaching, so the tile gets the parent's layout
		// params; a recycled tile only gets a new image and text.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.newsinpicture_item, parent, false);
		((TdsImageViewLoading) convertView.findViewById(R.id.image)).loadImage(getItem(position).getImage());
		((TextView) convertView.findViewById(R.id.text_section)).setText(getItem(position).getTitle());
		return convertView;
	}
}
