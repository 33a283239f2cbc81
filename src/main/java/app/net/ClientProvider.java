package app.net;

import org.apache.http.impl.client.AbstractHttpClient;

public interface ClientProvider {
	/**
	 * Called once in each NetRequest constructor to supply that request's client.
	 */
	public AbstractHttpClient createClient();
}
