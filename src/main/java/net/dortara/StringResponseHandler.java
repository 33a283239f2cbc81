package net.dortara;

import net.rentarex.ResultHandler;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Http Response Handler that exports the response as a String, decoded with
 * the given charset (UTF-8 by default)
 * 
 */
public class StringResponseHandler<T> implements ResultHandler<String> {

	private String text;
	private String charset;

	/**
	 * Defaults to UTF-8 when no charset is given.
	 */
	public StringResponseHandler() {
		this("UTF-8");
	}

	public StringResponseHandler(String charset) {
		this.charset = charset;
	}

	@Override
	public void onResult(String result) {
		// implementing classes should override this method
	}

	@Override
	public String handleResponse(HttpResponse response) throws java.io.IOException {
		// No entity means no body, so the result is null rather than an empty string.
		if (response.getEntity() == null) {
			text = null;
		} else {
			text = EntityUtils.toString(response.getEntity(), charset);
		}

		return text;
	}
}
