/*
 * Side menu fragment that builds its category rows from a POST to the sections feed and forwards
 * every scroll and category tap to the content page's Callbacks, so the flyout can follow the
 * menu. setContentFragment must have been called before the user scrolls, taps a category or
 * searches, since those paths call contentFragment directly. The last tapped row stays selected
 * until onItemSelected clears it, which the next tap, hideMenu and the content page's MenuListener
 * call all do.
 */
package mobi.ixtevan.thedailystar;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

import app.core.lib.net.http.HttpClientFactory;
import app.net.NetRequest;
import app.net.ResultListener;
import app.ui.base.BaseFragment;
import app.ui.base.LayoutActivity;
import fendatra.android.util.MyScrollView;
import fendatra.android.util.ScrollListener;
import mobi.ixtevan.thedailystar.feed.parser.SectionTreeParser;
import mobi.ixtevan.thedailystar.model.Playlist;
import mobi.ixtevan.thedailystar.util.DailyStarUtils.PrefsStore;
import mobi.ixtevan.thedailystar.util.DailyStarUtils.SectionResources;

/**
 * Page 0 of Main: the search field, the menu buttons (wired to Main's handlers in its layout) and
 * the news categories of the sections tree feed. A tap on a category selects it and shows its
 * subsections in the content page's flyout, placed level with the row.
 */
public class MenuPage extends BaseFragment implements MenuHost, MenuListener {

	/**
	 * Static so that Main.toggleSignIn can reset it on sign-out.
	 */
	public static Button signInButton;
	private Callbacks contentFragment;
	private MyScrollView scrollView;
	private LinearLayout categoryList;
	/**
	 * Null until the first category tap; afterwards the last row tapped.
	 */
	private View selectedRow;

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.layout_menu;
	}

	@Override
	public void onBeforeLayout(Bundle savedInstanceState) {
	}

	@Override
	public void onInitViews(Bundle savedInstanceState) {
		signInButton = (Button) findView(R.id.button_signin);
		categoryList = (LinearLayout) findView(R.id.llcategories);
		scrollView = (MyScrollView) findView(R.id.svmenu);
		scrollView.setScrollListener(new ScrollListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// Only the vertical offset t goes over, so the flyout can track the menu's scroll.
				contentFragment.onScroll(t);
			}
		});
		((EditText) findView(R.id.edit_search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other IME actions and empty text return false, leaving the key to the field's
				// default handling.
				if (actionId != EditorInfo.IME_ACTION_SEARCH || v.getText().length() == 0)
					return false;
				Intent intent = new Intent(context, SearchActivity.class);
				intent.putExtra("criteria", v.getText().toString());
				startActivity(intent);
				// Closes the flyout and clears the selection after the search starts.
				hideMenu();
				return true;
			}
		});
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		// POST with no form fields, on a client from HttpClientFactory; failures are ignored and
		// the menu then has no category rows.
		new NetRequest("http://feeds.news.example/SectionsTree.aspx", new ArrayList<NameValuePair>(), new SectionTreeParser(), NetRequest.TYPE_POST, new HttpClientFactory(), new ResultListener() {
			public void onSuccess(Object result) {
				// The answer may arrive after this page has left its activity.
				if (getActivity() != null)
					showCategories(((SectionTreeParser) result).getCategoryArray());
			}

			public void onError() { }

			public void onStart() { }
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume, so the button follows a sign-in state changed while this page was
		// hidden.
		boolean signedIn = PrefsStore.getSignedIn(context);
		signInButton.setText(signedIn ? R.string.sign_out : R.string.sign_in);
		signInButton.setCompoundDrawablesWithIntrinsicBounds(signedIn ? R.drawable.silouhette_icon : R.drawable.sign_in, 0, 0, 0);
	}

	/**
	 * One row per category, with the icon of the same index. The category's colour marks the row
	 * while it is focused, pressed or selected.
	 */
	private void showCategories(final Playlist[] categories) {
		for (int i = 0; i < categories.length; i++) {
			final int index = i;
			// Color.parseColor throws IllegalArgumentException for a colour string it cannot
			// parse, which stops the loop.
			final int color = Color.parseColor(categories[i].getColor());
			TextView row = (TextView) ((LayoutActivity) getActivity()).inflateView(R.layout.layout_menu_item);
			row.setText(categories[i].getTitle());
			// The first three state sets take the category colour and the fourth takes white.
			row.setTextColor(new ColorStateList(SectionResources.STATE_SETS, new int[] { color, color, color, Color.WHITE }));
			// Categories beyond the drawable array get a row without an icon.
			if (i < SectionResources.SECTION_DRAWABLES.length)
				row.setCompoundDrawablesWithIntrinsicBounds(SectionResources.SECTION_DRAWABLES[i], 0, 0, 0);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The previous row is unselected before this one is marked.
					onItemSelected();
					selectedRow = v;
					v.setSelected(true);
					// categoryList's top plus the row's top gives the row's offset in the scroll
					// content; for example 120 + 48 = 168.
					contentFragment.updateMenu(categories[index].getTitle(), index, categoryList.getTop() + v.getTop(), scrollView.getScrollY(),
							color, categories[index].getSubsectionArray(), categories[index].getId());
				}
			});
			categoryList.addView(row);
		}
	}

	@Override
	public void setContentFragment(Callbacks contentFragment) {
		this.contentFragment = contentFragment;
	}

	@Override
	public void hideMenu() {
		// Closes the flyout, then drops the row selection.
		contentFragment.hideMenu();
		onItemSelected();
	}

	@Override
	public void onItemSelected() {
		if (selectedRow != null)
			selectedRow.setSelected(false);
	}
}
