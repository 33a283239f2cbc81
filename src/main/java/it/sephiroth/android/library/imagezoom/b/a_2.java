package it.sephiroth.android.library.imagezoom.b;

// Cubic ease-out curve
public class a_2 implements b_2 {
	public double a( double t, double b, double c, double d ) {
		// Reuses t as t/d - 1, so t = 0 gives b and t = d gives b + c.
		return c * ( ( t = t / d - 1 ) * t * t + 1 ) + b;
	}
};
