package net.rentarex.cache;

import net.cache.CacheManager;
import net.cache.CachePolicy;
import net.util.http.HttpUtils;
import net.rentarex.CallbackRequestTask;
import net.rentarex.ResultHandler;

import org.apache.http.NameValuePair;

/**
 * This request task builds on top of the {@link CallbackRequestTask} to add
 * caching to the requested URL.
 */
public class CachedRequestTask extends CallbackRequestTask<String> {

	private boolean cacheOnError;
	private CacheConfig cacheConfig;

	@Override
	protected ResultHandler<String> doInBackground(NameValuePair... param) {
		try {
			// With cache-first, a cached value is delivered without any network call. Cache errors
			// fall through to the network.
			if (cacheConfig != null && !cacheOnError) {
				final String cache = CacheManager.getInstance().get(HttpUtils.buildKey(getUrl(), getParams()), cacheConfig.policy);
				if (cache != null) {
					getResponseHandler().onResult(cache);
					return getResponseHandler();
				}
			}
		} catch (final Exception e) {
			// ignore
		}

		final ResultHandler<String> result = super.doInBackground(param);

		// Only a successful, non-null result is stored, under a key built from url and params.
		if (getError() == null && getResult() != null && cacheConfig != null && !cacheConfig.skipWrite) {
			CacheManager.getInstance().put(HttpUtils.buildKey(getUrl(), getParams()), getResult());
			return result;
		}

		// With cache-on-error, a failed request is answered from the cache. The handler is then
		// returned instead of null, so listeners see a success.
		if (getError() != null && cacheConfig != null && cacheOnError) {
			try {
				final String cache = CacheManager.getInstance().get(HttpUtils.buildKey(getUrl(), getParams()), cacheConfig.policy);
				if (cache != null) {
					getResponseHandler().onResult(cache);
					return getResponseHandler();
				}

			} catch (final Exception e) {
				// ignore
			}
		}

		return result;
	}

	/**
	 * Caching policy will be cache on error
	 * 
	 * @return the cache configuration
	 */
	public CacheConfig withCacheOnError() {
		// Replaces any earlier configuration and returns it for chaining.
		cacheOnError = true;
		cacheConfig = new CacheConfig(CachePolicy.CacheMode.cacheOnError());
		return cacheConfig;
	}

	/**
	 * Caching policy will be cache first, then try to load from the network
	 * 
	 * @return the cache configuration
	 */
	public CacheConfig withCacheFirst() {
		cacheOnError = false;
		cacheConfig = new CacheConfig(CachePolicy.CacheMode.cacheFirst());
		return cacheConfig;
	}

	/**
	 * Caching policy configuration object
	 * 
	 */
	public static final class CacheConfig {

		private CachePolicy policy;
		private boolean skipWrite = false;

		private CacheConfig(CachePolicy policy) {
			this.policy = policy;
		}

	}
}
