/*
 * Application class that sets up crash reporting, the shared image loader, the cache manager,
 * notifications and a named Firebase app at startup. onAppStart stores the instance in a static
 * field, so getAppInstance and getInstanceId work only after it has run. getInstanceId builds the
 * Firebase app on demand if it is still missing. clearCaches empties both image loader caches and
 * the CacheManager.
 */
package mobi.ixtevan.thedailystar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;

import app.fendatra.FendatraApp;
import net.cache.CacheManager;
import com.fendatra.util.ui.ImageLoaderHelper;
import mobi.ixtevan.crashguard.apps.CrashGuardPlugin;
import mobi.ixtevan.foocore.analytics.FooAppSetup;
import mobi.ixtevan.thedailystar.util.NotificationHelper;

import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Crash reports containing only the listed fields are sent silently as JSON by HTTP POST, with a
 * 10 second socket timeout.
 */
@org.acra.annotation.ReportsCrashes(customReportContent = {ReportField.APP_VERSION_CODE, ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.LOGCAT, ReportField.PACKAGE_NAME}, formKey = "", formUri = "http://testing.crash-collector.example/crashreports/report.php", httpMethod = org.acra.sender.HttpSender.Method.POST, mode = ReportingInteractionMode.SILENT, reportType = org.acra.sender.HttpSender.Type.JSON, resToastText = R.string.app_name, socketTimeout = 10000)
@FooAppSetup(CrashNotificationMessage = "Sorry, something went wrong. A report was sent and we will work on it", CrashNotificationTitle = "Morning Ledger", CrashToastNotificationStringRes = R.string.acra_error, ProjectEncryptionSalt = "YOUR_ENCRYPTION_SALT", ProjectName = "Morning Ledger", SendCrashReport = FooAppSetup.YesNo.Yes, SoftCrash = FooAppSetup.YesNo.Yes, smallIcon = R.drawable.silouhette_icon)
public class TheDailyStarApplication extends FendatraApp {
    // Set in onAppStart; null before that.
    private static TheDailyStarApplication appInstance;
    private FirebaseApp firebaseApp;

    public static TheDailyStarApplication getAppInstance() {
        return appInstance;
    }

    public static FirebaseInstanceId getInstanceId() {
        // Creates the tds_push Firebase app on demand if it does not exist yet.
        if (getAppInstance().firebaseApp == null) {
            getAppInstance().initFirebase();
        }
        return FirebaseInstanceId.getInstance(getAppInstance().firebaseApp);
    }

    @Override
    protected void initImageLoader()
    {
        // Disk cache for downloaded images, kept under the app cache directory.
        File cacheDir = new File(getCacheDir(), "tds");
        // First get the display parameters
        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        // Basic httpClient for the loader to use
        final HttpParams httpParams = new BasicHttpParams();
        // Loader HTTP client: 10 s connect and read timeouts, an 8 KB socket buffer, redirects
        // followed, and no stale-connection check before a connection is reused.
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpClientParams.setRedirecting(httpParams, true);
        HttpProtocolParams.setUserAgent(httpParams, "ANDROID-FENDATRA-LOADER");
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // A thread-safe connection manager lets the loader's worker threads share one client.
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        // Now setup the actual builder object
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this);
        // Decoded images held in memory are capped at the screen size.
        builder.memoryCacheExtraOptions(screenWidth, screenHeight);
        builder.threadPoolSize(3);
        // LIFO starts the most recently requested images first, so rows just scrolled into view
        // load before rows already scrolled past.
        builder.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
        // Only one decoded size per image is kept in memory, in a cache of weak references that
        // the garbage collector may reclaim.
        builder.denyCacheImageMultipleSizesInMemory();
        builder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
        // Disk entries expire after 172800 seconds, which is 48 hours.
        builder.discCache(new com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache(cacheDir, 172800L));
        // Cache file names are derived from the hash code of the image URL.
        builder.discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator());
        builder.imageDownloader(new com.nostra13.universalimageloader.core.download.HttpClientImageDownloader(this, new DefaultHttpClient(manager, httpParams)));
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder optionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory();
        optionsBuilder.cacheOnDisc();
        // Images are decoded to the exact target size in RGB_565, at two bytes per pixel instead
        // of four for ARGB_8888; a 1080x1920 bitmap takes about 4 MB rather than 8 MB.
        optionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.defaultDisplayImageOptions(optionsBuilder.build());
        if (isEnabled())
            builder.writeDebugLogs();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(builder.build());
    }

    @Override
    public void onAppStart() {

        CrashGuardPlugin.RunOn(this);
        super.onAppStart();
        // init cache manager
        CacheManager.init(this);
        appInstance = this;
        // Notification channels exist only from Android 8.0 (API 26), so the channel is created
        // only there; older versions just initialise the helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.init(this).createChannel();
        } else {
            NotificationHelper.init(this);
        }
        // The Firebase app is created eagerly here; getInstanceId creates it only when this has
        // not run.
        initFirebase();

    }

    public void clearCaches() {
        ImageLoaderHelper.getImageLoader(this).clearMemoryCache();
        ImageLoaderHelper.getImageLoader(this).clearDiscCache();
        CacheManager.getInstance().clear();
    }

    // Builds the app from the key and id in string resources under the name tds_push, separate
    // from any default Firebase app; FirebaseApp throws if an app with the same name is
    // initialised twice.
    public void initFirebase() {
        FirebaseOptions options = new FirebaseOptions.Builder()
                .setApiKey(getString(R.string.fcm_apiKey))
                .setApplicationId(getString(R.string.fcm_appId))
                .build();
        firebaseApp = FirebaseApp.initializeApp(getApplicationContext(), options, "tds_push");
    }
}
