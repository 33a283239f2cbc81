/*
 * Builds a new Apache HttpClient on every call, each with its own connection pool. All limits go
 * into one HttpParams that both the thread-safe connection manager and the client receive, so
 * connections and requests obey the same timeouts, buffer size, redirect rule and user agent.
 * MenuPage hands one to NetRequest for the sections feed.
 */
package app.core.lib.net.http;

import app.net.ClientProvider;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Makes the app's HTTP client, set up like FendatraApp's image loader client.
 */
public class HttpClientFactory implements ClientProvider {

	@Override
	public AbstractHttpClient createClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		// 10 * 1000 = 10000 ms, so opening a connection may take up to ten seconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
		// Ten seconds without data while reading ends the request.
		HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
		HttpProtocolParams.setUserAgent(httpParams, "ANDROID-FENDATRA-LOADER");
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// Only http on port 80 and https on port 443 are registered, so other schemes have no
		// socket factory.
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams, schemeRegistry), httpParams);
	}
}
