/*
 * Implements the string result handler with an onResult that does nothing and a handleResponse
 * that returns null for every response.
 */
package mobi.ixtevan.thedailystar.feed.parser;

import net.rentarex.ResultHandler;

import org.apache.http.HttpResponse;

public class StringResponseHandler implements ResultHandler<String> {
	
    /** {@inheritDoc} */
	@Override
	public void onResult(String result) {
		
	}

	@Override
	public String handleResponse(HttpResponse response) {
		return null;
	}
}
