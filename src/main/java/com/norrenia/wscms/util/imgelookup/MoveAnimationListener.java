/*
 * Callback receiving the offset produced by one step of a move animation.
 */
package com.norrenia.wscms.util.imgelookup;

public interface MoveAnimationListener {
    void onMove(float moveX, float moveY);
}
