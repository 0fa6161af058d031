package com.norrenia.lzcms.liveroom.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Plays the videos of a video ad one after another.
 */
public class LiveServiceVideoPlayer extends FrameLayout {

    public LiveServiceVideoPlayer(Context context) {
        super(context);
    }

    /** One video of an ad: its id, length in milliseconds and address. */
    public static class VideoData {
        public long id;
        public long duration;
        public String videoUrl;

        public VideoData() {
        }

        public VideoData(long id, long duration, String videoUrl) {
            this.id = id;
            this.duration = duration;
            this.videoUrl = videoUrl;
        }
    }
}
