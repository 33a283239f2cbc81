package net.rentarex;

import org.apache.http.client.ResponseHandler;

/**
 * Callbacks run on the main thread from onPreExecute and onPostExecute. Success passes the
 * handler, whose onResult has already run if data arrived.
 */
public interface RequestListener<T> {

	/**
	 * Invoked when the request completes successfully. The response will contain whatever
	 * the query gave back.
	 * <p>
	 * You MUST test for nullity upon Object from the Body of the ResponseHandler
	 * 
	 * @param response
	 *            the response handler of the request.
	 */
	public void onRequestSuccess(CallbackRequestTask<T> task, ResponseHandler<T> response);

	/**
	 * Invoked when the request fails and returns no response. The task's error
	 * tells what failed.
	 */
	public void onRequestFailure(CallbackRequestTask<T> task);

	/**
	 * Invoked just before the request runs.
	 */
	public void onRequestStart(CallbackRequestTask<T> task);

}
