/*
 * Stand-in for the old libvlc 2.x Android API (org.videolan.libvlc.IVideoPlayer): what a video
 * view implements so that the renderer can size its surface.
 */
package org.videolan.libvlc;

import android.view.Surface;

public interface IVideoPlayer {
    void setSurfaceLayout(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);

    int configureSurface(Surface surface, int width, int height, int hal);

    void eventHardwareAccelerationError();
}
