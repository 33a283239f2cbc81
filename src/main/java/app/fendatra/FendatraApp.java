/*
 * Application subclass that owns the process-wide Config and sets up the image loader at startup.
 * onCreate builds the Config once from Settings and createDefaultData into a static field, then
 * configures ImageLoader, then calls the onAppStart hook. The app object also implements Config by
 * forwarding each getter to that static instance, so those getters and getInstance work only after
 * onCreate. BaseActivity keeps the activity and resumed counters current from its lifecycle
 * methods.
 */
package app.fendatra;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import app.fendatra.common.data.ConfigData;
import app.fendatra.common.data.DataFactory;

import java.io.File;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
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

public class FendatraApp extends Application implements Config {
  /**
   * Static so activities and fragments can reach the config through getInstance without the
   * Application object; it is null until onCreate sets it.
   */
  private static Config instance;
  private int activityCount = 0;
  private int resumedCount = 0;

  /**
   * The logging flag and tag come from Settings.read under two keys, with false and the package
   * name as the extra arguments; the data comes from the overridable createDefaultData.
   */
  private Config createConfig() {
    Config.Builder builder = new Config.Builder();

    builder.setEnabledAndTag(
                             Settings.read(this, "com.fendatra.logging", false),
                             Settings.read(this, "com.fendatra.logging.tag", getPackageName()));

    builder.setData(createDefaultData());

    return builder.build();
  }

  public static Config getInstance() {
    return getSharedInstance();
  }

  public static Config getSharedInstance() {
    return instance;
  }

  @Override
  public boolean isEnabled() {
    // Forwards to the static config, which is a ConfigImpl built by createConfig, so this call
    // does not recurse into itself.
    return instance.isEnabled();
  }

  @Override
  public ConfigData getData() {
    return instance.getData();
  }

  protected void initImageLoader() {
    File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(this, "shushspace/imagecache/" + getPackageName());
    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();

    int maxImageWidth;
    // Display.getSize only exists from HONEYCOMB_MR2 on, so older devices use getWidth and
    // getHeight. Both paths yield the display size in pixels, which becomes the largest size kept
    // in the memory cache.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
      maxImageWidth = display.getWidth();
    } else {
      Point size = new Point();
      display.getSize(size);
      maxImageWidth = size.x;
    }
    int maxImageHeight;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
      maxImageHeight = display.getHeight();
    } else {
      Point size = new Point();
      display.getSize(size);
      maxImageHeight = size.y;
    }

    final HttpParams httpParams = new BasicHttpParams();
    HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
    // Connect and read timeouts are 10 * 1000 = 10000 ms each.
    HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
    HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
    HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
    HttpClientParams.setRedirecting(httpParams, true);
    HttpProtocolParams.setUserAgent(httpParams, "ANDROID-FENDATRA-LOADER");
    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
    // The thread-safe manager lets the loader's three pool threads share one HttpClient.
    ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

    ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
    configBuilder.memoryCacheExtraOptions(maxImageWidth, maxImageHeight);
    configBuilder.threadPoolSize(3);
    // LIFO makes the most recently requested image load first.
    configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
    configBuilder.denyCacheImageMultipleSizesInMemory();
    configBuilder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
    // Disc cache entries older than 2 * 24 * 60 * 60 = 172800 seconds, two days, are discarded.
    configBuilder.discCache(new com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache(cacheDir, 2L * 24 * 60 * 60));
    configBuilder.discCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator());
    configBuilder.imageDownloader(new com.nostra13.universalimageloader.core.download.HttpClientImageDownloader(this, new DefaultHttpClient(connectionManager, httpParams)));
    com.nostra13.universalimageloader.core.DisplayImageOptions.Builder defaultOptionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
    defaultOptionsBuilder.cacheInMemory();
    defaultOptionsBuilder.cacheOnDisc();
    defaultOptionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY);
    // RGB_565 stores two bytes per pixel instead of four, with no alpha channel.
    defaultOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
    com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = defaultOptionsBuilder.build();
    configBuilder.defaultDisplayImageOptions(defaultOptions);
    // isEnabled reads the static config, so instance must already be set here; onCreate assigns it
    // before calling this method.
    if (isEnabled()) {
      configBuilder.writeDebugLogs();
    }
    ImageLoader.getInstance().init(configBuilder.build());
  }

  protected ConfigData createDefaultData() {
    return DataFactory.createData(this);
  }

  /**
   * Called from BaseActivity.onCreate, paired with decrementActivityCount in onDestroy.
   */
  public void incrementActivityCount() {
    activityCount++;
  }

  public void decrementActivityCount() {
    activityCount--;
  }

  /**
   * Called from BaseActivity.onPause, paired with incrementResumedCount in onResume.
   */
  public void decrementResumedCount() {
    resumedCount--;
  }

  @Override
  public String getTag() {
    return instance.getTag();
  }

  public void incrementResumedCount() {
    resumedCount++;
  }

  /**
   * Empty hook that runs last in onCreate, after the config and the image loader are ready.
   */
  public void onAppStart() {
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    // An existing config is kept. Since onCreate is final, subclasses change startup through
    // createDefaultData, initImageLoader and onAppStart.
    if (instance == null) {
      instance = createConfig();
    }
    initImageLoader();
    onAppStart();
  }
}
