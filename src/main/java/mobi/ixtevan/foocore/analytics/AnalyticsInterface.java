/*
 * Calls an analytics back end implements: setup with a context and tracking id, then reports of
 * screens, actions, clicks, crashes, exceptions, timings and events.
 */
package mobi.ixtevan.foocore.analytics;

import android.content.Context;

/**
 * The analytics back end that FooAnalytics's public calls hand on to.
 */
public interface AnalyticsInterface {

	void _init( Context context, String trackingID );

	void _sendScreen( String screenName );

	void _sendScreenAction( String action );

	void _sendScreenClick( String click );

	void _sendAction( String event, String action );

	void _sendClick( String event, String click );

	/**
	 * There are two crash overloads, one taking the exception and one taking a text.
	 */
	void _sendCrash( Exception exception );

	void _sendCrash( String crash );

	void _sendException( Exception exception );

	void _sendTiming( String category, String event, String label, long timeInMiliSec );

	void _sendEvent( String category, String action, String label, long value );
}
