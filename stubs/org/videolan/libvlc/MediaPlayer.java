/*
 * Stand-in for the old libvlc 2.x Android API (org.videolan.libvlc.MediaPlayer). It renders
 * nothing: it keeps the media, the play/pause/stop state and the position, and sends the
 * matching events through EventHandler.
 */
package org.videolan.libvlc;

public class MediaPlayer {
    private Media mMedia;
    private boolean mPlaying;
    private boolean mVideoTrack = true;
    private float mPosition;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setMedia(Media media) {
        mMedia = media;
        mPosition = 0;
    }

    public void play() {
        if (mMedia == null || mPlaying)
            return;
        mPlaying = true;
        EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying);
    }

    public void pause() {
        if (!mPlaying)
            return;
        mPlaying = false;
        EventHandler.getInstance().callback(EventHandler.MediaPlayerPaused);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void release() {
        if (mMedia != null)
            EventHandler.getInstance().callback(EventHandler.MediaPlayerStopped);
        mPlaying = false;
        mMedia = null;
    }

    public void setVideoTrackEnabled(boolean enabled) {
        mVideoTrack = enabled;
    }

    /** Length in ms; a stream whose length is not known has 0. */
    public long getLength() {
        return 0;
    }

    /** Position from 0 to 1. */
    public float getPosition() {
        return mPosition;
    }

    /**
     * Playback is not moved here, unlike libvlc, where setting the position seeks the media.
     */
    public void setPosition(float position) {
        mPosition = Math.max(0f, Math.min(1f, position));
    }

    /**
     * Gives 0 while paused here; libvlc keeps reporting the set speed, 1 by default.
     */
    public float getRate() {
        return mPlaying ? 1f : 0f;
    }
}
