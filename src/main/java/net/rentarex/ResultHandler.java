/*
 * Adds onResult, which HttpRequestTask calls with each non-null response value.
 */
package net.rentarex;

import org.apache.http.client.ResponseHandler;

public interface ResultHandler<T> extends ResponseHandler<T> {

	public void onResult(final T result);
}
