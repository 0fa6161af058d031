/*
 * Robolectric tests drive the app's video screens against a local content server that each test
 * starts afresh. setUp starts the server and registers a create listener that collects every
 * shadow media player, before AppJobTest.newProcess runs; tearDown stops the server. The helpers
 * register stream info for stored files and find the source a started player plays. They also
 * wait, through WscmsStart.until, for fragments, list rows, prompts and titles, and they build
 * whichever activity the last started intent names. Each test launches the columns screen or a
 * single screen, clicks its way to a player, then asserts on players, dialogs, toasts and the rows
 * the server stored.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrenia.contentserver.ContentServer;
import com.norrenia.wscms.App;
import com.norrenia.wscms.AppJobTest;
import com.norrenia.wscms.R;
import com.norrenia.wscms.WscmsStart;
import com.norrenia.wscms.business.LiveEntity.LiveChannel;
import com.norrenia.wscms.util.AndroidShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video jobs from the start: live TV and radio, on-demand video, news video, downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WscmsStart.RealTabHost.class, WscmsStart.RealTabSpec.class})
public class VideoJobsTest {
    // The message the login prompt shows on the live TV and on-demand screens; the radio screen's
    // prompt is a different text, which its test spells out.
    private static final String NOT_LOGGED_IN = "未登录，是否现在登录.....？";
    // Started in setUp and stopped in tearDown; stream reads its port, and tests query its stored
    // tables through where and list.
    private ContentServer server;
    // Filled by the create listener with each player the app creates; JUnit makes a new instance
    // per test, so each test starts with it empty.
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void setUp() throws Exception {
        // The server must run before stream is called, because stream builds its addresses from
        // the server's port.
        server = WscmsStart.startServer();
        // Registered before any screen launches, so players the app creates are caught from the
        // start.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AppJobTest.newProcess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A stored file as the device's player finds it at that host: a ten-minute stream. */
    private DataSource stream(String host, String file) {
        DataSource source = DataSource.toDataSource("http://" + host + ":" + server.getPort() + "/sites/default/files/" + file);
        // MediaInfo takes a duration of 600000 ms, ten minutes, and a preparation delay of 0, so
        // the shadow player prepares at once.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(600000, 0));
        return source;
    }

    /** What a started player plays, or null. */
    private DataSource playing() {
        // Only a player in the STARTED state counts, so a paused player makes this return null, as
        // the radio test checks after its first pause click.
        for (ShadowMediaPlayer p : players)
            if (p.getState() == ShadowMediaPlayer.State.STARTED) return p.getDataSource();
        return null;
    }

    // Switches the pager without smooth scrolling, then waits for a fragment of the type that has
    // a view. The lambda returns the result of page.add, true, which both ends the wait and keeps
    // the fragment; null comes back only if the wait ends without a match.
    private static <T extends Fragment> T page(ColumnsActivity act, int index, Class<T> type) throws Exception {
        act.getViewPager().setCurrentItem(index, false);
        List<T> page = new ArrayList<T>();
        WscmsStart.until(() -> {
            for (Fragment f : act.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) return page.add(type.cast(f));
            return false;
        });
        return page.isEmpty() ? null : page.get(0);
    }

    /** The pull-to-refresh list of that id under the view, once it holds n rows and has laid them out. */
    private static ListView rows(View root, int id, int n) throws Exception {
        // getRefreshableView unwraps the plain ListView inside the pull-to-refresh widget.
        ListView list = ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
        // Header and footer rows are not counted, e.g. a count of 12 with one header and one
        // footer is 10 rows; waiting for layout and children lets callers use getChildAt right
        // away.
        WscmsStart.until(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= n
                && !list.isLayoutRequested() && list.getChildCount() > 0);
        return list;
    }

    private static <T> T opened(android.app.Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call checks the
        // start that follows the previous one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The same intent is handed to the built activity, so its extras reach the screen as the
        // app sent them.
        return type.cast(Robolectric.buildActivity(type.asSubclass(android.app.Activity.class), next).setup().get());
    }

    private static String prompt() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert exists or the latest one is dismissed, so dismissing lets a later
        // wait see a fresh prompt.
        return d != null && d.isShowing() ? shadowOf(d).getMessage().toString() : null;
    }

    /** Whether the busy prompt was shown at any time in the test. */
    static boolean busyPromptShown() {
        // Scans every dialog shown in the test rather than the latest one, so a prompt that
        // appeared and closed still counts.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs())
            if (shown instanceof AlertDialog
                    && "网络繁忙，是否重新加载数据.....？".equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))) return true;
        return false;
    }

    private static void logIn() throws Exception {
        // Logs in through the account API directly, so later clicks find a user without going
        // through a login screen.
        App.getInstance().getApi().getAccountApi().login("wenshan", "wenshan123");
    }

    /** Runs until the video screen shows its video's title. */
    private static void loaded(DemandVideoActivity player) throws Exception {
        // An empty title means the screen's data has not arrived yet.
        WscmsStart.until(() -> ((TextView) player.findViewById(R.id.video_title)).length() > 0);
    }

    /** Runs until the prompt shows, which the answer of a worker thread brings. */
    private static void prompted(String message) throws Exception {
        // The assert after the wait reports the actual message if the wait ends without a match.
        WscmsStart.until(() -> message.equals(prompt()));
        assertEquals(message, prompt());
    }

    /** Runs until a player plays the source. */
    private void plays(DataSource source) throws Exception {
        WscmsStart.until(() -> source.equals(playing()));
        assertEquals(source, playing());
    }

    @Test
    public void liveTvPlaysThePickedChannelWhichIsFavouredLikedSharedAndShownFullScreen() throws Exception {
        // The first channel's stream is registered too, so the player knows every address the list
        // may hand it.
        stream("127.0.0.1", "wstv1.m3u8");
        DataSource second = stream("127.0.0.1", "wstv2.m3u8");
        ColumnsActivity act = (ColumnsActivity) WscmsStart.launch();
        LiveFragment live = page(act, 3, LiveFragment.class);
        WscmsStart.run(300);
        ListView list = rows(live.getChildFragmentManager().findFragmentByTag("LiveVideoSubFragment").getView(), R.id.listLive, 2);
        ImageView thumb = (ImageView) list.getChildAt(1).findViewById(R.id.thumbnailImageView);
        // Waits for the first channel row's thumbnail to load before clicking, since the list's
        // first child is its header.
        WscmsStart.until(() -> thumb.getDrawable() instanceof BitmapDrawable);
        CustomVideoView player = (CustomVideoView) act.findViewById(R.id.live_video_player);
        // Position 2 is the second channel, because position 0 is the header.
        shadowOf(list).performItemClick(2); // the second channel: the list's first row is its header
        plays(second);
        assertTrue(player.isPlaying());

        // A favourite is refused with the login prompt until a user is logged in; then it is stored once.
        View favourite = list.getChildAt(2).findViewById(R.id.Favorites);
        favourite.performClick();
        prompted(NOT_LOGGED_IN);
        logIn();
        favourite.performClick();
        WscmsStart.until(() -> "电视收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("电视收藏成功！", ShadowToast.getTextOfLatestToast());
        favourite.performClick();
        WscmsStart.until(() -> "该电视已被收藏！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该电视已被收藏！", ShadowToast.getTextOfLatestToast());
        // Exactly one flag row for entity 202 proves the repeated click stored nothing more.
        assertEquals(1, server.where("flag", "entity_id", 202).size());

        // Full screen brings the bar with like and share; back leaves full screen first.
        player.getMediaPlayerController().show(0);
        player.getMediaPlayerController().findViewById(R.id.mc_fullscreen).performClick();
        assertTrue(player.isFullScreen());
        player.getMediaPlayerController().findViewById(R.id.mc_like).performClick();
        WscmsStart.until(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // The vote table keys the channel by the string "202", while the flag table used the
        // number.
        assertEquals(1, server.where("vote", "id", "202").size());
        player.getMediaPlayerController().findViewById(R.id.mc_forward).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AndroidShare && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // True means back was consumed by leaving full screen, and the player keeps playing.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(player.isFullScreen());
        assertTrue(player.isPlaying());

        // The third channel plays again when its page is left and shown again.
        DataSource third = stream("127.0.0.1", "wstv3.m3u8");
        // Scrolling first lays out the row for position 3; its child index is the position minus
        // the first visible one, e.g. 3 - 1 = 2.
        list.setSelection(3);
        WscmsStart.run(200);
        list.performItemClick(list.getChildAt(3 - list.getFirstVisiblePosition()), 3, 0);
        plays(third);
        // Leaving for page 2 and returning to page 3 must resume the third channel, not the first.
        act.getViewPager().setCurrentItem(2, false);
        WscmsStart.run(300);
        act.getViewPager().setCurrentItem(3, false);
        plays(third);
    }

    @Test
    public void withVlcSetLiveTvPlaysThroughLibvlc() throws Exception {
        // Committed before launch, so the live screen reads the VLC choice when it builds its
        // players.
        App.getInstance().getSharedPreferences(App.PREFS_SERVER, 0).edit().putBoolean(App.KEY_USE_VLC, true).commit();
        ColumnsActivity act = (ColumnsActivity) WscmsStart.launch();
        LiveFragment live = page(act, 3, LiveFragment.class);
        WscmsStart.run(300);
        ListView list = rows(live.getChildFragmentManager().findFragmentByTag("LiveVideoSubFragment").getView(), R.id.listLive, 2);
        shadowOf(list).performItemClick(2);
        VlcVideoView vlc = (VlcVideoView) act.findViewById(R.id.Vlc_live_video_player);
        assertEquals(View.VISIBLE, vlc.getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.live_video_player).getVisibility());
        assertTrue(vlc.isPlaying());
        // No shadow media player was created, so the VLC path does not go through MediaPlayer.
        assertTrue(players.isEmpty());
    }

    @Test
    public void liveRadioPlaysPausesSetsTheVolumeAndSharesWhileAFavouriteWaitsForALogin() throws Exception {
        DataSource fm = stream("127.0.0.1", "wsfm958.mp3");
        ColumnsActivity act = (ColumnsActivity) WscmsStart.launch();
        LiveFragment live = page(act, 3, LiveFragment.class);
        WscmsStart.run(300);
        // Tab 1 is the radio tab; the wait lets its child fragment be added.
        live.tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        WscmsStart.run(300);
        LiveRadioSubFragment radio = (LiveRadioSubFragment) live.getChildFragmentManager().findFragmentByTag("LiveRadioSubFragment");
        // One station row is enough; its row is child 1 after the header.
        ListView list = rows(radio.getView(), R.id.listAudio, 1);
        assertEquals("文山新闻广播", ((TextView) list.getChildAt(1).findViewById(R.id.titleTextView)).getText().toString());
        shadowOf(list).performItemClick(1);
        plays(fm);
        assertEquals("97.2MHz", ((TextView) radio.getView().findViewById(R.id.HZ_TextView)).getText().toString());

        // The play button toggles: the first click pauses, leaving no started player, and the
        // second resumes the same source.
        radio.getView().findViewById(R.id.audio_play).performClick();
        assertNull(playing());
        radio.getView().findViewById(R.id.audio_play).performClick();
        assertEquals(fm, playing());
        SeekBar volume = (SeekBar) radio.getView().findViewById(R.id.radio_seek_bar);
        // The listener is called directly, as if the user dragged to 3, and the music stream
        // volume must follow.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 3, true);
        assertEquals(3, ((AudioManager) act.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        list.getChildAt(1).findViewById(R.id.Favorites).performClick();
        prompted("未登录，是否现在登录？");
        // A refused favourite leaves the flag table empty.
        assertEquals(0, server.list("flag").length());
        list.getChildAt(1).findViewById(R.id.Forward).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AndroidShare && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * With the server host that LivelihoodController switches on (the test's hosts file points it
     * here), 民生新闻 is the on-demand list.
     */
    @Test
    public void onDemandVideosPageAndPlayWithCommentsFavouritesAndThePlayRecord() throws Exception {
        String host = "www.cms-demo.example";
        // Committed before launch, so every request and the video address use this host.
        App.getInstance().getSharedPreferences(App.PREFS_SERVER, 0).edit().putString(App.KEY_HOST, host).commit();
        DataSource video = stream(host, "vod3001.mp4");
        ColumnsActivity act = (ColumnsActivity) WscmsStart.launch();
        DemandVideosFragment vod = page(act, 2, DemandVideosFragment.class);
        // Ten rows plus header and footer give the count of 12; a pull-up then adds two rows, so
        // the count becomes 14.
        ListView list = rows(vod.getView(), R.id.demand_video_scroll_layout, 10);
        assertEquals(12, list.getCount());
        vod.onPullUpToRefresh((PullToRefreshListView) vod.getView().findViewById(R.id.demand_video_scroll_layout));
        rows(vod.getView(), R.id.demand_video_scroll_layout, 12);
        assertEquals(14, list.getCount());
        // Position 12 holds the twelfth item, since the header sits at position 0.
        assertEquals("民生视频第12条", ((DemandVideosEntity.DemandVideosChannel) list.getItemAtPosition(12)).newsTitle);

        // Logged out, a comment or a favourite gets the login prompt.
        shadowOf(list).performItemClick(1);
        DemandVideoActivity player = opened(act, DemandVideoActivity.class);
        loaded(player);
        ((TextView) player.findViewById(R.id.comments_comment_edit)).setText("拍得真好");
        player.findViewById(R.id.comments_comment_collect).performClick();
        prompted(NOT_LOGGED_IN);
        // Dismissing the first prompt lets the next wait see the prompt the favourite brings
        // rather than the old one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        player.findViewById(R.id.demand_video_fav).performClick();
        prompted(NOT_LOGGED_IN);
        // The screen is closed so the same row can open a new one after logging in.
        player.finish();

        logIn();
        shadowOf(list).performItemClick(1);
        player = opened(act, DemandVideoActivity.class);
        loaded(player);
        plays(video);
        assertEquals("民生视频第1条", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        TextView count = (TextView) player.findViewById(R.id.comment_amount);
        WscmsStart.until(() -> count.length() > 0);
        // One comment exists before posting; posting raises the count to 2 and stores one comment
        // row with that body.
        assertEquals("1", count.getText().toString());
        ((TextView) player.findViewById(R.id.comments_comment_edit)).setText("拍得真好");
        player.findViewById(R.id.comments_comment_collect).performClick();
        WscmsStart.until(() -> "2".equals(count.getText().toString()));
        assertEquals("2", count.getText().toString());
        assertEquals(1, server.where("comment", "comment_body", "拍得真好").size());
        player.findViewById(R.id.demand_video_fav).performClick();
        WscmsStart.until(() -> "视频收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("视频收藏成功！", ShadowToast.getTextOfLatestToast());

        // Played while logged in, it is in the play history; favoured, in the favourites' videos.
        player.finish();
        // A freshly built history screen reads the record the logged-in play left, newest first at
        // position 0.
        ListView history = (ListView) Robolectric.buildActivity(MyPlayHistoryActivity.class).setup().get().findViewById(R.id.play_history_list);
        assertEquals("民生视频第1条", ((singleRecord) history.getItemAtPosition(0)).channelName);
        Favorite favourites = Robolectric.buildActivity(Favorite.class).setup().get();
        // Favorite uses the platform fragment manager, and its container holds the list of
        // favoured videos.
        android.app.Fragment playset = favourites.getFragmentManager().findFragmentById(R.id.fragment_container);
        ListView videos = rows(playset.getView(), R.id.listLive, 1);
        shadowOf(videos).performItemClick(1);
        // The index extra carries the video's id 3001, the same number as in the vod3001.mp4 file
        // name.
        assertEquals(3001, opened(favourites, DemandVideoActivity.class).getIntent().getIntExtra("index", 0));
    }

    @Test
    public void aNewsVideoInAColumnPlays() throws Exception {
        DataSource video = stream("127.0.0.1", "news4.mp4");
        ColumnsActivity act = (ColumnsActivity) WscmsStart.launch();
        ListView list = WscmsStart.loadedColumn(act, 1);
        View row = NewsJobsTest.row(list, "要闻第4条");
        // getPositionForView gives the adapter position, headers included, which performItemClick
        // needs.
        list.performItemClick(row, list.getPositionForView(row), 0);
        LivelihoodNewsVideo screen = opened(act, LivelihoodNewsVideo.class);
        VideoView view = (VideoView) screen.findViewById(R.id.livelihood_news_video_player);
        WscmsStart.until(() -> shadowOf(view).getVideoURIString() != null);
        assertEquals(video, DataSource.toDataSource(shadowOf(view).getVideoURIString()));
        // The shadow VideoView never prepares by itself, so onPrepared is called by hand; the
        // screen then starts the video.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertTrue(view.isPlaying());
        // The society news video screen plays the same address.
        SocirtyNewsVideo society = Robolectric.buildActivity(SocirtyNewsVideo.class, screen.getIntent()).setup().get();
        VideoView societyView = (VideoView) society.findViewById(R.id.socirtyNews_video_player);
        WscmsStart.until(() -> shadowOf(societyView).getVideoURIString() != null);
        assertEquals(video, DataSource.toDataSource(shadowOf(societyView).getVideoURIString()));

        // An article without a video says so and closes, here and in the other news video screens.
        for (Class<? extends Activity> screenClass
                : Arrays.asList(LivelihoodNewsVideo.class, CurrentPoliticsNewsVideo.class, SocirtyNewsVideo.class)) {
            // Resetting toasts makes the latest toast come from this screen only.
            ShadowToast.reset();
            // The article with index 1 has no video, so each screen shows the toast and finishes.
            Activity none = Robolectric.buildActivity(screenClass, new Intent().putExtra("index", 1)).setup().get();
            WscmsStart.until(() -> none.isFinishing());
            assertEquals("未加载到视频内容", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aVideoScreenLeftBeforeItsRequestFailsAsksNothing() throws Exception {
        App.getInstance().Init(App.getInstance());
        // Stopping the server makes every request of the screens below fail.
        server.stop();
        for (Class<? extends Activity> screenClass
                : Arrays.asList(DemandVideoActivity.class, CurrentPoliticsNewsVideo.class, SocirtyNewsVideo.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenClass, new Intent().putExtra("index", 1)).setup();
            // Each screen finishes and is destroyed before its failed request comes back.
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        // Each request fails after its five tries, a second apart.
        Thread.sleep(6000);
        // After the sleep, running the main looper delivers the failure results, which must not
        // show the busy prompt.
        WscmsStart.run(100);
        assertFalse(busyPromptShown());
    }

    @Test
    public void downloadsFromTheSettingsListTheChannelsWhichOpenTheirPlayer() throws Exception {
        ColumnsActivity act = (ColumnsActivity) WscmsStart.launch();
        act.findViewById(R.id.settingsImageView).performClick();
        SettingActivity settings = opened(act, SettingActivity.class);
        settings.findViewById(R.id.setting_download_btn).performClick();
        DownLoad downloads = opened(settings, DownLoad.class);
        // The completed-downloads list; position 2 is its second channel because position 0 is the
        // header.
        ListView done = rows(downloads.getFragmentManager().findFragmentByTag("DownComplateSubFragment").getView(), R.id.listLive, 2);
        shadowOf(done).performItemClick(2);
        // The channel travels as a parcelable extra named live, carrying its name and stream url.
        LiveChannel channel = opened(downloads, LiveVideoDetailActivity.class).getIntent().getParcelableExtra("live");
        assertEquals("文山公共频道", channel.channelName);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/sites/default/files/wstv2.m3u8", channel.url);

        ((TabHost) downloads.findViewById(R.id.DownTabHost)).getTabWidget().getChildTabViewAt(1).performClick();
        // Tab 1 shows downloads in progress; the wait lets its fragment build its list.
        WscmsStart.run(300);
        ListView going = rows(downloads.getFragmentManager().findFragmentByTag("DowningSubFragment").getView(), R.id.listLive, 2);
        // Child 1 is the first download in progress, after the header row.
        assertEquals("文山综合频道", ((TextView) going.getChildAt(1).findViewById(R.id.titleTextView)).getText().toString());
    }
}
