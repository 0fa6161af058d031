/*
 * Opens TVAndAudioFragment inside the shared fragment host through WenshanScreens.host, with a
 * connected Wi-Fi network set before the fragment is created. stream registers a server file with
 * ShadowMediaPlayer so the players can prepare it. The TV test picks a channel from the grid,
 * checks the player list and the channel strip, then closes the player. The radio test switches to
 * the audio tab, starts and stops the first channel, and taps the page's ad row, which starts the
 * web fragment with the ad's URL.
 */
package com.norrenia.wenshancms.frag;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.lscms.app.LscmsScreens;
import com.norrenia.videoijkplayer.VideoPlayView;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.WenshanScreens;
import com.norrenia.wenshancms.bean.IRadioData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import static com.norrenia.lscms.app.LscmsScreens.find;
import static com.norrenia.lscms.app.LscmsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The TV and radio page (no code hosts it: it opens in the shared fragment host), on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TVAndAudioFragmentTest {
    private WenshanScreens s;
    private AppCompatActivity act;

    @Before
    public void setUp() throws Exception {
        s = new WenshanScreens();
        // Set before host() so the fragment already sees Wi-Fi when it is created.
        shadowOf((ConnectivityManager) s.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        act = s.host(TVAndAudioFragment.class.getName(), null);
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    private String stream(String name) {
        // The URL must equal the one the player opens, because ShadowMediaPlayer looks up media
        // info by data source; it is built from the server's actual port.
        String url = "http://127.0.0.1:" + s.server.getPort() + "/sites/default/files/" + name;
        // 60000 ms long, prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return url;
    }

    @Test
    public void tvChannelFromTheGridPlaysWithTheChannelStripAndGoesBack() throws Exception {
        stream("wstv2.m3u8");
        final GridView grid = (GridView) act.findViewById(R.id.tv_grid_view);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // Position 1 picks the second of the three channels.
        grid.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView player = find(act.findViewById(R.id.bar_content), RecyclerView.class);
        // The player view is created asynchronously, so the wait checks that it exists before
        // asking whether it plays.
        waitFor(() -> find(player, VideoPlayView.class) != null && find(player, VideoPlayView.class).isPlay());
        assertEquals(2, player.getAdapter().getItemCount());
        // The grid is hidden while the player is shown.
        assertFalse(grid.isShown());
        RecyclerView strip = (RecyclerView) act.findViewById(R.id.video_recycler_view);
        // The strip under the player lists all three channels.
        assertEquals(3, strip.getAdapter().getItemCount());
        LscmsScreens.screenshot(act, "wenshan_tv_player");

        // The same view is kept so that, after closing, the check is on the player that was
        // playing.
        VideoPlayView video = find(player, VideoPlayView.class);
        act.findViewById(R.id.item_close_act_img).performClick();
        waitFor(grid::isShown);
        assertFalse(video.isPlay());
    }

    @Test
    public void radioPlaysTheTappedChannelAndItsAdOpensItsPage() throws Exception {
        stream("wsfm958.mp3");
        act.findViewById(R.id.audio_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pull-to-refresh view wraps a ListView whose header rows shift positions, so the
        // inner list and its HeaderViewListAdapter are used.
        final ListView list = find(act.findViewById(R.id.bar_content), PullToRefreshListView.class).getRefreshableView();
        final HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        // two channels, then the radio page's ad
        waitFor(() -> rows.getWrappedAdapter().getCount() == 3);
        final IRadioData first = (IRadioData) rows.getWrappedAdapter().getItem(0);
        // Click positions count header rows, so each one is offset by the header count, while the
        // id is the wrapped index.
        final int top = list.getHeaderViewsCount();
        list.performItemClick(null, top, 0);
        waitFor(() -> first.getRadioStatus() == IRadioData.STATE_PLAYING);
        LscmsScreens.screenshot(act, "wenshan_radio");
        // A second tap on the playing channel stops it at once.
        list.performItemClick(null, top, 0);
        assertEquals(IRadioData.STATE_STOP, first.getRadioStatus());

        // The ad is the third wrapped row, after the two channels.
        list.performItemClick(null, top + 2, 2);
        Intent ad = s.next();
        assertEquals(BaseAndroidWebFragment.class.getName(), ad.getStringExtra(WhiteTopBarActivity.KEY_FRAGMENT_NAME));
        // The ad opens as a web fragment whose URL points at the node on the same server.
        assertEquals("http://127.0.0.1:" + s.server.getPort() + "/node/3", ad.getStringExtra(BaseAndroidWebFragment.KEY_WEB_URL));
    }
}
