package com.norrenia.lzcms.liveroom.business;

/**
 * What the app that runs the live-room library tells it; kept in AppManager.
 */
public interface IApp {
    /** The base address of the app's mobile web pages. */
    String getMobileWebUrl();
}
