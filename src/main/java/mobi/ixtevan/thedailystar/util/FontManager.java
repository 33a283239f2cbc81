/*
 * Loads font files from the app's assets on first use and keeps each Typeface in a static field,
 * so later calls in the process reuse it instead of reading the file again. The get methods take
 * any Context and return the cached Typeface. The apply methods load through the TextView's own
 * context and set the font on that view. Both routes for one style share a single field, so
 * whichever runs first does the loading.
 */
package mobi.ixtevan.thedailystar.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontManager {

    //Bold Condensed (BdCn)
    private static Typeface boldCondensedTypeface;

    //Bold (Bd)
    private static Typeface boldTypeface;

    //Condensed (Cn)
    private static Typeface condensedTypeface;

    //Heavy (Hv)
    private static Typeface heavyTypeface;

    //Medium Condensed (MdCn)
    private static Typeface mediumCondensedTypeface;

    //Roman
    private static Typeface romanTypeface;


    /**
     * The Context is used only on the first call; once boldTypeface is set, later calls ignore it.
     */
    public static Typeface getBoldTypeface(Context context) {
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom-Bd.ttf");
        }
        return boldTypeface;
    }

    /**
     * Shares its cache with getBoldTypeface, so the font is loaded once whichever of the two is
     * called first.
     */
    public static void applyBold(TextView textView) {
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/HelveticaNeueLTCom-Bd.ttf");
        }
        textView.setTypeface(boldTypeface);
    }

    /**
     * Same lazy pattern as getBoldTypeface, cached in boldCondensedTypeface and shared with
     * applyBoldCondensed.
     */
    public static Typeface getBoldCondensedTypeface(Context context) {
        if (boldCondensedTypeface == null) {
            boldCondensedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom-BdCn.ttf");
        }
        return boldCondensedTypeface;
    }

    public static void applyBoldCondensed(TextView textView) {
        if (boldCondensedTypeface == null) {
            boldCondensedTypeface = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/HelveticaNeueLTCom-BdCn.ttf");
        }
        textView.setTypeface(boldCondensedTypeface);
    }

    /**
     * Same load-then-set pattern as applyBold, each style with its own cache field; this style and
     * those below have no getter.
     */
    public static void applyCondensed(TextView textView) {
        if (condensedTypeface == null) {
            condensedTypeface = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/HelveticaNeueLTCom-Cn.ttf");
        }
        textView.setTypeface(condensedTypeface);
    }

    public static void applyHeavy(TextView textView) {
        if (heavyTypeface == null) {
            heavyTypeface = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/HelveticaNeueLTCom-Hv.ttf");
        }
        textView.setTypeface(heavyTypeface);
    }

    public static void applyMediumCondensed(TextView textView) {
        if (mediumCondensedTypeface == null) {
            mediumCondensedTypeface = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/HelveticaNeueLTCom-MdCn.ttf");
        }
        textView.setTypeface(mediumCondensedTypeface);
    }

    public static void applyRoman(TextView textView) {
        if (romanTypeface == null) {
            romanTypeface = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/HelveticaNeueLTCom-Roman.ttf");
        }
        textView.setTypeface(romanTypeface);
    }


}
