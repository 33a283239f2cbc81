/*
 * Base fragment that drives the PageHooks sequence. onCreate calls onBeforeLayout; onCreateView
 * then inflates the layout from getLayoutId, binds it with the app's ConfigData, and runs
 * onInitViews and onInitData before returning rootView. Binding errors are ignored.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.fendatra.FendatraApp;
import app.fendatra.common.data.ConfigData;
import app.fendatra.common.data.ViewBinder;

public abstract class BaseFragment extends Fragment implements PageHooks {
  protected Context context;
  protected View rootView;

  /**
   * Works only after onCreateView has inflated a layout; if getLayoutId returned 0, rootView is
   * never assigned.
   */
  protected final View findView(int id) {
    return rootView.findViewById(id);
  }

  protected ConfigData getData() {
    return FendatraApp.getInstance().getData();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.context = activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    onBeforeLayout(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (context == null) {
      // Fallback for when onAttach has not supplied a context.
      context = inflater.getContext();
    }
    int layoutId = getLayoutId(savedInstanceState);
    // A layout id of 0 skips inflation, yet the init hooks still run.
    if (layoutId != 0) {
      rootView = inflater.inflate(layoutId, container, false);
      try {
        ViewBinder.bind(rootView, getData());
      } catch (Exception ignore) {
        // do nothing
      }
    }
    onInitViews(savedInstanceState);
    onInitData(savedInstanceState);
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops the reference to the activity set in onAttach.
    context = null;
  }
}
