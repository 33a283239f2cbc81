/*
 * Provides an abstract analytics front end. Its public send methods check isTracked and then
 * delegate to hooks such as _sendEvent, _sendTiming, _sendScreen and _init, which this abstract
 * class leaves to a subclass. The screen, click and crash hooks implemented here turn their input
 * into UX or PROBLEMS events through sendEvent. init must be called first to copy the tracked flag
 * from CrashGuardSpace; until then isTracked is false and sends are dropped. Timings are measured
 * with Timer objects kept in a map keyed by the hash of an event, category and label.
 */
package mobi.ixtevan.foocore.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;

import mobi.ixtevan.crashguard.apps.CrashGuardSpace;

@SuppressLint("UseSparseArrays")
public abstract class FooAnalytics implements AnalyticsInterface {
	
	public String trackingID = "", activeScreenName = "";
	
	public Boolean isTracked = false;
	
	/**
	 * Keys are TrackingEvent.hashCode values only, so two triples with equal hashes share one
	 * timer slot.
	 */
	HashMap<Integer, Timer> timers = new HashMap<Integer, Timer>();
	
	@Override
	public void _sendScreenAction( String action )
	{
		// The action is built from the current screen: with activeScreenName "Home" the action is
		// "Home/Action", and with no screen set it is "/Action".
		sendEvent( "UX", activeScreenName + "/Action", action, 1);
	}
	
	@Override
	public void _sendScreenClick(String click) {
		sendEvent( "UX", activeScreenName + "/Click", click, 1);
		
	}

	@Override
	public void _sendAction( String event, String action )
	{
		sendEvent( "UX", event + "/Action", action, 1); 
	}
	
	@Override
	public void _sendClick( String event, String click ) 
	{
		sendEvent( "UX", event + "/Click", click, 1);
	}
	
	@Override
	public void _sendCrash(Exception exception) {
		// The whole stack trace becomes the event label.
		sendEvent( "PROBLEMS", "Crash", Log.getStackTraceString( exception ), 1);
	}
	
	/***** PUBLIC FUNCTIONS *****/
	
	public void sendScreenAction( String action )
	{
		if ( isTracked )
		{
			_sendScreenAction(action);
		}
	}
	
	public void sendScreenClick( String click )
	{
		if ( isTracked )
		{
			_sendScreenClick(click);
		}
	}
	
	public void sendAction( String event, String action )
	{
		if ( isTracked )
		{
			_sendAction( event, action );
		}
	}
	
	public void sendClick( String event, String click )
	{
		if ( isTracked )
		{
			_sendClick( event, click );
		}
	}
		
	public void sendCrash( Exception exception )
	{
		if ( isTracked )
		{
			_sendCrash(exception);
		}
	}
	
	/**
	 * Calls the _sendCrash(String) hook and also sends its own PROBLEMS event; note the action is
	 * "CRASH" here but "Crash" in _sendCrash(Exception).
	 */
	public void sendCrash( String crash )
	{
		if ( isTracked )
		{
			_sendCrash(crash);
			
			sendEvent( "PROBLEMS", "CRASH", crash, 1);
		}
	}
	
	public String getActiveScreenName()
	{
		return activeScreenName; 
	}
	
	/**
	 * Like sendCrash(String), this calls the hook and then sends a PROBLEMS/EXCEPTION event with
	 * the stack trace as label.
	 */
	public void sendException( Exception exception )
	{
		if ( isTracked )
		{
			_sendException( exception );
	
			sendEvent( "PROBLEMS", "EXCEPTION", Log.getStackTraceString( exception ) , 1);	
		}
	}

	
	/***** TIMING SHIT *****/
	
	public void startTiming( String event,  String category, String label )
	{
		TrackingEvent te = new TrackingEvent();
		te.event = event;
		te.category = category;
		te.label = label;
		
		Integer key = te.hashCode();
		
		// A repeated start for the same triple keeps the original start time, because the existing
		// timer is not replaced.
		if ( !timers.containsKey( key ) ){
		
			Timer timer = new Timer();
			timer.startMeasuring();
			timers.put( key, timer );
		
		}
	}
	
	public void sendTiming( String event, String category, String label )
	{
		TrackingEvent te = new TrackingEvent();
		te.event = event;
		te.category = category;
		te.label = label;
		
		Integer key = te.hashCode();
		
		if ( timers.containsKey( key ) )
		{
			Timer timer = timers.get( key );
			
			// This overload takes the category first, so the arguments are passed in that order.
			// The elapsed milliseconds go out only when isTracked, but the timer is removed either
			// way, so a second call for the same triple does nothing.
			sendTiming( category, event, label, timer.getTime() );
			
			timers.remove( key );
		}
	}
	
	public void sendTiming( String category, String event, String label, long timeInMiliSec )
	{
		if ( isTracked )
		_sendTiming( category, event, label, timeInMiliSec );
	}
	
	public void sendEvent( String category, String action, String label, long value ) 
	{
		if ( isTracked )
		_sendEvent( category, action, label, value );
	}
	
	public void setActiveScreen( String screenName )
	{
		activeScreenName = screenName;
	}

	/**
	 * Must run before any send, because isTracked starts false.
	 */
	public void init( Context context, String trackingID )
	{
		this.isTracked = CrashGuardSpace.isAnalyticsTracked();
		_init( context, trackingID );
	}

	public void sendScreen( String screenName )
	{
		if ( isTracked )
			_sendScreen( screenName );
	}
	
	/**
	 * The screen name is set before sending so that later screen actions and clicks carry the new
	 * name.
	 */
	public void startTrackingScreen( String screenName )
	{
		setActiveScreen( screenName );
		sendScreen( screenName );
		
	}
}
