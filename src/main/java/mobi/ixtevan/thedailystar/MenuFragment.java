/*
 * Base for the app's menu screens: it loads data when created, refreshes it on a timer, and draws
 * a floating subsection menu that follows the page scroll. The first load goes through an update
 * check whose callback asks Main to load feeds and ads and then calls the subclass's
 * refreshContent through runIfAttached. Timer loads skip the check; with the wifi-only preference
 * on and no wifi, they stop the timer and register a connectivity receiver that reloads and
 * restarts the timer once wifi returns. The timer, task and receiver state are shared by these
 * paths and released in onDestroy.
 */
package mobi.ixtevan.thedailystar;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mobi.ixtevan.thedailystar.model.Entry;
import mobi.ixtevan.thedailystar.model.Profile;
import mobi.ixtevan.thedailystar.feed.parser.UpdateInfoParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import fendatra.android.util.FendatraImageViewLoading;
import fendatra.android.util.PersistentData;

import app.ui.base.BaseFragment;
import app.ui.base.LayoutActivity;
import app.net.NetRequest;
import app.net.ResultListener;
import app.core.lib.net.http.HttpClientFactory;
import net.util.http.HttpUtils;
import mobi.ixtevan.thedailystar.util.DailyStarUtils;
import mobi.ixtevan.thedailystar.util.FontManager;

public abstract class MenuFragment extends BaseFragment implements MenuHost.Callbacks {
    private BroadcastReceiver wifiReceiver;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * Milliseconds between automatic loads, or -1 until the stored interval is read.
     */
    private long refreshInterval = -1;
    /**
     * True while wifiReceiver is registered, so registering and unregistering each happen once.
     */
    private boolean wifiListening = false;
    private static final int LOAD_FEEDS = 0;
    /**
     * loadData only loads when this equals LOAD_FEEDS; any other value just redraws the screen.
     */
    private int loadState = LOAD_FEEDS;

    protected RelativeLayout menuHolder;
    /**
     * Used with the scroll offset to place scmenu: rowTop 600 and scrollY 150 give a top
     * margin of 450.
     */
    private int menuTop;
    /**
     * Set by updateMenu; onScroll and hideMenu do nothing while it is false.
     */
    private boolean menuVisible = false;
    /**
     * Notified only by the Top stories button.
     */
    private MenuListener menuListener;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    public void onInitViews(Bundle savedInstanceState) {
        menuHolder = (RelativeLayout) findView(R.id.rlmenuholder);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // The first load is not hard, so it ignores the wifi-only preference and takes the
        // update-check path.
        loadData(false);

        // Stored refresh interval, converted to milliseconds
        this.refreshInterval = PersistentData.getInstance(context)
                .getInterval() * 1000L;

        // A zero or negative interval disables automatic refresh
        if (this.refreshInterval <= 0) {
            return;
        }
        this.refreshTimer = new Timer();
        this.refreshTask = new TimerTask() {
            public void run() {
                rootView.post(new Runnable() { public void run() { loadData(true); } });
            }
        };
        // The first run comes one period after scheduling and then every period; a stored 300
        // gives 300000 ms. TimerTask runs on the Timer's own thread, so it posts the load to the UI
        // thread.
        this.refreshTimer.scheduleAtFixedRate(refreshTask, this.refreshInterval, this.refreshInterval);
    }

    @Override
    public void onBeforeLayout(Bundle savedInstanceState) {
    }

    /**
     * Redraws the screen from Main's current data; it is only reached through runIfAttached.
     */
    protected abstract void refreshContent();

    /**
     * Opens the full category list.
     */
    public void goToMenu(View view) {
        Intent intent = new Intent(context, CategoryListActivity.class);
        startActivity(intent);
    }

    /**
     * Any failure, including the cast to Main or a missing view, is swallowed and leaves the
     * weather views as they were. The Profile's temperature is shown in degrees and its image is
     * the icon source. The city label is always the fixed string resource.
     */
    public void updateWeather() {
        try {
            Profile w = ((Main) getActivity()).weather;
            if (w != null) {
                TextView tx = (TextView) findView(R.id.temperature);

                FontManager.applyRoman(tx);

                // A temperature of 25 is shown as "25°C".
                tx.setText(w.getTemperature() + "\u00B0C");
                tx = (TextView) findView(R.id.text_city);

                FontManager.applyRoman(tx);

                tx.setText(getString(R.string.beirut));
                FendatraImageViewLoading im = (FendatraImageViewLoading) findView(R.id.weather_image);
                im.loadImage(w.getImage());

            }

        } catch (Exception e) {

        }

    }

