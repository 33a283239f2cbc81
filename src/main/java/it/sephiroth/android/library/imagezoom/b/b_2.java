package it.sephiroth.android.library.imagezoom.b;

public interface b_2 {
	/**
	 * Maps time t within duration d to a value that starts at b and changes by c.
	 */
	public double a( double t, double b, double c, double d );
}
