/*
 * Robolectric tests that host the short-video fragments in DefaultFragmentActivity and run them
 * against a ContentServer started for each test. Each test builds the host from an Intent whose
 * KEY_FRAGMENT_NAME extra names the fragment class, then finds the list or grid in the decor view.
 * It polls with waitFor until the server's answer is on screen, or calls the fragment's paging
 * callbacks directly. setUp stores the server's port and signs in a seed account before any screen
 * exists, so every screen reaches this server. Tests that sign out or stop the server do it before
 * hosting the screen, because the first load starts during setup.
 */
package com.norrenia.procamera.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.CoreApp;
import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.core.common.model.Account;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lscms.app.App;
import com.norrenia.procamera.R;
import com.norrenia.procamera.act.PagerActivity;
import com.norrenia.procamera.busniness.MyViewPagerSelecter;
import com.norrenia.procamera.view.FullIjkVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static android.os.Looper.getMainLooper;
import static com.norrenia.lscms.app.LscmsScreens.find;
import static com.norrenia.lscms.app.LscmsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The short-video screens as DefaultFragmentActivity hosts them: the list of activities, which
 * opens an activity's page; all videos, whose tap opens them as pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ProcameraFragmentsTest {
    /**
     * Replaced when a test restarts the server, so tearDown stops whichever instance is current.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // The port that screens use is the one read back with getPort, not the 0 passed here.
        server = ContentServer.start(0);
        App app = App.getInstance();
        // commit writes synchronously, so the port is stored before the first activity is built
        // and reads it.
        app.getSharedPreferences(CoreApp.PREFS_SERVER, Context.MODE_PRIVATE).edit().putInt(CoreApp.KEY_PORT, server.getPort()).commit();
        // The signed-in default; the grid tests clear it with setUser_2(null) to get the
        // signed-out page sizes.
        app.setUser_2(new Account("seed-token-1", new Account.User(1, "文山网友")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if the root lacks it.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * setup takes the activity through create, start and resume, so the named fragment is attached
     * and its views exist on return.
     */
    private static FragmentActivity host(Intent intent) {
        return Robolectric.buildActivity(DefaultFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void theListOfActivitiesOpensOneInItsPage() throws Exception {
        FragmentActivity list = host(new Intent(App.getInstance(), DefaultFragmentActivity.class)
                .putExtra(DefaultFragmentActivity.KEY_FRAGMENT_NAME, ProCamaListFragment.class.getName()));
        ListView listView = find(list.getWindow().getDecorView(), ListView.class);
        // The adapter fills only after the server answers, so the count is polled rather than read
        // once.
        waitFor(() -> listView.getCount() == 2);
        // Newest first: 春节年味 (2 videos), then 我拍雅安 (22 videos).
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("我拍雅安", text(row, R.id.item_title_tv));
        assertEquals("22条内容", text(row, R.id.item_see_num_tv));
        // Under Robolectric the click only records the Intent it starts; the next screen is built
        // from that Intent.
        listView.performItemClick(row, 1, 1);

        // The page itself (description, ranked and newest videos) is MainTabActivityTest's.
        FragmentActivity page = host(shadowOf(list).getNextStartedActivity());
        // DefaultFragmentActivity puts the named fragment in android.R.id.content, which is where
        // both the list and the page are looked up.
        Fragment activity = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(activity instanceof ActivityFragment);
        waitFor(() -> text(activity.getView(), R.id.act_name_txt).equals("我拍雅安"));
    }

    @Test
    public void aRankedGridWhoseFirstLoadFailedTakesALaterPage() throws Exception {
        // Signed out, so page 2 holds the last 2 of the activity's 22 videos.
        App.getInstance().setUser_2(null);
        // Kept so that the restarted server listens at the address the screen has already read.
        int port = server.getPort();
        // Stopped before the grid is hosted, so its first load fails.
        server.stop();
        FragmentActivity ranked = host(new Intent(App.getInstance(), DefaultFragmentActivity.class)
                .putExtra(DefaultFragmentActivity.KEY_FRAGMENT_NAME, ActGridPtrFragment.class.getName()).putExtra("id", 1L));
        // The sleep lets the failing request finish off the main thread; idle then runs the
        // main-looper work it posted.
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        server = ContentServer.start(port);
        ((ActGridPtrFragment) ranked.getSupportFragmentManager().findFragmentById(android.R.id.content)).onLoadMoreBegin(null);
        RecyclerView grid = find(ranked.getWindow().getDecorView(), RecyclerView.class);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void anUpdatedGridPagesOnFromItsFirstPage() throws Exception {
        // Signed out, so page 2 holds the last 2 of the activity's 22 videos, ranked or newest.
        App.getInstance().setUser_2(null);
        FragmentActivity ranked = host(new Intent(App.getInstance(), DefaultFragmentActivity.class)
                .putExtra(DefaultFragmentActivity.KEY_FRAGMENT_NAME, ActGridPtrFragment.class.getName()).putExtra("id", 1L));
        FragmentActivity newest = host(new Intent(App.getInstance(), DefaultFragmentActivity.class)
                .putExtra(DefaultFragmentActivity.KEY_FRAGMENT_NAME, ActivityGridFragment.class.getName()).putExtra("id", 1L).putExtra("type", 1));
        ActGridPtrFragment rankedGrid = (ActGridPtrFragment) ranked.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ActivityGridFragment newestGrid = (ActivityGridFragment) newest.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView rankedCells = find(ranked.getWindow().getDecorView(), RecyclerView.class);
        RecyclerView newestCells = find(newest.getWindow().getDecorView(), RecyclerView.class);
        // 20 of the 22 videos make the first page of each grid.
        waitFor(() -> rankedCells.getAdapter().getItemCount() == 20 && newestCells.getAdapter().getItemCount() == 20);
        // Two rounds check that paging restarts from the first page after each update, not just
        // once.
        for (int update = 0; update < 2; update++) {
            rankedGrid.onLoadMoreBegin(null);
            newestGrid.onPullUpToRefresh(null);
            // 20 plus the 2 of page 2 gives 22 in each grid.
            waitFor(() -> rankedCells.getAdapter().getItemCount() == 22 && newestCells.getAdapter().getItemCount() == 22);
            // This broadcast on RxBus makes both grids drop back to their first page of 20.
            RxBus.getInstance().post(new Intent("com.norrenia.lscms.app.util.Rx_PAIKE_UPDATE_MSG"));
            waitFor(() -> rankedCells.getAdapter().getItemCount() == 20 && newestCells.getAdapter().getItemCount() == 20);
            // The kept first page comes before the server's; the next page is asked for once both are in.
            Thread.sleep(1000);
            // Runs the main-thread work posted while the test slept, so the next round starts from
            // a settled grid.
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void allVideosOpenAsPagesThatPlayInTurn() throws Exception {
        // Base address of the video files; each video URL below is this plus its id and ".mp4".
        String videos = "http://127.0.0.1:" + server.getPort() + "/procamera/videos/";
        for (String id : new String[]{"2101", "2022"}) {
            // Robolectric's ShadowMediaPlayer plays only data sources registered with
            // addMediaInfo; here each gets a 15000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videos + id + ".mp4"), new ShadowMediaPlayer.MediaInfo(15000, 0));
        }
        FragmentActivity all = host(new Intent(App.getInstance(), DefaultFragmentActivity.class)
                .putExtra(DefaultFragmentActivity.KEY_FRAGMENT_NAME, ActivityGridFragment.class.getName())
                .putExtra("id", -1L).putExtra("type", 1).putExtra("isAllVideos", true));
        RecyclerView grid = find(all.getWindow().getDecorView(), RecyclerView.class);
        // Newest first, without the 8 videos of 名山阿梅, whom the user has blocked (seed).
        waitFor(() -> grid.getAdapter().getItemCount() == 16 && grid.getChildCount() > 2);
        assertEquals("#春节年味#春节年味·舞龙", text(grid.getChildAt(0), R.id.item_grid_describt));
        assertEquals(View.VISIBLE, all.findViewById(R.id.act_pub_btn).getVisibility());
        grid.getChildAt(0).findViewById(R.id.grid_container_layout).performClick();

        // The tapped video and the one after it, a swipe up away.
        PagerActivity pages = Robolectric.buildActivity(PagerActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) pages.findViewById(R.id.act_video_pager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        // The pages come from a FragmentStatePagerAdapter, so getIndexFragment is used to reach
        // the fragment shown at a given position.
        View first = MyViewPagerSelecter.getIndexFragment(adapter, 0).getView();
        waitFor(() -> text(first, R.id.act_des_txt).equals("春节年味·舞龙") && playing(first));
        assertEquals("\b雅安市雨城区", text(first, R.id.txt_local_txt));
        // Moving to page 1 must start the second video and stop the first one.
        pager.setCurrentItem(1);
        View next = MyViewPagerSelecter.getIndexFragment(adapter, 1).getView();
        waitFor(() -> text(next, R.id.act_des_txt).equals("我拍雅安·青衣江夜色21") && playing(next));
        assertTrue(!playing(first));
    }

    /**
     * Requires each page to hold a FullIjkVideoPlayer at R.id.video_view.
     */
    private static boolean playing(View page) {
        return ((FullIjkVideoPlayer) page.findViewById(R.id.video_view)).isPlaying();
    }
}
