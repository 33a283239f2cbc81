/*
 * Static helpers for the app. They convert maps to Bundles and hold parallel tables of section
 * resources. They also look up the installed version, reformat date and time strings into display
 * form, and open URIs in a browser. Another builds the fixed request parameters. PrefsStore wraps
 * one SharedPreferences file with typed getters and setters, each getter having its own default.
 */
package mobi.ixtevan.thedailystar.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mobi.ixtevan.thedailystar.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DailyStarUtils {

	/**
	 * Each entry becomes a string extra under its own key.
	 */
	public static Bundle toBundle(Map<String, String> parameters) {
		Bundle bnd = new Bundle();
		for (Map.Entry<String, String> e : parameters.entrySet()) {
			bnd.putString(e.getKey(), e.getValue());
		}
		return bnd;
	}

	public static final class SectionResources {

		/**
		 * SECTION_DRAWABLES and SECTION_TITLES both have seven entries in the same order, so index
		 * i in one matches index i in the other.
		 */
		public final static int[] SECTION_DRAWABLES = new int[] { R.drawable.news_color, R.drawable.business_color, R.drawable.opinion_color,
				R.drawable.sports_color, R.drawable.culture_color, R.drawable.technology_color, R.drawable.entertainment_color };

		public final static int[] SECTION_TITLES = new int[] { R.string.news, R.string.business, R.string.opinion, R.string.sports, R.string.culture,
				R.string.technology, R.string.entertainment };

		/**
		 * The empty set comes last and matches every state; if used as StateListDrawable states,
		 * where the first match wins, moving it earlier would hide the states after it.
		 */
		public final static int[][] STATE_SETS = new int[][] { new int[] { android.R.attr.state_focused }, new int[]{ android.R.attr.state_pressed },
				new int[] { android.R.attr.state_selected }, new int[] {} };

	}

	public static final String getAppVersion(Context context) {
		// This literal is returned only when the package lookup fails.
		String appVersion = "1.3.1";
		try {
			appVersion = context.getPackageManager().
					getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return appVersion;
	}

	public static final String formatShortDate(String date) {
		// Expects a yyyy-MM-dd prefix, e.g. "yyyy-03-07..." gives month 3, so "MAR 07"; a month
		// outside 1-12 or a shorter string throws.
		int month = Integer.parseInt(date.substring(5, 7));
		String day = date.substring(8, 10);
		String[] months = new String[] { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };
		return months[month - 1] + " " + day;
	}

	public static void openInBrowser(Context context, String uriString) {
		// An ActivityNotFoundException propagates if nothing can handle the URI.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(uriString));
		context.startActivity(i);
	}

	public static final String formatTime(String time) {
		try {
			// Keeps the part after the first 'T', so "...T14:05:00" becomes "14:05:00"; with no
			// 'T' the index access throws, is caught, and the whole string is used as the time.
			time = time.split("T")[1];
		} catch (final Exception e) {
		}
		int hour = Integer.parseInt(time.substring(0, 2));
		String minutes = time.substring(3, 5);

		// Maps a 0-23 hour to 12-hour form, e.g. 14 with minutes "05" gives "02:05 PM"; hour 0
		// gives "00" with AM, and hours above 23 throw.
		final String[] hours = {
				"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11",
				 "12", "01", "02", "03","04", "05", "06", "07", "08", "09", "10", "11"
		};

		String meridiem = hour < 12 ? "AM" : "PM";
		return hours[hour] + ":" + minutes + " " + meridiem;
	}

	public static final List<NameValuePair> buildRequestParams(Context appContext) {
		// Parameters are added in a fixed order, and the only value that varies is the app
		// version.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phonemodel", "android"));
		params.add(new BasicNameValuePair("sandbox", "0"));
		String appVersion = getAppVersion(appContext);
		params.add(new BasicNameValuePair("appversion", appVersion));
		params.add(new BasicNameValuePair("format", "xml"));
		params.add(new BasicNameValuePair("language", "en"));
		return params;
	}

	public final static class PrefsStore {

		/**
		 * The values run upward from 600 to 10800, and -1 is the last entry.
		 */
		public static long[] INTERVALS = new long[] { 10 * 60, 15 * 60, 20 * 60, 25 * 60, 30 * 60,
				60 * 60, 120 * 60, 180 * 60, -1 };

		private static long getLongPref(Context context, String key, long defaultValue) {
			// All preferences share the "dailystarprefs" file in private mode. Renaming a key
			// loses its stored value.
			SharedPreferences sp = context.getSharedPreferences("dailystarprefs", Context.MODE_PRIVATE);
			// As with getSharedPreferences in general, the default comes back only when the key is
			// absent; a key stored with another type makes the typed getter throw
			// ClassCastException.
			return sp.getLong(key, defaultValue);
		}
		
		private static String getStringPref(Context context, String key, String defaultValue) {
			SharedPreferences sp = context.getSharedPreferences("dailystarprefs", Context.MODE_PRIVATE);
			return sp.getString(key, defaultValue);
		}
		
		private static boolean getBoolPref(Context context, String key, boolean defaultValue) {
			SharedPreferences sp = context.getSharedPreferences("dailystarprefs", Context.MODE_PRIVATE);
			return sp.getBoolean(key, defaultValue);
		}
		
		private static boolean putLongPref(Context context, String key, long value) {
			SharedPreferences sp = context.getSharedPreferences("dailystarprefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putLong(key, value);
			// commit writes synchronously and returns whether the write succeeded, and every
			// public setter passes that result on.
			return edit.commit();
		}
		
		private static boolean putStringPref(Context context, String key, String value) {
			SharedPreferences sp = context.getSharedPreferences("dailystarprefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString(key, value);
			return edit.commit();
		}
		
		private static boolean putBoolPref(Context context, String key, boolean value) {
			SharedPreferences sp = context.getSharedPreferences("dailystarprefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putBoolean(key, value);
			return edit.commit();
		}

		public static long getLastUpdateTime(Context context) {
			return getLongPref(context, "lastUpdateTime", 0);
		}

		public static boolean setLastUpdateTime(Context context, long value) {
			return putLongPref(context, "lastUpdateTime", value);
		}

		public static long getNewsInPicturesLastUpdateTime(Context context) {
			return getLongPref(context, "newsImPictureLastUpdateTime", 0);
		}

		public static boolean setNewsInPicturesLastUpdateTime(Context context, long value) {
			return putLongPref(context, "newsImPictureLastUpdateTime", value);
		}

		public static long getAlbumOfTheDayLastUpdateTime(Context context) {
			return getLongPref(context, "albumOfTheDayLastUpdateTime", 0);
		}

		public static boolean setAlbumOfTheDayLastUpdateTime(Context context, long value) {
			return putLongPref(context, "albumOfTheDayLastUpdateTime", value);
		}

		public static long getPushLast(Context context) {
			// Default -1 tells a never-set value apart from a stored time; resetPushLast stores
			// the current epoch milliseconds.
			return getLongPref(context, "pushlast", -1);
		}

		public static boolean resetPushLast(Context context) {
			return putLongPref(context, "pushlast", System.currentTimeMillis());
		}

		public static long getFontSize(Context context) {
			return getLongPref(context, "fontSize", 15);
		}

		public static boolean setFontSize(Context context, long value) {
			return putLongPref(context, "fontSize", value);
		}

		public static boolean getAlerts(Context context) {
			return getBoolPref(context, "alerts", true);
		}

		public static boolean setAlerts(Context context, boolean value) {
			return putBoolPref(context, "alerts", value);
		}

		public static boolean getSounds(Context context) {
			return getBoolPref(context, "sounds", true);
		}

		public static boolean setSounds(Context context, boolean value) {
			return putBoolPref(context, "sounds", value);
		}

		public static boolean getWifi(Context context) {
			return getBoolPref(context, "wifi", false);
		}

		public static boolean setWifi(Context context, boolean value) {
			return putBoolPref(context, "wifi", value);
		}

		public static boolean getUserActive(Context context) {
			return getBoolPref(context, "userActive", false);
		}

		public static boolean setUserActive(Context context, boolean value) {
			return putBoolPref(context, "userActive", value);
		}

		public static boolean getAskRate(Context context) {
			return getBoolPref(context, "askRate", true);
		}

		public static boolean setAskRate(Context context, boolean value) {
			return putBoolPref(context, "askRate", value);
		}

		public static boolean getSignedIn(Context context) {
			return getBoolPref(context, "signedIn", false);
		}

		public static boolean setSignedIn(Context context, boolean value) {
			return putBoolPref(context, "signedIn", value);
		}

		public static long getTimeToAskRate(Context context) {
			// Default 7*24*60*60*1000 = 604800000, which still fits in int before widening to
			// long, so the product does not overflow.
			return getLongPref(context, "timeToAskRate", 7*24*60*60*1000);
		}

		public static boolean setTimeToAskRate(Context context, long value) {
			return putLongPref(context, "timeToAskRate", value);
		}

		public static long getTimeOfLastAsk(Context context) {
			return getLongPref(context, "timeOfLastAsk", 0);
		}

		public static boolean setTimeOfLastAsk(Context context, long value) {
			return putLongPref(context, "timeOfLastAsk", value);
		}

		public static String getUsername(Context context) {
			return getStringPref(context, "username", "");
		}
		
		public static boolean setUsername(Context context, String value) {
			return putStringPref(context, "username", value);
		}
		
		public static String getPaymentUrl(Context context) {
			return getStringPref(context, "paymentUrl", "");
		}
		
		public static boolean setPaymentUrl(Context context, String value) {
			return putStringPref(context, "paymentUrl", value);
		}

	}

	public static String getRelativeTime(String dateString) {
		// The 'T' separator is replaced so the string matches the pattern below; parse reads only
		// the leading part, so trailing text after the seconds is ignored.
		dateString = dateString.replace("T", " ");
		// The pattern uses the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = null;
		try {
			d = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			// Unparseable input is logged and gives an empty string instead of throwing.
			return "";
		}

		// The result is relative to now, abbreviated and counted in minute steps at the finest.
		return DateUtils.getRelativeTimeSpanString(d.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
	}

}
