/*
 * Carries the single maximum age that CacheManager.get compares against a cache file's age, with
 * CacheMode as the only way to build one.
 */
package net.cache;

/**
 * How old a cached answer may be and still be used.
 */
public final class CachePolicy {

	/**
	 * Package-private so that CacheManager can read it, in milliseconds.
	 */
	final long maxAge;

	private CachePolicy(long maxAge) {
		this.maxAge = maxAge;
	}

	public static final class CacheMode {

		/**
		 * After a failed request any stored answer is better than none.
		 */
		public static CachePolicy cacheOnError() {
			// Long.MAX_VALUE means any stored answer is used.
			return new CachePolicy(Long.MAX_VALUE);
		}

		/**
		 * Before a request only a recent answer stands in for it: ten minutes, the app's shortest refresh interval.
		 */
		public static CachePolicy cacheFirst() {
			// 10 * 60 * 1000 = 600000 ms.
			return new CachePolicy(10 * 60 * 1000L);
		}
	}
}
