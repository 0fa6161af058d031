/*
 * Opens the full-screen player directly, with "url" and "title" extras. The media shadow is told
 * the url plays for 30000 ms with no preparation delay. The test checks that the screen plays full
 * screen, shows the title, opens the share dialog from the forward button and finishes on the
 * return button.
 */
package com.norrenia.wscms.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.norrenia.wscms.AppJobTest;
import com.norrenia.wscms.R;
import com.norrenia.wscms.util.AndroidShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailFullScreenPlayerActivityTest {

    @Test
    public void playsTheArticleVideoFullScreenUnderItsTitleWithItsShare() throws Exception {
        AppJobTest.newProcess();
        String url = "http://127.0.0.1/sites/default/files/news.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailFullScreenPlayerActivity.class)
                .putExtra("url", url).putExtra("title", "文山新闻");
        NewsDetailFullScreenPlayerActivity act = Robolectric.buildActivity(NewsDetailFullScreenPlayerActivity.class, intent)
                .setup().get();
        // Idling the main looper lets the player prepare and start before isPlaying is read.
        shadowOf(Looper.getMainLooper()).idle();
        CustomVideoView video = (CustomVideoView) act.findViewById(R.id.news_detail_video_player);
        assertTrue(video.isPlaying());
        assertTrue(video.isFullScreen());

        BaseVideoController bar = video.getMediaPlayerController();
        // The control bar is shown before the title view is read.
        bar.show(0);
        assertEquals("文山新闻", ((TextView) act.findViewById(R.id.video_title)).getText().toString());

        // The share dialog is AndroidShareTest's.
        bar.findViewById(R.id.mc_forward).performClick();
        // The forward button must both create an AndroidShare dialog and show it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AndroidShare && ShadowDialog.getLatestDialog().isShowing());
        // The dialog is dismissed before the return button is tapped.
        ShadowDialog.getLatestDialog().dismiss();

        act.findViewById(R.id.video_return).performClick();
        assertTrue(act.isFinishing());
    }
}
