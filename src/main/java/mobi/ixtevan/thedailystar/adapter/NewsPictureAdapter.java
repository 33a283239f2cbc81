/*
 * Backs a list or grid with an array of Section objects and turns each into a row showing its
 * image and its title in capitals, drawn in the section's color. getView inflates the row layout
 * only when no recycled view is offered. It caches the two child views in a ViewHolder tag and
 * rebinds all three values on every call.
 */
package mobi.ixtevan.thedailystar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import mobi.ixtevan.thedailystar.R;
import mobi.ixtevan.thedailystar.model.Section;
import mobi.ixtevan.thedailystar.util.TdsImageViewLoading;

public class NewsPictureAdapter extends BaseAdapter {

	private Context context;
	private Section[] items;

	public NewsPictureAdapter(Context context,	Section[] items) {
		super();
		this.context = context;
		this.items = items;		
	}


	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled convertView already carries its ViewHolder tag, so the lookups by id happen
		// only for freshly inflated rows.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.newsinpicture_item, null);
			holder = new ViewHolder();

			holder.sectionText = convertView.findViewById(R.id.text_section);
			holder.image = convertView.findViewById(R.id.image);
			
			convertView.setTag(holder);
		}
		holder = (ViewHolder)convertView.getTag();
		holder.image.loadImage(items[position].getImageUrl());

		holder.sectionText.setText(items[position].getTitle().toUpperCase());
		// Color.parseColor throws IllegalArgumentException for text it cannot read, such as an
		// empty color or one without a leading '#', so every Section needs a parseable color.
		holder.sectionText.setTextColor(Color.parseColor(items[position].getColor()));

		return convertView;
	}
	
	private static class ViewHolder  {
		TextView sectionText;
		TdsImageViewLoading image;
	}
}
