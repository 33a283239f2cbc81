// Stand-in for the Facebook SDK's SessionState (not available here); no session ever opens, so it has no states.
package com.facebook;

public enum SessionState {
}
