/*
 * Receives each fling step's offset and a signal once the fling has slowed enough to end.
 */
package com.norrenia.wscms.util.imgelookup;

public interface FlingAnimationListener {
    void onMove(float moveX, float moveY);

    void onComplete();
}
