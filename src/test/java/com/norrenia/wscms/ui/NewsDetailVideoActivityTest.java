/*
 * Runs NewsDetailVideoActivity against a fresh content server for each test. A news node with a
 * video field is added, its file url is registered with the media shadow, and the screen is opened
 * with the extras the news list passes. The test checks that the video plays inline and that the
 * full-screen button stops it. The button must also start NewsDetailFullScreenPlayerActivity with
 * the same url and the article title.
 */
package com.norrenia.wscms.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.lscms.app.LscmsScreens;
import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.WscmsStart;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An article with a video, opened as the news list opens it (the article's text and comments are NewsJobsTest's). */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailVideoActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server and data.
     */
    private ContentServer server;
    private App app;

    @Before
    public void setUp() throws Exception {
        server = WscmsStart.startServer();
        app = App.getInstance();
        app.Init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the article as the news list does and waits until it is shown. */
    private NewsDetailVideoActivity open(int nid) throws Exception {
        // Extra keys are matched as exact strings, so these names must stay as the activity reads
        // them. index is the node id; pos, cloumnType and commenNumber carry fixed values.
        Intent intent = new Intent(app, NewsDetailVideoActivity.class)
                .putExtra("index", nid).putExtra("pos", 3).putExtra("cloumnType", 1).putExtra("commenNumber", 0);
        NewsDetailVideoActivity act = Robolectric.buildActivity(NewsDetailVideoActivity.class, intent).setup().get();
        TextView time = (TextView) act.findViewById(R.id.news_article_time);
        // The time field fills only once the node has loaded, which marks the screen as shown.
        LscmsScreens.waitFor(() -> time.getText().length() > 0);
        return act;
    }

    @Test
    public void playsTheArticleVideoAndOpensItFullScreen() throws Exception {
        server.add("node", new JSONObject().put("nid", 500).put("type", "news").put("title", "视频新闻")
                .put("created", 1700000000).put("body", "<p>有视频的新闻。</p>").put("video", "news500.mp4"));
        // The url is built from the server's port, the files path and the node's video name. It
        // must equal the url the screen gives the player; otherwise the shadow has no media info
        // and playback fails, as in LiveVideoDetailActivityTest's failure case.
        String url = "http://127.0.0.1:" + server.getPort() + "/sites/default/files/news500.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(30000, 0));
        NewsDetailVideoActivity act = open(500);

        ViewGroup container = (ViewGroup) act.findViewById(R.id.news_article_video);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The video view is the container's first child.
        CustomVideoView video = (CustomVideoView) container.getChildAt(0);
        // Idling lets the inline player prepare and start before isPlaying is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());
        video.getMediaPlayerController().show(0);
        // The full-screen button is looked up from the activity, after the bar has been shown.
        act.findViewById(R.id.mc_fullscreen).performClick();
        Intent full = shadowOf(act).getNextStartedActivity();
        // Handing over to the full-screen player pauses the inline video.
        assertFalse(video.isPlaying());
        assertEquals(NewsDetailFullScreenPlayerActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(url, full.getStringExtra("url"));
        assertEquals("视频新闻", full.getStringExtra("title"));
    }
}
