package com.norrenia.videoijkplayer.media;

import android.view.View;
import android.widget.MediaController;

/**
 * A controller layer over a video player view: shown and hidden over its anchor, driving the
 * player through MediaPlayerControl.
 */
public interface IMediaController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    /**
     * These methods match those of android.widget.MediaController.
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show(int timeout);

    void show();

    void showOnce(View view);
}
