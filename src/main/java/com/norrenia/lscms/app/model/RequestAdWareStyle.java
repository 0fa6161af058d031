package com.norrenia.lscms.app.model;

/**
 * Where an ad is shown; the server files each ad under one of these styles.
 */
public enum RequestAdWareStyle {
    /**
     * Each style is a place in the live player; a new place needs its own constant.
     */
    STYLE_LIVE_HEADER, STYLE_LIVE_PAUSE
}
