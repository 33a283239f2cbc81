/*
 * Easing curve contract; Cubic implements it, and callers can swap curves through it.
 */
package it.sephiroth.android.library.imagezoom.easing;

public interface Easing {
	/**
	 * Maps time t within duration d to a value that starts at b and changes by c.
	 */
	public double easeOut( double t, double b, double c, double d );
}
