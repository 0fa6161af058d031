/*
 * Plays a live channel in LiveVideoDetailActivity under Robolectric's media player shadow, without
 * a content server. One test registers media info for the channel url so playback starts, then
 * drives pause and full screen from the control bar. The other leaves its url unregistered, so the
 * shadow player fails and the screen reports the channel by name.
 */
package com.norrenia.wscms.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.norrenia.wscms.R;
import com.norrenia.wscms.business.LiveEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoDetailActivityTest {

    /**
     * Builds a channel with a fixed name and the given url, passes it as the "live" extra and runs
     * the activity through setup. The main looper is then idled so posted work, such as preparing
     * the player, runs before the screen is returned.
     */
    private LiveVideoDetailActivity open(String url) {
        LiveEntity.LiveChannel channel = new LiveEntity.LiveChannel();
        channel.channelName = "文山新闻";
        channel.url = url;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVideoDetailActivity.class).putExtra("live", channel);
        LiveVideoDetailActivity act = Robolectric.buildActivity(LiveVideoDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    @Test
    public void channelPlaysAndItsControlBarDrivesThePlayer() {
        String url = "http://127.0.0.1/live/1.m3u8";
        // The media info gives a duration of 600000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        LiveVideoDetailActivity act = open(url);
        CustomVideoView video = (CustomVideoView) act.findViewById(R.id.videoView);
        assertTrue(video.isPlaying());

        // A single down touch on the video is enough to bring up the control bar.
        video.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        BaseVideoController bar = video.getMediaPlayerController();
        assertTrue(bar.isShowing());
        bar.findViewById(R.id.mc_pause).performClick();
        assertFalse(video.isPlaying());

        bar.findViewById(R.id.mc_fullscreen).performClick();
        assertTrue(video.isFullScreen());
        // Going full screen also requests landscape orientation.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
    }

    @Test
    public void aChannelThatCannotPlayIsReported() {
        // No media info is registered for this url, which is what makes playback fail.
        open("http://127.0.0.1/live/gone.m3u8");
        assertEquals("文山新闻播放失败", ShadowToast.getTextOfLatestToast());
    }
}
