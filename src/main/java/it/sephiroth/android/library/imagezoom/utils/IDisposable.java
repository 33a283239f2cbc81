/*
 * Declares an empty interface, so implementing it requires no methods at all.
 */
package it.sephiroth.android.library.imagezoom.utils;

public interface IDisposable {
}
