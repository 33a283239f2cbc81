/*
 * Builds a dialog with one tappable row per Record, showing its name and price, and reports the
 * tapped row's zero-based index to an OnTypeSelectedListener. Rows are added in list order, so the
 * reported position equals the record's index in the list given.
 */
package mobi.ixtevan.thedailystar.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.ixtevan.thedailystar.R;
import mobi.ixtevan.thedailystar.model.Record;

public class SubscriptionTypeDialog extends Dialog {

	private OnTypeSelectedListener listener;

	public SubscriptionTypeDialog(Context context, ArrayList<Record> records) {
		super(context);
		setContentView(R.layout.dialog_subscription_type);
		
		LinearLayout container = findViewById(R.id.container);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int typePosition = 0;
		for (Record r : records) {
			// Inflated with no parent, so the row's XML layout params are not applied, and addView
			// gives the row default params.
			View v = inflater.inflate(R.layout.subscription_type_item, null);
			((TextView) v.findViewById(R.id.text)).setText(r.getName());
			((TextView) v.findViewById(R.id.price)).setText(r.getPrice() + "");
			// Copied into a final local so each click handler keeps its own index, e.g. the third
			// record reports 2.
			final int position = typePosition;
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// listener is null until setListener is called, so it must be set before any row is
					// tapped.
					listener.onTypeSelected(position);
				}
			});
			container.addView(v);
			typePosition++;
		}

	}

	/**
	 * Only the most recently set listener receives selections.
	 */
	public void setListener(OnTypeSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnTypeSelectedListener {
		void onTypeSelected(int position);
	}

}
