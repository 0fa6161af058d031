/*
 * Contract for one timed step applied to a GestureImageView; FlingAnimation implements it.
 */
package com.norrenia.wscms.util.imgelookup;

public interface Animation {
    public boolean update(GestureImageView view, long deltaTimeMillis);
}
