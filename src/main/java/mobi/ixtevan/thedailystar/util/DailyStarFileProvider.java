/*
 * Reuses the support-library FileProvider unchanged under an app-specific class name.
 */
package mobi.ixtevan.thedailystar.util;

public class DailyStarFileProvider extends android.support.v4.content.FileProvider {

}
