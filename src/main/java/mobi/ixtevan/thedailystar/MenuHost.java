/*
 * Contract between the side menu and the content page: the menu is given the content page's
 * Callbacks and can be asked to close.
 */
package mobi.ixtevan.thedailystar;

import mobi.ixtevan.thedailystar.model.Entry;

/**
 * The side menu page. It hands the tapped category and its own scrolling to the content page's
 * Callbacks, which draw the subsection flyout.
 */
public interface MenuHost {

	void setContentFragment(Callbacks contentFragment);

	void hideMenu();

	interface Callbacks {

		void onScroll(int scrollY);

		/**
		 * rowTop is measured within the menu's scrolled content; scrollY is the menu's scroll when
		 * tapped.
		 */
		void updateMenu(String category, int categoryIndex, int rowTop, int scrollY, int color, Entry[] subsections, String categoryId);

		void hideMenu();
	}
}
