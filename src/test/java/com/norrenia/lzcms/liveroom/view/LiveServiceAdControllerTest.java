package com.norrenia.lzcms.liveroom.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.lzcms.liveroom.R;
import com.norrenia.lzcms.liveroom.business.AppManager;
import com.norrenia.lzcms.liveroom.business.BaseLiveAppAD;
import com.norrenia.lzcms.liveroom.business.BaseLiveServiceADGetter;
import com.norrenia.lzcms.liveroom.model.AD;
import com.norrenia.lzcms.liveroom.view.adwareVIew.VideoAdwarePlayView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live-room ads as the player runs them: the app's IAppAD (a BaseLiveAppAD over a
 * BaseLiveServiceADGetter, as AppLiveServiceADHelper is) hands a start video ad, a pause ad and a
 * corners ad to the LiveServiceAdController of a VideoAdwarePlayView.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveServiceAdControllerTest {

    static class RoomAD extends BaseLiveAppAD {
        final List<String> clicks = new ArrayList<String>();

        @Override
        public BaseLiveServiceADGetter getServiceADGetter() {
            return new BaseLiveServiceADGetter() {
                @Override
                public List<AD> getVideoStartADInfoByNet(long showId) {
                    ILiveServiceAD.ADVideo video = new ILiveServiceAD.ADVideo(7, "http://ads.example/7");
                    video.setDuration(3000);
                    video.setVideoData(Collections.singletonList(new LiveServiceVideoPlayer.VideoData(70, 3000, "/sdcard/ad7.mp4")));
                    return new ArrayList<AD>(Collections.singletonList(video));
                }

                @Override
                public ILiveServiceAD.ADImage getPauseADInfoByNet(long showId) {
                    return new ILiveServiceAD.ADImage(8, "http://ads.example/8", "/sdcard/pause8.png");
                }

                @Override
                public ILiveServiceAD.ADImage getCornersADInfoByNet(long showId) {
                    return new ILiveServiceAD.ADImage(9, "http://ads.example/9", "/sdcard/corner9.png");
                }
            };
        }

        @Override
        public void onADClicked(AD ad, int style) {
            clicks.add(ad.getId() + ":" + style);
        }
    }

    @After
    public void tearDown() {
        AppManager.getInstance().setAppAD(null);
    }

    @Test
    public void startAdPlaysThenGivesWayAndTappedAdsOpenTheirLinks() throws Exception {
        RoomAD roomAD = new RoomAD();
        AppManager.getInstance().setAppAD(roomAD);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/ad7.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/news.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity activity = Robolectric.setupActivity(Activity.class);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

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

        View startAd = player.findViewById(R.id.video_start_ad_layout);
        for (long end = System.currentTimeMillis() + 30000; startAd.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, startAd.getVisibility());
        assertEquals("3s 后关闭广告", ((TextView) player.findViewById(R.id.ad_time_note_text)).getText().toString());
        assertTrue(player.isPlaying());
        assertTrue(prepared.isEmpty());

        startAd.performClick();
        assertEquals(Arrays.asList("7:1001"), roomAD.clicks);
        assertOpened(activity, "http://ads.example/7");

        // The ad video ends: the ad layer goes, the news video plays with the corners ad over it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, startAd.getVisibility());
        assertEquals(Arrays.asList(60000L), prepared);
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.corners_ad_layout).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.pause_ad_layout).getVisibility());

        player.pause();
        assertEquals(View.VISIBLE, player.findViewById(R.id.pause_ad_layout).getVisibility());
        player.findViewById(R.id.pause_ad_image).performClick();
        assertEquals(Arrays.asList("7:1001", "8:1002"), roomAD.clicks);
        assertOpened(activity, "http://ads.example/8");
    }

    private static void assertOpened(Activity activity, String link) {
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WhiteTopBarActivity.class.getName(), opened.getComponent().getClassName());
        WhiteTopBarActivity page = Robolectric.buildActivity(WhiteTopBarActivity.class, opened).setup().get();
        assertEquals(link, shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = findWebView(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }
}
