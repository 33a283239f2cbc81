/*
 * Base activity that ties each screen to FendatraApp. Its lifecycle methods keep the app's
 * activity and resumed counters, and both setContentView overloads run ViewBinder over the new
 * view with the app's ConfigData before showing it. It also offers toast, dialog and soft keyboard
 * helpers. The toast and dialog helpers post to a Handler created in onCreate, so calling them
 * before onCreate throws NullPointerException.
 */
package app.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.fendatra.FendatraApp;
import app.fendatra.common.data.ConfigData;
import app.fendatra.common.data.ViewBinder;

/**
 * Counts itself in FendatraApp and binds ConfigData into every content view. The application object
 * must be a FendatraApp, or the casts throw ClassCastException.
 */
public abstract class BaseActivity extends FragmentActivity {
  /**
   * Set to this activity in onCreate and used as the dialog's context.
   */
  public Context context;
  View contentView;

  /**
   * Created in onCreate on the UI thread, so posted toasts and dialogs run on that thread even
   * when the helpers are called from a background thread.
   */
  private Handler handler;

  private void showToast(String message, int duration) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(BaseActivity.this, message, duration).show();
      }
    });
  }

  public void showToast(String message) {
    showToast(message, Toast.LENGTH_LONG);
  }

  public void showDialog(final String title, final String message, final DialogInterface.OnDismissListener dismissListener) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The neutral button only dismisses the dialog, which also fires dismissListener when one
        // was given.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        if (dismissListener != null) {
          alertDialog.setOnDismissListener(dismissListener);
        }
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        alertDialog.show();
      }
    });
  }

  public final View inflateView(int layoutResID) {
      // Inflated with no parent, so the XML root's layout params are not resolved against a
      // container.
      View view = getLayoutInflater().inflate(layoutResID, null);
    try {
      // Binding failures are swallowed and the view is returned unbound.
      ViewBinder.bind(view, getData());
    } catch (Exception ignore) {
      // do nothing
    }
    return view;
  }

  @Override
  public LayoutInflater getLayoutInflater() {
    return super.getLayoutInflater();
  }

  /**
   * Reads FendatraApp's static config, which is set in FendatraApp.onCreate.
   */
  public ConfigData getData() {
    return FendatraApp.getInstance().getData();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FendatraApp application = (FendatraApp) this.getApplication();
    application.incrementActivityCount();
    this.context = this;
    this.handler = new Handler();
  }

  @Override
  protected void onDestroy() {
    FendatraApp application = (FendatraApp) this.getApplication();
    application.decrementActivityCount();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    FendatraApp application = (FendatraApp) this.getApplication();
    application.decrementResumedCount();
    super.onPause();
  }

  @Override
  protected void onResume() {
    // The count is raised after super.onResume and lowered before super.onPause, so it covers only
    // activities that are currently resumed.
    super.onResume();
    FendatraApp application = (FendatraApp) this.getApplication();
    application.incrementResumedCount();
  }

  @Override
  public void setContentView(int layoutResID) {
    // Routing through inflateView gives layout-id content the same ConfigData binding as a view
    // passed in directly.
    contentView = inflateView(layoutResID);
    super.setContentView(contentView);
  }

  @Override
  public void setContentView(View view) {
    try {
      // As in inflateView, a failed bind still lets the view be shown.
      ViewBinder.bind(view, getData());
    } catch (Exception ignore) {
      // do nothing
    }
    contentView = view;
    super.setContentView(contentView);
  }

  public void showSoftKeyboard(View view) {
    InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // Focus is requested first so the input method has a focused view to open for.
    view.requestFocus();
    inputMgr.showSoftInput(view, 0);
  }
}
