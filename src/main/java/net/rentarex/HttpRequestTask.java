package net.rentarex;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;

import net.util.http.HttpUtils;

/**
 * Performs request using an {@link AsyncTask}.
 * 
 * @param <T>
 *            The returning Class of the {@link ResultHandler}
 */
public abstract class HttpRequestTask<T> extends AsyncTask<NameValuePair, String, ResultHandler<T>> {

	/**
	 * Executes a request given it's properties
	 * 
	 * @param url
	 *            The url of the request
	 * @param responseHandler
	 *            The response handler of the request
	 * @param params
	 *            The request's parameters
	 * @param method
	 *            get or post
	 */
	public static final <R> R executeHttp(final String url, final ResponseHandler<R> responseHandler, final List<NameValuePair> params,
			List<NameValuePair> headers, int method, AbstractHttpClient httpClient) throws IOException {

		HttpRequestBase httpMethod;

		switch (method) {
		case HttpRequestTask.TYPE_GET:

			String urlGet = url;

			if (params != null && params.size() > 0) {

				// When the url already has a query, the params are joined with &. For example,
				// "a?x=1" becomes "a?x=1&y=2".
				if (!url.contains("?")) {
					urlGet += "?";
				} else {
					urlGet += "&";
				}
				// Parameters are percent-encoded as UTF-8 name=value pairs joined by &.
				urlGet += URLEncodedUtils.format(params, "utf-8");
			}

			httpMethod = new HttpGet(urlGet);
			break;
		case HttpRequestTask.TYPE_POST:
			final HttpPost httpPost = new HttpPost(url);
			httpMethod = httpPost;

			if (params != null && params.size() > 0) {
				// POST params go in a UTF-8 form-encoded body, as GET params are encoded. With no
				// params, the request has no body.
				httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			}
			break;
		default:
			// Method values other than TYPE_GET or TYPE_POST fail here, before any network call.
			throw new ClientProtocolException("Unknown TYPE! Use TYPE_GET or TYPE_POST");
		}

		if (headers != null && headers.size() != 0) {
			for (int i = 0; i < headers.size(); i++) {
				httpMethod.addHeader(headers.get(i).getName(), headers.get(i).getValue());
			}
		}

		// A retry count of zero means a failed request is never resent. This setting stays on the
		// client passed in, so later requests on it keep it.
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));

		// The response handler turns the response into R, and the client releases the connection
		// once the handler returns.
		return httpClient.execute(httpMethod, responseHandler);
	}

	public static final int TYPE_GET = 0x1;
	public static final int TYPE_POST = 0x2;

	private AbstractHttpClient client;
	private int method;
	private T result;
	private ResultHandler<T> responseHandler;
	private List<NameValuePair> params;
	private List<NameValuePair> headers;
	private String url;
	private Exception error;

	/**
	 * Sets the method to be used : {@link HttpRequestTask#TYPE_GET} or
	 * {@link HttpRequestTask#TYPE_POST}
	 * 
	 * @param method
	 * @return this task
	 */
	public final HttpRequestTask<T> setMethod(int method) {
		// Other values are ignored and the previous method is kept. A method that was never set
		// fails later in getMethod.
		if (method == TYPE_GET || method == TYPE_POST) {
			this.method = method;
		}

		return this;
	}

	/**
	 * Sets the response handler retrieving the Request's data as an object
	 * 
	 * @param responseHandler
	 * @return this task
	 */
	public final HttpRequestTask<T> setResponseHandler(ResultHandler<T> responseHandler) {
		this.responseHandler = responseHandler;

		return this;
	}

	/**
	 * Sets the url this task will query
	 * 
	 * @param url
	 * @return this task
	 */
	public final HttpRequestTask<T> setUrl(String url) {
		this.url = url;

		return this;
	}

	public HttpRequestTask<T> addParam(String name, String value) {
		return addParam(new BasicNameValuePair(name, value));

	}

	/**
	 * Sets the parameters the request will send
	 * 
	 * @param params
	 * @return this task
	 */
	public final HttpRequestTask<T> setParams(List<NameValuePair> params) {
		this.params = params;

		return this;
	}

	/**
	 * Appends to the list given to setParams when there is one, so that list changes too.
	 */
	public HttpRequestTask<T> addParam(NameValuePair param) {

		if (params == null) {
			params = new ArrayList<NameValuePair>();
		}

		params.add(param);

		return this;
	}

	/**
	 * Sets the Http Client the request will use to query
	 * 
	 * @param client
	 * @return this task
	 */
	public final HttpRequestTask<T> setHttpClient(AbstractHttpClient client) {
		this.client = client;

		return this;
	}

	/**
	 * Performs the request {@link HttpRequestTask#performRequest(NameValuePair...)}
	 */
	@Override
	protected ResultHandler<T> doInBackground(final NameValuePair... param) {
		return performRequest(param);
	}

	/**
	 * Returns the error, may be null
	 * 
	 * @return the error or null
	 */
	public Exception getError() {
		return error;
	}

	/**
	 * Performs the request and returns the response handler containing the data
	 * 
	 * @param param
	 * @return null if the request failed, or the completed response handler
	 */
	public final ResultHandler<T> performRequest(final NameValuePair... param) {

		try {
			// Params passed at execution are appended to any params set earlier.
			if (param != null && param.length != 0) {
				for (int i = 0; i < param.length; i++) {
					addParam(param[i]);
				}
			}

			HttpUtils.getRequestLog().logRequest(url, params);

			// The result is kept for getResult. onResult runs only for a non-null result, but the
			// handler is returned either way.
			result = executeRequest();

			if (result != null) {
				HttpUtils.getRequestLog().logResult(result);
				getResponseHandler().onResult(result);
				return getResponseHandler();
			}

			return getResponseHandler();

		} catch (final Exception e) {
			error = e;
			HttpUtils.logError(e);
			return null;
		}
	}

	/**
	 * Returns the Http client this task will use to query. Abstract method
	 * available for tasks requiring a pre configured client, like synced
	 * cookies.
	 * 
	 * @return the configured http client to query this task with
	 * @throws RuntimeException
	 *             if no client is configured. Configure your client by calling
	 *             {@link HttpRequestTask#setHttpClient(AbstractHttpClient)}
	 */
	protected AbstractHttpClient getHttpClient() {

		if (client == null) {
			throw new RuntimeException("Trying to run a RequestTask without a Http Client. Call setHttpClient");
		}

		return client;
	}

	/**
	 * Returns the method (get or post is possible) this task will use to query.
	 * 
	 * @return the methode to query this task
	 * @throws RuntimeException
	 *             if the method is neither {@link HttpRequestTask#TYPE_GET} or
	 *             {@link HttpRequestTask#TYPE_POST}. Please configure your
	 *             method by calling {@link HttpRequestTask#setMethod(int)}
	 */
	protected int getMethod() {

		if (method != TYPE_POST && method != TYPE_GET) {
			throw new RuntimeException("Trying to run a RequestTask without setting a method. Call setMethod");
		}

		return method;
	}

	@SuppressLint("NewApi")
	public void start(final NameValuePair... param) {
		// Before API 11, execute already runs tasks on a pool. From API 11 it runs them one at a
		// time, so the thread pool is requested explicitly.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			execute(param);
		} else {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
		}
	}

	protected List<NameValuePair> getParams() {
		return params;
	}

	protected List<NameValuePair> getHeaders() {
		return headers;
	}

	/**
	 * @return the result of this task, as an Object from a string send by the
	 *         query
	 * @see StringResponseHandler
	 */
	public final T getResult() {
		return result;
	}

	protected ResultHandler<T> getResponseHandler() {

		if (responseHandler == null) {
			throw new RuntimeException("Trying to run a RequestTask without a Response Handler. Call setResponseHandler");
		}

		return responseHandler;
	}

	protected String getUrl() {
		if (url == null) {
			throw new RuntimeException("Trying to run a RequestTask without setting a Url. Call setUrl");
		}
		return url;
	}

	/**
	 * Launches an Http Request and returns the server's response as produced
	 * by the response handler. The caller must be running this code in a
	 * worker thread because http requests don't like it when they are run on
	 * the main thread.
	 */
	public final T executeRequest() throws IOException {
		// Each getter throws a RuntimeException when its setting is missing, so nothing is sent.
		return executeHttp(getUrl(), getResponseHandler(), getParams(), getHeaders(), getMethod(), getHttpClient());
	}

}
