package com.norrenia.selectedmedia.activity;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * The video picker: the image picker over the videos on the device, with the same extras and
 * result.
 */
public class VideoFragmentActivity extends ImageFragmentActivity {

    @Override
    protected Uri getMediaUri() {
        // Queries the videos on shared external storage instead of the images; every other
        // behaviour is inherited.
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String getMediaName() {
        return "视频";
    }
}
