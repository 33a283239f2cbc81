/*
 * Declares an empty interface, so implementing it adds no methods to a class.
 */
package it.sephiroth.android.library.imagezoom.graphics;

public interface IBitmapDrawable {}
