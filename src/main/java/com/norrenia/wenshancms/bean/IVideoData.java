/*
 * Read-only contract for video playback: URL, live flag, error-restart flag, thumbnail and intro.
 */
package com.norrenia.wenshancms.bean;

public interface IVideoData {

    String getVideoUrl();

    boolean isLiveData();

    boolean isRestartOnError();

    String getVideoThumb();

    String getVideoIntro();

    boolean isVisibleBackView();
}
