/*
 * Builds a new ConfigData on each call, so callers never share one.
 */
package app.fendatra.common.data;

import android.content.Context;

public final class DataFactory {
  public static ConfigData createData(Context context) {
    return new ConfigData();
  }
}
