package app.ui.base;

import android.os.Bundle;

/**
 * base class for UI elements with pre, layout and post processing
 * subclasses must implement
 * <ol>
 * <li>{@link #onBeforeLayout(Bundle)} which is called immediately after super.onCreate() and before 
 * the layout is applied (setContentView())</li>
 * <li>{@link #getLayoutId(Bundle)} which is called to retrieve the layout id</li>
 * <li>{@link #onInitViews(Bundle)} a good place to initialize/find views</li>
 * <li>{@link #onInitData(Bundle)} a good place to fill views</li>
 * </ol>
 * 
 */
public abstract class LayoutActivity extends BaseActivity implements PageHooks {

  /**
   * Final, so the hook order is fixed: onBeforeLayout, then the layout, then onInitViews, then
   * onInitData.
   */
  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    onBeforeLayout(savedInstanceState);
    int layoutId = getLayoutId(savedInstanceState);
    // A layout id of 0 skips setContentView, and the subclass must set content itself.
    if (layoutId != 0) {
      setContentView(layoutId);
    }
    onInitViews(savedInstanceState);
    onInitData(savedInstanceState);
  }
}
