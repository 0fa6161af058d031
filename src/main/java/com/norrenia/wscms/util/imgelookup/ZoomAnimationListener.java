/*
 * Callbacks for each zoom step, with its scale and focus point, and for its completion.
 */
package com.norrenia.wscms.util.imgelookup;

public interface ZoomAnimationListener {
    void onZoom(float scaleFactor, float focusX, float focusY);

    void onComplete();
}
