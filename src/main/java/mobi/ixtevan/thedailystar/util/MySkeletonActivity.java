/*
 * Base activity that gives subclasses connectivity toasts, Firebase screen tracking, blocking
 * progress dialogs and payment and subscription requests. Each resume compares network state with
 * static flags shared by all instances, registers a connectivity receiver that pause unregisters,
 * and checks payment status for the stored user. onPostCreate sends a GET to a fixed image URL and
 * ignores the reply. loadSubscriptionTypes shows a spinner, fetches the types and lets the user
 * pick one. The pick goes to requestPaymentUrl, which stores the returned URL and opens it through
 * openPaymentPage. Network results arrive through NetRequest's ResultListener callbacks.
 */
package mobi.ixtevan.thedailystar.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.net.NetRequest;
import app.net.ResultListener;
import app.core.lib.net.http.HttpClientFactory;
import app.ui.base.LayoutActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import mobi.ixtevan.thedailystar.R;
import mobi.ixtevan.thedailystar.model.Record;
import mobi.ixtevan.thedailystar.feed.parser.ForecastParser;
import mobi.ixtevan.thedailystar.feed.parser.PaymentParser;
import mobi.ixtevan.thedailystar.feed.parser.StatusCodeParser;
import mobi.ixtevan.thedailystar.feed.parser.StringResponseHandler;
import mobi.ixtevan.thedailystar.util.DailyStarUtils.PrefsStore;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MySkeletonActivity extends LayoutActivity {
    /**
     * Static, so the last known connection state carries over between activities of this type.
     * initialized records whether a first reading has been taken, so the first resume sets online
     * without a toast.
     */
    private static boolean online = false;
    private static boolean initialized = false;
    private Dialog progressDialog;

    /**
     * Active only between onResume and onPause, so only the foreground activity toasts.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = isNetworkConnected();
            showConnectionToast(connected);
        }
    };

    /**
     * Toasts only when the state differs from the stored one, then updates it, so repeated
     * broadcasts with the same state show nothing. E.g. online=true and connected=false shows
     * "Offline Mode Activated." and sets online=false.
     */
    private void showConnectionToast(boolean connected) {
        if (connected && !online) {
            Toast.makeText(context, "Offline Mode Deactivated.", Toast.LENGTH_SHORT).show();
            online = true;
        } else if (!connected && online) {
            Toast.makeText(context, "Offline Mode Activated.", Toast.LENGTH_SHORT).show();
            online = false;
        }
    }

    /**
     * Fetches the analytics instance itself if onBeforeLayout has not set it yet.
     */
    private void reportScreen(String screen) {
        if (analytics == null) {
            // Obtain the FirebaseAnalytics instance.
            analytics = FirebaseAnalytics.getInstance(context);
        }
        analytics.setCurrentScreen(this, screen, null /* class override */);
    }

    /**
     * Counts as connected only when an active network exists and its state is CONNECTED; no active
     * network means offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.getState() == NetworkInfo.State.CONNECTED;
    }

    @Override
    public int getLayoutId(Bundle bundle) {
        return 0;
    }

    /**
     * Subclasses override onRetainData to pass an object across a configuration change, and the
     * new instance reads it back here. The default retains nothing.
     */
    public Object getRetainedData() {
        return getLastCustomNonConfigurationInstance();
    }

    public Object onRetainData() {
        return null;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return onRetainData();
    }

    /**
     * With a title or a message it shows a standard ProgressDialog with no dimming. With neither,
     * it shows a titleless dialog holding only a spinner, dimmed to 0.4. Any previous dialog is
     * dismissed first, so only one is tracked. The dialog ignores back and outside touches, so
     * hideProgress is the only way to close it. Both routes are posted to the UI thread, so this
     * can be called from any thread.
     */
    public void showProgress(final String title, final String msg) {
        if ((title != null && title.length() != 0) || (msg != null && msg.length() != 0)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    progressDialog = ProgressDialog.show(MySkeletonActivity.this, title, msg, true);
                    ((ProgressDialog) progressDialog).setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
                    params.dimAmount = 0f;
                    progressDialog.getWindow().setAttributes(params);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ProgressBar progressView = new ProgressBar(context);
                    progressView.setIndeterminate(true);
                    progressDialog = new Dialog(context,
                            R.style.NewDialog);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setContentView(progressView);
                    progressDialog.show();
                    WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
                    params.dimAmount = 0.4f;
                    progressDialog.getWindow().setAttributes(params);
                }
            });
        }

    }

    /**
     * Requests a payment URL for the stored username and the given type; only a parser code of 1
     * stores the URL, and with openPage it is then opened. Errors toast only when openPage is set.
     */
    public void requestPaymentUrl(final boolean openPage, String type) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("username", DailyStarUtils.PrefsStore.getUsername(context)));
        params.add(new BasicNameValuePair("type", type));

        NetRequest request = new NetRequest("http://feeds.news.example/GetPaymentURL.aspx", params, new PaymentParser(), NetRequest.TYPE_GET, new HttpClientFactory(), new ResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                PaymentParser paymentParser = (PaymentParser) result;
                if (paymentParser.getCode() == 1) {
                    PrefsStore.setPaymentUrl(context, paymentParser.getPaymentUrl());
                    if (openPage) {
                        openPaymentPage();
                    }
                }
            }

            @Override
            public void onError() {
                if (openPage) {
                    Toast.makeText(context, "An unexpected error has occurred! Please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        });
        request.start();
    }

    @Override
    public void onInitViews(Bundle bundle) {

    }

    /**
     * Reports at once when the activity is resumed. Otherwise it waits for the next ON_RESUME with
     * an observer that removes itself after one report. A null or empty name does nothing; the
     * method always returns true.
     */
    public boolean trackScreen(String screen){
        if (TextUtils.isEmpty(screen)){
            return true;
        }
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)){
            reportScreen(screen);
        }else {
            getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void track(){
                    reportScreen(screen);
                    getLifecycle().removeObserver(this);
                }
            });
        }
        return true;
    }
    @Override
    public void onInitData(Bundle bundle) {

    }

    @Override
    public void onBeforeLayout(Bundle bundle) {
        // Set before layout so that reportScreen normally finds the instance ready.
        analytics = FirebaseAnalytics.getInstance(this);
    }

    private FirebaseAnalytics analytics;

    /**
     * Posted to the UI thread like showProgress, so it can be called from any thread; the field
     * keeps the dismissed dialog.
     */
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Opens the URL last stored by requestPaymentUrl with a view intent.
     */
    public void openPaymentPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(PrefsStore.getPaymentUrl(context)));
        startActivity(intent);
    }

    /**
     * The spinner is shown before the request starts and hidden on success or error. A non-empty
     * list opens a picker dialog; an empty or null list only hides the spinner.
     */
    public void loadSubscriptionTypes() {
        List<NameValuePair> params = new ArrayList<>();

        NetRequest request = new NetRequest("http://feeds.news.example/SubscriptionTypes.aspx", params, new ForecastParser(), NetRequest.TYPE_GET, new HttpClientFactory(), new ResultListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                ForecastParser forecastParser = (ForecastParser) result;
                final ArrayList<Record> types = forecastParser.getSubscriptionTypes();
                hideProgress();
                if (types != null && !types.isEmpty()) {
                    final SubscriptionTypeDialog dialog = new SubscriptionTypeDialog(MySkeletonActivity.this, types);
                    dialog.setListener(new SubscriptionTypeDialog.OnTypeSelectedListener() {
                        @Override
                        public void onTypeSelected(int position) {
                            // position indexes the same types list given to the dialog, and that
                            // record's id becomes the payment type, with openPage set.
                            requestPaymentUrl(true, "" + types.get(position).getId());
                            dialog.dismiss();
                        }
                    });
                    dialog.setTitle("Please choose subscription type");
                    dialog.show();
                }
            }

            @Override
            public void onError() {
                hideProgress();
            }
        });
        showProgress(null, null);
        request.start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver call in onResume, so each resume registers the receiver
        // once.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sends a GET to a fixed image URL on every create; all callbacks are empty, so the
        // outcome is ignored.
        List<NameValuePair> params = new ArrayList<>();
        NetRequest request = new NetRequest("http://me.effectivemeasure.net/emnb_YOUR_ACCOUNT_asid-YOUR_SITE_ID.gif", params, new StringResponseHandler(), NetRequest.TYPE_GET, new HttpClientFactory(), new ResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError() {

            }
        });
        request.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume in the process records the state without a toast; later resumes toast
        // if the state changed while the activity was paused.
        if (!initialized) {
            initialized = true;
            online = isNetworkConnected();
        } else {
            showConnectionToast(isNetworkConnected());
        }


        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("username", PrefsStore.getUsername(context)));

        NetRequest request = new NetRequest("http://feeds.news.example/ConfirmPayment.aspx", params, new StatusCodeParser(), NetRequest.TYPE_GET, new HttpClientFactory(), new ResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                StatusCodeParser parser = (StatusCodeParser) result;
                int status = parser.getCode();
                // A status of -100 leaves the stored active flag as it is; any other value sets it
                // to whether the status equals 1.
                if (status == -100) return;
                PrefsStore.setUserActive(context, status == 1);
            }

            @Override
            public void onError() {
            }
        });
        // The confirmation request starts only when a username is stored; its errors are ignored.
        if (!PrefsStore.getUsername(context).equals("")) {
            request.start();
        }
    }

}
