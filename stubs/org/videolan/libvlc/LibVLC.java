/*
 * Stand-in for the old libvlc 2.x Android API (org.videolan.libvlc.LibVLC), a video renderer that
 * no registry serves. It decodes nothing: it only keeps the surface and the player that the view
 * attaches, so the code around it runs.
 */
package org.videolan.libvlc;

import android.view.Surface;

public class LibVLC {
    private Surface mSurface;
    private IVideoPlayer mVideoPlayer;

    public void attachSurface(Surface surface, IVideoPlayer player) {
        mSurface = surface;
        mVideoPlayer = player;
    }

    public void detachSurface() {
        mSurface = null;
        mVideoPlayer = null;
    }
}
