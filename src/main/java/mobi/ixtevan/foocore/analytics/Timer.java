/*
 * Measures elapsed time with System.nanoTime: startMeasuring records the reference, and getTime
 * returns whole milliseconds since then.
 */
package mobi.ixtevan.foocore.analytics;

public class Timer {
	

	long reference = 0;
	
	public long getTime() {
		long nTime = System.nanoTime();
		long elapsedTime = nTime - reference;
		
		// Integer division truncates, so 1,999,999 ns gives 1 ms.
		return elapsedTime / 1000000;
	}
	
	public void startMeasuring(){
		reference = System.nanoTime();
	}
}
