/*
 * Single no-argument callback; MenuPage answers it by unselecting its last tapped row.
 */
package mobi.ixtevan.thedailystar;

/**
 * Told by the content page when one of its menu items has been opened.
 */
public interface MenuListener {

	void onItemSelected();
}