    /**
     * Loads finish in asynchronous callbacks, so this check stops refreshContent from touching
     * views after the fragment has left its activity or is being removed.
     */
    protected void runIfAttached() {
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()
                && !isRemoving())
            refreshContent();
    }

    /**
     * Used when wifi returns: the old timer is cancelled and a new one built from the current
     * stored interval, since a cancelled java.util.Timer cannot schedule again.
     */
    public void restartRefreshTimer() {
        cancelRefresh();

        // Stored refresh interval, converted to milliseconds
        this.refreshInterval = PersistentData.getInstance(context)
                .getInterval() * 1000L;

        // A zero or negative interval disables automatic refresh
        if (this.refreshInterval <= 0) {
            return;
        }
        this.refreshTimer = new Timer();
        this.refreshTask = new TimerTask() {
            public void run() {
                rootView.post(new Runnable() { public void run() { loadData(true); } });
            }
        };
        this.refreshTimer.scheduleAtFixedRate(refreshTask, this.refreshInterval, this.refreshInterval);
    }

    /**
     * hard is true for timer and wifi-triggered loads and false for the first load.
     */
    protected void loadData(boolean hard) {

        if (loadState != LOAD_FEEDS) {
            runIfAttached();
            return;
        }
        // Only hard loads honour the wifi-only preference: off wifi, periodic refresh stops, the
        // receiver waits for wifi, and the screen is redrawn from data already held.
        if (DailyStarUtils.PrefsStore.getWifi(context) && hard
                && !isOnWifi()) {
            HttpUtils
                    .info("We will not refresh because we are not on wifi");
            startWifiListening();
            cancelRefresh();
            runIfAttached();
            return;
        } else {
            if (hard)
                HttpUtils.info("We will refresh because we are on wifi");
            if (!hard) {
                // The first load asks Main for feeds and ads only from inside the update-check
                // callback.
                checkForUpdate();
            } else {
                ((Main) getActivity()).loadFeeds(hard);
                ((Main) getActivity()).loadAds();
            }
        }
    }

    private void checkForUpdate() {

        // Query sent with the update check, identifying the client platform, its app version and
        // the wanted response format.
        List<NameValuePair> reqEntities = new ArrayList<NameValuePair>();
        reqEntities.add(new BasicNameValuePair("application", "YOUR_APP_ID"));
        reqEntities.add(new BasicNameValuePair("sandbox", "0"));
        reqEntities.add(new BasicNameValuePair("client", "android"));
        reqEntities.add(new BasicNameValuePair("appversion", DailyStarUtils.getAppVersion(context)));
        reqEntities.add(new BasicNameValuePair("format", "xml"));
        String defaultUrl = "https://updates.example/push/checkupdate.php";
        NetRequest req = new NetRequest(defaultUrl,
                reqEntities, new UpdateInfoParser(),
                NetRequest.TYPE_GET, new HttpClientFactory(),
                new ResultListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The request was built with an UpdateInfoParser, so the result is that
                        // parser after it has read the response.
                        final UpdateInfoParser info = (UpdateInfoParser) result;

                        // A forced update leaves the user only the choice of updating or exiting,
                        // and feeds are not loaded. Otherwise feeds and ads load while the dialog
                        // is shown. A fragment that has left its activity shows no dialog.
                        if (info.isUpdateAvailable() && info.isShow() && getActivity() != null) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                    context);
                            alertDialog.setTitle(info.getMessageTitle());
                            alertDialog.setMessage(info.getMessage());

                            alertDialog.setPositiveButton(
                                    getString(R.string.update),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {


                                            // The store app is tried first and the web store page
                                            // is the fallback when no activity handles the market
                                            // link; either way the activity then finishes.
                                            final String appPackageName = getActivity()
                                                    .getPackageName();
                                            try {
                                                startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id="
                                                                + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("http://play.google.com/store/apps/details?id="
                                                                + appPackageName)));
                                            }

                                            getActivity().finish();
                                        }
                                    });
                            // Forced update: "later" exits the application
                            if (info.isForceUpdate()) {

                                alertDialog.setNegativeButton(getString(R.string.later),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                getActivity().finish();
                                            }
                                        });

                                // Without cancelling, back and outside taps cannot close the
                                // dialog, so only its two buttons, both of which finish the
                                // activity, remain.
                                alertDialog.setCancelable(false);

                            } else {
                                ((Main) getActivity()).loadFeeds(false);
                                ((Main) getActivity()).loadAds();
                                alertDialog.setNegativeButton(getString(R.string.later),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                                dialog.dismiss();
                                            }
                                        });
                            }
                            alertDialog.show();

                        } else {
                            // The fragment may have left its activity before the response arrived,
                            // so Main is only used while attached.
                            if (getActivity() != null) {
                                ((Main) getActivity()).loadFeeds(false);
                                ((Main) getActivity()).loadAds();
                            }

                        }

                        // Reached in every success case, including a forced update, so the screen
                        // is drawn from whatever data Main holds.
                        runIfAttached();
                    }

                    @Override
                    public void onError() {

                        // A failed update check still draws the screen, but no feed or ad load is
                        // started from here.
                        runIfAttached();
                    }
                });
        req.useCacheFirst();
        req.execute();

    }

    /**
     * False when there is no active network or the active one is not wifi.
     */
    private boolean isOnWifi() {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Returns false without registering when already listening; the receiver is created once and
     * reused on later calls.
     */
    private boolean startWifiListening() {
        if (wifiListening)
            return false;
        if (this.wifiReceiver == null)
            this.wifiReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {

                    ConnectivityManager connManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
                    if (activeNetwork != null
                            && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        HttpUtils.debug("RECEIVED: Have Wifi Connection");
                        // Reload first, then restart the stopped timer, then unregister so later
                        // connectivity broadcasts are ignored.
                        loadData(true);
                        restartRefreshTimer();
                        stopWifiListening();
                    } else {
                        HttpUtils
                                .debug("RECEIVED: Don't have Wifi Connection");
                    }
                }
            };

        HttpUtils.debug("START LISTENING TO WIFI");
        context.registerReceiver(this.wifiReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        wifiListening = true;

        return true;
    }

    /**
     * The fields are not cleared; restartRefreshTimer replaces them with a new timer and task.
     */
    private void cancelRefresh() {
        if (this.refreshTask != null)
            this.refreshTask.cancel();
        if (this.refreshTimer != null)
            this.refreshTimer.cancel();
    }

    /**
     * The guards keep a receiver that is not registered from reaching unregisterReceiver, which
     * throws IllegalArgumentException in that case.
     */
    private boolean stopWifiListening() {

        if (!wifiListening)
            return false;
        if (wifiReceiver == null)
            return false;
        HttpUtils.debug("STOP LISTENING TO WIFI");
        context.unregisterReceiver(this.wifiReceiver);
        wifiListening = false;
        return true;
    }

    @Override
    public void onDestroy() {
        // The timer and receiver are released before the base teardown, so no later load runs
        // against a destroyed fragment.
        cancelRefresh();
        stopWifiListening();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HttpUtils.tagged("jdoe").log("onDestroyView");
    }

    /**
     * Keeps the menu aligned with its row: with rowTop 600, scrolling from 150 to 300 moves the
     * top margin from 450 to 300.
     */
    @Override
    public void onScroll(int scrollY) {
        if (menuVisible) {
            ((android.widget.RelativeLayout.LayoutParams) findView(R.id.scmenu)
                    .getLayoutParams()).topMargin = menuTop - scrollY;
            findView(R.id.scmenu).requestLayout();
        }
    }

    /**
     * The menu is rebuilt on each call; clearing llmenu first stops buttons from earlier calls
     * from piling up.
     */
    @Override
    public void updateMenu(final String category, final int categoryIndex,
                           int rowTop, int scrollY, final int color,
                           final Entry[] subsections, final String categoryId) {
        menuTop = rowTop;
        menuVisible = true;

        findView(R.id.rlmenuholder).setVisibility(View.VISIBLE);
        LinearLayout llMenu = (LinearLayout) findView(R.id.llmenu);
        llMenu.setVisibility(View.VISIBLE);
        llMenu.removeAllViews();

        ((android.widget.RelativeLayout.LayoutParams) findView(R.id.scmenu)
                .getLayoutParams()).topMargin = menuTop - scrollY;
        // Every category index except 2 gets a Top stories button ahead of the subsections.
        if (categoryIndex != 2) {
            // Top stories button
            Button topButton = (Button) inflateView(R.layout.subsection_button_item);
            topButton.setBackgroundColor(color);
            topButton.setText(R.string.topStories);
            llMenu.addView(topButton);
            topButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SubCategoriesActivity.class);
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("category", category);
                    intent.putExtra("color", color);
                    intent.putExtra("categoryIndex", categoryIndex);
                    startActivity(intent);
                    ((Main) getActivity()).showContentPage(false);
                    if (menuListener != null)
                        menuListener.onItemSelected();
                }
            });
            ImageView line = new ImageView(context);
            line.setImageResource(R.drawable.menu_separator);
            llMenu.addView(line);
        }
        // Each subsection adds a button and a separator; three subsections under any index other
        // than 2 give four buttons and four separators.
        for (int i = 0; i < subsections.length; i++) {

            Button button = (Button) inflateView(R.layout.subsection_button_item);
            button.setText(subsections[i].getName());
            button.setBackgroundColor(color);
            llMenu.addView(button);
            // The anonymous listener needs a final copy of the loop index to pick its subsection.
            final int iFinal = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Articles.class);
                    intent.putExtra("subcategory", subsections[iFinal]
                            .getName());
                    intent.putExtra("category", category);
                    intent.putExtra("color", color);
                    intent.putExtra("categoryIndex", categoryIndex);
                    intent.putExtra("id", subsections[iFinal].getId());
                    startActivity(intent);
                    ((Main) getActivity()).showContentPage(false);
                }
            });
            ImageView line = new ImageView(context);
            line.setImageResource(R.drawable.menu_separator);
            llMenu.addView(line);
        }

    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void hideMenu() {
        // menuVisible is not reset here, so later scrolls still move the hidden menu.
        if (menuVisible) {
            findView(R.id.rlmenuholder).setVisibility(View.GONE);
            LinearLayout llMenu = (LinearLayout) findView(R.id.llmenu);
            llMenu.removeAllViews();
            llMenu.setVisibility(View.GONE);
        }
    }

    /**
     * The host must be a LayoutActivity; inflation is delegated to it.
     */
    protected View inflateView(int layoutId) {
        return ((LayoutActivity) getActivity()).inflateView(layoutId);
    }

}
