package it.sephiroth.android.library.imagezoom.c;

/**
 * Declares no members and acts only as a marker type.
 */
public interface b_2 {}
