/*
 * Forwards the AsyncTask lifecycle of a request to an optional RequestListener: start before the
 * request runs, then failure on a null result, otherwise success.
 */
package net.rentarex;

public class CallbackRequestTask<T> extends HttpRequestTask<T> {

	private RequestListener<T> listener;

	public final CallbackRequestTask<T> setListener(RequestListener<T> listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected final void onPostExecute(ResultHandler<T> result) {
		super.onPostExecute(result);
		if (listener != null) {
			// A null result comes from performRequest catching an exception, so getError() then
			// holds its cause.
			if (result == null) {
				listener.onRequestFailure(this);
				return;
			}

			listener.onRequestSuccess(this, getResponseHandler());
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onRequestStart(this);
		}
	}

}
