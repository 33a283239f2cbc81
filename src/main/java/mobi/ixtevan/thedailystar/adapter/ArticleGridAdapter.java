/*
 * Turns a flat Photo array into the rows of a ListView. getCount reports rows rather than
 * articles, and getView builds or reuses a horizontal row of tiles, filling each tile from the
 * article at row * COLUMNS + column. Each tile's click goes back through the parent list, so the
 * list's own item listener is what reacts to taps.
 */
package mobi.ixtevan.thedailystar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.ixtevan.thedailystar.R;
import mobi.ixtevan.thedailystar.model.Photo;
import mobi.ixtevan.thedailystar.util.TdsImageViewLoading;

/**
 * Lays the articles out COLUMNS to a ListView row. A tile's click is passed to the list's item
 * click listener with its article's index, which is what getItem takes.
 */
public class ArticleGridAdapter extends BaseAdapter {

	private static final int COLUMNS = 3;
	private Context context;
	private Photo[] articles;

	public ArticleGridAdapter(Context context, Photo[] articles) {
		this.context = context;
		this.articles = articles;
	}

	@Override
	public int getCount() {
		// Rounds up so a partial last row still counts: 7 articles give (7 + 2) / 3 = 3 rows, 6
		// give 2, and an empty array gives 0.
		return (articles.length + COLUMNS - 1) / COLUMNS;
	}

	@Override
	public Photo getItem(int position) {
		return articles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// A recycled row already holds its COLUMNS tiles, so only a new row gets inflated tiles.
		// The cast requires that the list only hands back rows this adapter built.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			for (int i = 0; i < COLUMNS; i++)
				row.addView(LayoutInflater.from(context).inflate(R.layout.article_grid_item, row, false));
		}
		for (int i = 0; i < COLUMNS; i++) {
			// For example, row 2, column 1 maps to article 2 * 3 + 1 = 7.
			final int index = position * COLUMNS + i;
			View tile = row.getChildAt(i);
			// The last row's unused tiles keep their space but show nothing.
			tile.setVisibility(index < articles.length ? View.VISIBLE : View.INVISIBLE);
			// A hidden tile keeps the data and listener of the row it was recycled from. Being
			// INVISIBLE, it receives no clicks.
			if (index >= articles.length)
				continue;
			((TdsImageViewLoading) tile.findViewById(R.id.image)).loadImage(articles[index].getImage());
			((TextView) tile.findViewById(R.id.text_title)).setText(articles[index].getTitle());
			((TextView) tile.findViewById(R.id.text_date)).setText(articles[index].getPublishedDate());
			// The listener is set again on every bind so that a recycled tile reports its current
			// article. The parent passed to getView must be an AdapterView, and the index serves
			// as both position and id.
			tile.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((AdapterView<?>) parent).performItemClick(v, index, index);
				}
			});
		}
		return row;
	}
}
