/*
 * Eases out: the value moves fast at first and slows to rest at t = d.
 */
package it.sephiroth.android.library.imagezoom.easing;

// Cubic ease-out curve
public class Cubic implements Easing {
	/**
	 * Halfway, t = d/2: (-0.5) cubed plus 1 is 0.875, so the result is b + 0.875c.
	 */
	public double easeOut( double t, double b, double c, double d ) {
		// Reuses t as t/d - 1, so t = 0 gives b and t = d gives b + c.
		return c * ( ( t = t / d - 1 ) * t * t + 1 ) + b;
	}
};
