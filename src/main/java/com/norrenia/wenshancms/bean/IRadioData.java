/*
 * Read-only contract for a radio entry, with playback state codes from STATE_INIT to STATE_STOP.
 */
package com.norrenia.wenshancms.bean;

public interface IRadioData {

    /**
     * getRadioStatus returns one of these four codes.
     */
    int STATE_INIT = 0;
    int STATE_PREPARING = 1;
    int STATE_PLAYING = 2;
    int STATE_STOP = 3;

    String getRadioName();

    String getRadioImage();

    String getWebLink();

    boolean isAd();

    int getRadioStatus();

}
