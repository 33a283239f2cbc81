/*
 * Reads manifest meta-data as settings; every read looks the bundle up again and falls back on a
 * missing bundle or key.
 */
package app.fendatra;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stored settings: the application's <meta-data> entries in the manifest. An absent key gives the fallback.
 */
public final class Settings {
  private static Bundle metaData(Context context) {
    try {
      Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
      // A manifest without meta-data gives null here; the empty bundle makes every read return its
      // fallback.
      return bundle != null ? bundle : Bundle.EMPTY;
    } catch (PackageManager.NameNotFoundException e) {
      return Bundle.EMPTY;
    }
  }

  public static boolean read(Context context, String key, boolean fallback) {
    return metaData(context).getBoolean(key, fallback);
  }

  public static String read(Context context, String key, String fallback) {
    return metaData(context).getString(key, fallback);
  }
}
