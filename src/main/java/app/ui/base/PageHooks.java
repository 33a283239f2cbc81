/*
 * Four hooks that LayoutActivity and BaseFragment call in a fixed order while building a screen.
 */
package app.ui.base;

import android.os.Bundle;

public interface PageHooks {
  /**
   * Returning 0 skips inflation.
   */
  int getLayoutId(Bundle savedInstanceState);
  void onInitViews(Bundle savedInstanceState);
  void onInitData(Bundle savedInstanceState);
  void onBeforeLayout(Bundle savedInstanceState);
}
