package com.norrenia.wscms.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.wscms.App;
import com.norrenia.wscms.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsDetailVideoActivityTest {
    private ContentServer server;
    private App app;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        app = App.getInstance();
        app.getSharedPreferences(App.PREFS_SERVER, 0).edit().putInt(App.KEY_PORT, server.getPort()).commit();
        app.Init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the article as the news list does and waits until it is shown. */
    private NewsDetailVideoActivity open(int nid) throws Exception {
        Intent intent = new Intent(app, NewsDetailVideoActivity.class)
                .putExtra("index", nid).putExtra("pos", 3).putExtra("cloumnType", 1).putExtra("commenNumber", 0);
        NewsDetailVideoActivity act = Robolectric.buildActivity(NewsDetailVideoActivity.class, intent).setup().get();
        TextView time = (TextView) act.findViewById(R.id.news_article_time);
        for (long end = System.currentTimeMillis() + 30000; time.getText().length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return act;
    }

    @Test
    public void showsTheStoredArticleOpensItsCommentsAndReturnsTheirCount() throws Exception {
        server.add("comment", new JSONObject().put("cid", 1).put("nid", 2));
        server.add("comment", new JSONObject().put("cid", 2).put("nid", 2));
        NewsDetailVideoActivity act = open(2);

        assertEquals("要闻第2条", ((TextView) act.findViewById(R.id.news_article_title)).getText().toString());
        assertEquals("要闻第2条的正文。", ((TextView) act.findViewById(R.id.news_article_body)).getText().toString());
        ViewGroup images = (ViewGroup) act.findViewById(R.id.news_article_images);
        assertEquals(1, images.getChildCount());
        assertTrue(app.isRead(2));
        for (long end = System.currentTimeMillis() + 30000; ((ImageView) images.getChildAt(0)).getDrawable() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        screenshot(act, "news_detail_article.png");

        act.findViewById(R.id.news_article_comments).performClick();
        Intent comments = shadowOf(act).getNextStartedActivity();
        assertEquals("com.norrenia.wscms.ui.CommentsActivity", comments.getComponent().getClassName());
        assertEquals(2, comments.getIntExtra("commentsId", 0));

        act.findViewById(R.id.screen_return_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(2, shadowOf(act).getResultIntent().getIntExtra("cid", -1));
        assertEquals(3, shadowOf(act).getResultIntent().getIntExtra("pos", -1));
    }

    @Test
    public void playsTheArticleVideoAndOpensItFullScreen() throws Exception {
        server.add("node", new JSONObject().put("nid", 500).put("type", "news").put("title", "视频新闻")
                .put("created", 1700000000).put("body", "<p>有视频的新闻。</p>").put("video", "news500.mp4"));
        String url = "http://127.0.0.1:" + server.getPort() + "/sites/default/files/news500.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(30000, 0));
        NewsDetailVideoActivity act = open(500);

        ViewGroup container = (ViewGroup) act.findViewById(R.id.news_article_video);
        assertEquals(View.VISIBLE, container.getVisibility());
        CustomVideoView video = (CustomVideoView) container.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());
        video.getMediaPlayerController().show(0);
        act.findViewById(R.id.mc_fullscreen).performClick();
        Intent full = shadowOf(act).getNextStartedActivity();
        assertFalse(video.isPlaying());
        assertEquals(NewsDetailFullScreenPlayerActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(url, full.getStringExtra("url"));
        assertEquals("视频新闻", full.getStringExtra("title"));
    }

    static void screenshot(Activity act, String name) throws Exception {
        View root = act.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
