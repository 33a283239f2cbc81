/*
 * Stores request answers as files named by key hash under the cache folder's requests directory. A
 * CachePolicy decides at read time whether a stored file is still fresh. init must run before
 * getInstance, and all access goes through synchronized methods on the single instance.
 */
package net.cache;

import android.content.Context;

import java.io.File;

import storage.file.ObjectFileStore;

/**
 * Keeps request answers by key, one file each in the app's cache folder.
 */
public final class CacheManager {

	/**
	 * Null until init is called, and replaced by each later init.
	 */
	private static CacheManager instance;

	private final File dir;
	private final ObjectFileStore store = ObjectFileStore.create();

	private CacheManager(File dir) {
		this.dir = dir;
		// Creates the folder if it is missing. The result is not checked, so a failure shows up
		// only when reading or writing.
		dir.mkdirs();
	}

	public static void init(Context context) {
		instance = new CacheManager(new File(context.getCacheDir(), "requests"));
	}

	public static CacheManager getInstance() {
		return instance;
	}

	private File file(String key) {
		// Keys with the same hashCode map to the same file, and a later put overwrites an earlier
		// one.
		return new File(dir, String.valueOf(key.hashCode()));
	}

	/**
	 * The stored answer, or null when there is none or it is older than the policy allows.
	 */
	public synchronized String get(String key, CachePolicy policy) {
		File file = file(key);
		// With cacheFirst's 600000 ms, a file written 11 minutes ago is 660000 ms old and counts
		// as expired. With cacheOnError, no age can exceed Long.MAX_VALUE, so any existing file is
		// returned.
		if (!file.exists() || System.currentTimeMillis() - file.lastModified() > policy.maxAge) {
			return null;
		}
		return store.read(file);
	}

	public synchronized void put(String key, String value) {
		store.write(file(key), value);
	}

	public synchronized void clear() {
		// listFiles returns null when the folder is missing or unreadable, in which case nothing
		// is deleted.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
