package app.net;

import android.util.Log;

import net.rentarex.CallbackRequestTask;
import net.rentarex.HttpRequestTask;
import net.rentarex.RequestListener;
import net.rentarex.ResultHandler;
import net.rentarex.cache.CachedRequestTask;
import net.dortara.XmlResponseHandler;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;

@Deprecated
public class NetRequest extends CachedRequestTask {
	ResultHandler<String> parsedResult;
	ResultListener resultListener;
	
	/**
	 * Every constructor reaches useCacheOnError here, before the chained constructors set the listener or
	 * the response handler.
	 */
	public NetRequest(String url, List<NameValuePair> params, int method, ClientProvider provider) {
		setUrl(url);
		setParams(params); 
		setHttpClient(provider.createClient());
		// Only method values TYPE_GET and TYPE_POST are applied. Any other value leaves the task's default
		// method.
		switch (method) {
			case TYPE_GET: setMethod(TYPE_GET); break;
			case TYPE_POST: setMethod(TYPE_POST); break;
		}
		useCacheOnError();
	}
	
	public NetRequest(String url, List<NameValuePair> params, int method, ClientProvider provider, ResultListener listener)  {
		this(url, params, method, provider);
		this.resultListener = listener;
		setListener(new RequestListener<String>() {
				@Override
				public void onRequestStart(CallbackRequestTask<String> task) {
					if (resultListener != null) {
						resultListener.onStart();
					}
				}
				
		        @Override
				public void onRequestSuccess(CallbackRequestTask<String> task, ResponseHandler<String> responseHandler) {
					if (resultListener != null) {
						// When a result handler was given, the handler object itself is passed to
						// onSuccess instead of task.getResult().
						if (parsedResult != null) {
							resultListener.onSuccess(parsedResult);
						} else {
							resultListener.onSuccess(task.getResult());
						}
					}
				}
		        
		        @Override
				public void onRequestFailure(CallbackRequestTask<String> task) {
					if (resultListener != null) {
						resultListener.onError();
					}					
				}
			});
	}
	
	public NetRequest(String url, List<NameValuePair> params, XmlResponseHandler parsedResult, int method, ClientProvider provider, ResultListener listener)  {
		this(url, params, method, provider, listener);
		Log.d("URL",url);
		int paramIndex = 0;
		for (NameValuePair param : params) {
			Log.d("Param"+ paramIndex++, param.getName() + ":" + param.getValue());
		}
		this.parsedResult = parsedResult;
		setResponseHandler(this.parsedResult);
	}
	
	public NetRequest(String url, List<NameValuePair> params, ResultHandler<String> parsedResult, int method, ClientProvider provider) {
		this(url, params, method, provider);
		this.parsedResult = parsedResult;
		setResponseHandler(this.parsedResult);
	}

	public NetRequest(String url, List<NameValuePair> params, ResultHandler<String> parsedResult, int method, ClientProvider provider, ResultListener listener) {
		this(url, params, method, provider, listener);
		this.parsedResult = parsedResult;
		setResponseHandler(this.parsedResult);
	}
		
	public final NetRequest addStringParam(String key, String value) {
		super.addParam(key, value);
		return this;
	}
	
	/**
	 * Routed through addNameValueParam so that the call returns this NetRequest for chaining.
	 */
	@Override
	public HttpRequestTask addParam(NameValuePair param) {
		return addNameValueParam(param);
	}
	
	public final NetRequest addNameValueParam(NameValuePair param) {
		super.addParam(param);
		return this;
	}
	
	/**
	 * useCacheOnError and useCacheFirst each select a cache mode and return this.
	 */
	public NetRequest useCacheOnError() {
		withCacheOnError();
		return this;
	}
	
	public NetRequest useCacheFirst() {
		withCacheFirst();
		return this;
	}
}
