/*
 * Contract for a TV channel entry whose selected flag is also writable.
 */
package com.norrenia.wenshancms.bean;

public interface ITVData {
    String getTVName();

    String getTVThumb();

    long getId();

    String getTVVideoUrl();

    boolean isSelected();

    void setSelected(boolean selected);
}
