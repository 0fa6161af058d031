/*
 * Callbacks for position, scale, and touch angle and distance changes.
 */
package com.norrenia.wscms.util.imgelookup;

public interface GestureImageViewListener {
    void onPosition(float x, float y);

    void onScale(float scale);

    void onTouch(float angle, float distance);
}
