/*
 * Hosts the category list layout and loads no data of its own; its only setup is a slide
 * transition applied while views are built.
 */
package mobi.ixtevan.thedailystar;

import android.os.Bundle;

import app.ui.base.LayoutActivity;

public class CategoryListActivity extends LayoutActivity {

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_categorylist;
	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		// Sets the enter animation to push_right_in and the exit animation to left_slide_out.
		overridePendingTransition(R.anim.push_right_in, R.anim.left_slide_out);
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
	}

}
