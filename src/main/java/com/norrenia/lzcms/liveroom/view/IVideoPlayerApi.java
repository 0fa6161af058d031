package com.norrenia.lzcms.liveroom.view;

/**
 * What a live-room controller asks of the player under it, and what it is told in turn.
 */
public interface IVideoPlayerApi {
    boolean isPlaying();

    void switchScreen(boolean isFull);

    /** Whether a recording (not a live stream) is playing, which can be sought. */
    boolean isInPlayBackStatus();

    long getCurrentPosition();

    long getDuration();

    int getBufferPercentage();

    /**
     * In VideoAdwarePlayView, time is in milliseconds, the same unit as getCurrentPosition.
     */
    void seekTo(int time);

    void start();

    void restart();

    void pause();

    void stop();

    void release();
}
