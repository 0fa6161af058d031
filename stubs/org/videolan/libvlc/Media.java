/*
 * Stand-in for the old libvlc 2.x Android API (org.videolan.libvlc.Media): a media location.
 * Nothing is read from it, so parsing finds no length.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    final Uri mUri;

    public Media(LibVLC libVLC, Uri uri) {
        mUri = uri;
    }

    public void parse() {
    }

    public void release() {
    }
}
