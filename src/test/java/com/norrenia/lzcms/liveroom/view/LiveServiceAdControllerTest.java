package com.norrenia.lzcms.liveroom.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.LscmsScreens;
import com.norrenia.lzcms.liveroom.R;
import com.norrenia.lzcms.liveroom.view.adwareVIew.VideoAdwarePlayView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live-room ads as the lscms app hands them to the player (its AppLiveServiceADHelper, from
 * the content server): the start ad gives way to the video, which has no corners ad; a pause shows
 * the pause ad, whose tap is counted by the server and opens its link. The start ad of a channel
 * is MainTabActivityTest's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LiveServiceAdControllerTest {

    @Test
    public void startAdGivesWayAndThePauseAdIsCountedAndOpensItsLink() throws Exception {
        final ContentServer server = LscmsScreens.startServer();
        try {
            // A pause ad shows only with a picture, which the seed's has not.
            server.find("public_ads", "id", 3).getJSONArray("ad_items").getJSONObject(0).put("picture_url", "/uploads/pause.png");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/news.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
            Activity activity = Robolectric.setupActivity(Activity.class);
            VideoAdwarePlayView player = new VideoAdwarePlayView(activity);
            activity.setContentView(player);
            final List<Long> prepared = new ArrayList<Long>();
            player.setPreparedListener(new VideoAdwarePlayView.OnPreparedListener() {
                @Override
                public void preparedlistener(IMediaPlayer mp) {
                    prepared.add(mp.getDuration());
                }
            });
            player.startplay("/sdcard/news.mp4", false, null);

            final View startAd = player.findViewById(R.id.video_start_ad_layout);
            LscmsScreens.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return startAd.getVisibility() == View.VISIBLE;
                }
            });
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(View.GONE, startAd.getVisibility());
            assertEquals(60000L, (long) prepared.get(0));
            assertTrue(player.isPlaying());
            assertEquals(View.GONE, player.findViewById(R.id.corners_ad_layout).getVisibility());

            player.pause();
            assertEquals(View.VISIBLE, player.findViewById(R.id.pause_ad_layout).getVisibility());
            player.findViewById(R.id.pause_ad_image).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            WhiteTopBarActivity page = Robolectric.buildActivity(WhiteTopBarActivity.class, opened).setup().get();
            assertTrue(shadowOf(LscmsScreens.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().endsWith("/share/ad/31"));
            LscmsScreens.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return server.where("public_ad_clicks", "ad_id", 3).size() == 1;
                }
            });
            JSONObject click = server.find("public_ad_clicks", "ad_id", 3);
            assertEquals(31, click.getLong("content_id"));
            assertEquals(9, click.getInt("style"));
        } finally {
            server.stop();
        }
    }
}
