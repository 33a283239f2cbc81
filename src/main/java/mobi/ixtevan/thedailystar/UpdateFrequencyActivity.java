/*
 * Single-choice list of update intervals backed by PersistentData, which stores both the chosen
 * index and the interval it maps to.
 */
package mobi.ixtevan.thedailystar;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import fendatra.android.util.PersistentData;
import mobi.ixtevan.thedailystar.util.DailyStarUtils.PrefsStore;
import mobi.ixtevan.thedailystar.util.MySkeletonActivity;

/**
 * Lists PrefsStore.INTERVALS (labels in R.array.update_frequencies, same order). A new choice is
 * stored and answered with RESULT_OK, so Settings and then Main restart the refresh timer.
 */
public class UpdateFrequencyActivity extends MySkeletonActivity {

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_update_frequency;
	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		final PersistentData data = PersistentData.getInstance(context);
		ListView list = findViewById(R.id.list_frequency);
		list.setAdapter(ArrayAdapter.createFromResource(context, R.array.update_frequencies,
				android.R.layout.simple_list_item_single_choice));
		// The stored index is checked on open, so it must be within the list.
		list.setItemChecked(data.getSelected(), true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Tapping the current choice finishes with no result set, so the caller gets
				// RESULT_CANCELED and restarts nothing.
				if (position != data.getSelected()) {
					data.setSelected(position);
					// Index and interval are stored together, so INTERVALS must have the same
					// order and length as the labels.
					data.setInterval(PrefsStore.INTERVALS[position]);
					setResult(RESULT_OK);
				}
				finish();
			}
		});
	}
}
