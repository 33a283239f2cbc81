package it.sephiroth.android.library.imagezoom.d;

/**
 * Declares no members.
 */
public interface a_2 {
}
