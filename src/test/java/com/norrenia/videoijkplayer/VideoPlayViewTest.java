package com.norrenia.videoijkplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article video as the news details list plays it: start(url, isLive) after the network
 * check, completion and error told to its listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayViewTest {

    @Test
    public void playsAfterTheMobileNetworkIsAcceptedAndReportsCompletionAndErrors() {
        String clip = "http://127.0.0.1/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity activity = Robolectric.setupActivity(Activity.class);
        VideoPlayView view = new VideoPlayView(activity);
        activity.setContentView(view);
        final List<String> events = new ArrayList<>();
        view.setCompletionListener(new VideoPlayView.CompletionListener() {
            @Override
            public void completion(IMediaPlayer mp) {
                events.add("completion");
            }
        });
        view.setErrorListener(new VideoPlayView.OnErrorListener() {
            @Override
            public boolean errorListener(IMediaPlayer mp) {
                events.add("error");
                return false;
            }
        });

        view.start(clip, false);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(view.isPlay());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(view.isPlay());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("completion", events.get(0));

        // Asked once: the next video plays at once; one that can't be played reports an error.
        view.start("http://127.0.0.1/missing.mp4", false);
        shadowOf(getMainLooper()).idle();
        assertEquals(ask, ShadowAlertDialog.getLatestDialog());
        assertEquals("error", events.get(1));
        assertFalse(view.isPlay());
    }
}
