/*
 * Stores the data as the view's tag, replacing any tag set before.
 */
package app.fendatra.common.data;

import android.view.View;

/**
 * Attaches the configuration data to a content view as its tag.
 */
public final class ViewBinder {
  public static void bind(View view, ConfigData data) {
    view.setTag(data);
  }
}
