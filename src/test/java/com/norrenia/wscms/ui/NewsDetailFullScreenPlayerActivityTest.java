package com.norrenia.wscms.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrenia.wscms.AppJobTest;
import com.norrenia.wscms.R;
import com.norrenia.wscms.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailFullScreenPlayerActivityTest {

    @Test
    public void playsTheArticleVideoAndSharesItThroughTheShareDialog() throws Exception {
        AppJobTest.newProcess();
        String url = "http://127.0.0.1/sites/default/files/news.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailFullScreenPlayerActivity.class)
                .putExtra("url", url).putExtra("title", "文山新闻");
        NewsDetailFullScreenPlayerActivity act = Robolectric.buildActivity(NewsDetailFullScreenPlayerActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CustomVideoView video = (CustomVideoView) act.findViewById(R.id.news_detail_video_player);
        assertTrue(video.isPlaying());
        assertTrue(video.isFullScreen());

        BaseVideoController bar = video.getMediaPlayerController();
        bar.show(0);
        assertEquals("文山新闻", ((TextView) act.findViewById(R.id.video_title)).getText().toString());

        bar.findViewById(R.id.mc_forward).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        ViewGroup list = (ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView target = (TextView) list.getChildAt(i);
            if (target.getText().toString().equals(act.getString(R.string.share_wechat)))
                target.performClick();
        }
        assertFalse(share.isShowing());
        // The share goes to WeChat (a stand-in that answers as a user who cancels) on a worker thread.
        Intent answer = null;
        for (long end = System.currentTimeMillis() + 30000; answer == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(SendMessageToWX.COMMAND_SENDMESSAGE_TO_WX, answer.getIntExtra("_wxapi_command_type", 0));

        // Closing the dialog lets the next share open one again.
        bar.findViewById(R.id.mc_forward).performClick();
        assertNotSame(share, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        act.findViewById(R.id.video_return).performClick();
        assertTrue(act.isFinishing());
    }
}
