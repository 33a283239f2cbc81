/*
 * Routes all messages through the Config from FendatraApp.getInstance. The Config is read on every
 * call, so turning logging on or off takes effect at once. Logger instances only add a prefix, and
 * buildKey gives both request logging and cache keys the same url-plus-query form.
 */
package net.util.http;

import android.util.Log;

import app.fendatra.Config;
import app.fendatra.FendatraApp;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * The app's logging helper: writes through android.util.Log under the Config's tag while its logging flag is on.
 */
public final class HttpUtils {

	public static final class Logger {
		/**
		 * Put in front of every message. It is empty for the request log and "tag: " for tagged
		 * loggers.
		 */
		private final String prefix;

		Logger(String prefix) {
			this.prefix = prefix;
		}

		public void log(String message) {
			HttpUtils.log(prefix + message);
		}

		public void logRequest(String url, List<NameValuePair> params) {
			log("Request: " + buildKey(url, params));
		}

		public void logResult(Object result) {
			log("Result: " + result);
		}
	}

	/**
	 * Its empty prefix makes request lines read exactly "Request: <key>" and "Result: <value>".
	 */
	private static final Logger REQUEST_LOG = new Logger("");

	public static Logger getRequestLog() {
		return REQUEST_LOG;
	}

	public static Logger tagged(String tag) {
		return new Logger(tag + ": ");
	}

	/**
	 * The cache key of a request: its url with its params as a query string.
	 */
	public static String buildKey(String url, List<NameValuePair> params) {
		// Without params the key is the bare url, so a request with an empty list and one with
		// null share a key.
		if (params == null || params.isEmpty()) {
			return url;
		}
		return url + "?" + URLEncodedUtils.format(params, "utf-8");
	}

	public static void log(String message) {
		Config config = FendatraApp.getInstance();
		if (config.isEnabled()) {
			Log.d(config.getTag(), message);
		}
	}

	public static void debug(String message) {
		log(message);
	}

	public static void info(String message) {
		Config config = FendatraApp.getInstance();
		if (config.isEnabled()) {
			Log.i(config.getTag(), message);
		}
	}

	public static void logError(Exception e) {
		Config config = FendatraApp.getInstance();
		if (config.isEnabled()) {
			// Passing the exception lets Log print its stack trace after the message.
			Log.e(config.getTag(), e.toString(), e);
		}
	}
}
