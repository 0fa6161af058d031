/*
 * Drives MainTabActivity, built fresh before each test against a newly started content server,
 * through its bottom tabs and the home ViewPager's column tabs. setUp waits until that pager has
 * an adapter, since the columns arrive from the server after the activity is set up. tab, click,
 * titles and webPage are the steps the tests share: pick a column and wait for its text, tap the
 * clickable container around a text, read the column titles in order, and follow a web screen to
 * the server page it loads. Time moves on only by idling the main looper, and loads that finish
 * asynchronously are polled with waitFor and waitForText.
 */
package com.norrenia.lscms.app.act;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.LscmsScreens;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.fragment.AcvityMulityFragment2;
import com.norrenia.lscms.app.fragment.AppSearchFragment;
import com.norrenia.lscms.app.fragment.HeadLinePtrFragment;
import com.norrenia.lscms.app.model.ContentCmsEntry;
import com.norrenia.lzcms.liveroom.view.adwareVIew.VideoAdwarePlayView;
import com.norrenia.procamera.act.ActivityFullVideoActivity2;
import com.norrenia.wscms.ui.NewsJobsTest;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static android.os.Looper.getMainLooper;
import static com.norrenia.lscms.app.LscmsScreens.texts;
import static com.norrenia.lscms.app.LscmsScreens.waitFor;
import static com.norrenia.lscms.app.LscmsScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lscms main screen against the content server: the home columns as tabs (news, TV, culture,
 * on-demand, hosts) with the county switch, the community with its ranking, the shop, and the
 * short-video activities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w360dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabActivityTest {
    /**
     * The community test reassigns this when it restarts the server on the same port, so tearDown
     * stops whichever server is running.
     */
    private ContentServer server;
    private MainTabActivity main;

    @Before
    public void setUp() throws Exception {
        server = LscmsScreens.startServer();
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The home columns come from the server after setup, so no test may read the pager until
        // its adapter is set.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager().getAdapter() != null;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ViewPager pager() {
        return (ViewPager) main.findViewById(R.id.change_viewpager);
    }

    /** Shows the home tab of that title and gives its page once it shows the text. */
    private View tab(String title, String text) throws Exception {
        // Titles are matched with equals; a title that no page has ends in the AssertionError
        // below once every page has been checked.
        for (int i = 0; i < pager().getAdapter().getCount(); i++) {
            if (title.equals(pager().getAdapter().getPageTitle(i))) {
                pager().setCurrentItem(i);
                // Idling runs the page switch posted to the main looper before the page's view is
                // read.
                shadowOf(getMainLooper()).idle();
                View page = ((FragmentPagerAdapter) pager().getAdapter()).getItem(i).getView();
                waitForText(page, text);
                return page;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Clicks the nearest view that takes clicks around the shown text. */
    private static void click(View root, String text) {
        View view = LscmsScreens.findText(root, text);
        // Walks up parents until one has a click listener, since the text itself is often a plain
        // child of a clickable row or card; there is no limit, so the text must sit inside some
        // clickable view.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private String titles() {
        // Titles are joined by single spaces and the last space is trimmed, so three tabs A, B and
        // C give "A B C".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < pager().getAdapter().getCount(); i++) {
            out.append(pager().getAdapter().getPageTitle(i)).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void homeColumnsAreTabsAndTheCountySpinnerSwitchesTheCountyTab() throws Exception {
        // The fifth title, at index 4, is the county tab, named after the county picked in the
        // spinner.
        assertEquals("首页 电视 直播 广播 雨城区 点播 文化 热门视频 热门专题 主持人", titles());
        // A tap that reaches the home page's root, off the tabs, changes nothing.
        View root = pager();
        while (!root.hasOnClickListeners()) root = (View) root.getParent();
        // The pager's nearest clickable ancestor is tapped; the pager staying on item 0 shows that
        // tap does not switch columns.
        root.performClick();
        assertEquals(0, pager().getCurrentItem());
        main.findViewById(R.id.tv_value).performClick();
        PopupWindow spinner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView counties = (ListView) spinner.getContentView();
        // Picks the second county in the spinner's list; the county tab's title, the spinner's
        // text and the county fragment's id argument all follow that pick.
        counties.performItemClick(counties.getChildAt(1), 1, 1);

        assertEquals("首页 电视 直播 广播 名山区 点播 文化 热门视频 热门专题 主持人", titles());
        assertEquals("名山区", ((android.widget.TextView) main.findViewById(R.id.tv_value)).getText().toString());
        // Index 4 is the county tab; 62 is the column id its fragment gets for the picked county.
        HeadLinePtrFragment county = (HeadLinePtrFragment) ((FragmentPagerAdapter) pager().getAdapter()).getItem(4);
        assertEquals(62, county.getArguments().getLong("id"));

        // The search button opens the app's search in the shared host.
        main.findViewById(R.id.top_rigth_btn).performClick();
        // getNextStartedActivity also removes the intent, so later checks see only activities
        // started after it.
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DefaultFragmentActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(AppSearchFragment.class.getName(), search.getStringExtra(DefaultFragmentActivity.KEY_FRAGMENT_NAME));
    }

    /** The page that the web screen opened last shows, from the full address of the content server that it loads. */
    private String webPage() throws Exception {
        // Takes the next started web screen and reads the URL its WebView loaded last; the check
        // keeps the test to share pages on this test's server port before NewsJobsTest.page gives
        // that page's content.
        WhiteTopBarActivity page = LscmsScreens.next(WhiteTopBarActivity.class);
        String url = shadowOf(LscmsScreens.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.getPort() + "/share/"));
        return NewsJobsTest.page(url);
    }

    @Test
    public void homeNewsShowsBannerEmergencyTopicsCardsAndAnAdThatOpensItsLink() throws Exception {
        // The home tab counts as ready once the news item "雅安要闻22" shows.
        View home = tab("首页", "雅安要闻22");
        String shown = texts(home);
        // Each text is its own assertion message, so a failure names the text that is missing.
        for (String text : new String[]{"雨城新貌", "暴雨预警", "两会专题", "天气", "热门视频", "熊猫家园"}) {
            assertTrue(text, shown.contains(text));
        }
        LscmsScreens.screenshot(main, "lscms-home");
        // The emergency bar lists its messages; a tap on the first opens it.
        home.findViewById(R.id.top_emengy_view).performClick();
        // Tapping the emergency bar opens the message list in a DzTopBarActivity, whose rows load
        // asynchronously, hence the wait below.
        DzTopBarActivity emergency = LscmsScreens.next(DzTopBarActivity.class);
        final RecyclerView messages = LscmsScreens.find(emergency.getWindow().getDecorView(), RecyclerView.class);
        waitFor(() -> messages.getChildCount() > 0);
        messages.getChildAt(0).findViewById(R.id.view_body).performClick();
        assertTrue(webPage().contains("暴雨预警"));
        ListView list = LscmsScreens.find(home, ListView.class);
        int adRow = -1;
        // Keeps the last row of type adtype; if no row has it, adRow stays -1 and the title lookup
        // below fails the test.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item != null && "adtype".equals(((ContentCmsEntry) item).getType())) {
                adRow = i;
            }
        }
        assertEquals("雅茶广告", ((ContentCmsEntry) list.getItemAtPosition(adRow)).getTitle());
        // getChildAt counts only laid-out children, so the list position is shifted by
        // getFirstVisiblePosition to find the row's view.
        list.performItemClick(list.getChildAt(adRow - list.getFirstVisiblePosition()), adRow, adRow);
        assertTrue(webPage().contains("雅茶广告"));
        // The ad click is reported to the server asynchronously; exactly one row in
        // public_ad_clicks for ad 1 shows it was counted once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.where("public_ad_clicks", "ad_id", 1).size() == 1;
            }
        });
        // The weather quick entry and a web-page news item open their pages on the server.
        click(home, "天气");
        assertTrue(webPage().contains("雅安 今天 小雨 12~18℃"));
        // setSelection scrolls the row into view and idling lays it out, so getChildAt finds its
        // view for the click.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item != null && "雅安要闻21".equals(((ContentCmsEntry) item).getTitle())) {
                list.setSelection(i);
                shadowOf(getMainLooper()).idle();
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
            }
        }
        assertTrue(webPage().contains("<h3>雅安要闻21</h3>"));
        // 热门专题's 更多 shows the special topics tab.
        home.findViewById(R.id.text_more).performClick();
        // Idling lets the switch to the special topics tab run before the current item is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("热门专题", pager().getAdapter().getPageTitle(pager().getCurrentItem()));
    }

    @Test
    public void tvChannelPlaysLiveAfterTheStartAdOfItsRoomAndAPauseShowsThePauseAd() throws Exception {
        // Registers the live stream's address with ShadowMediaPlayer as 600000 ms long with no
        // preparation delay, so the player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.getPort() + "/uploads/live1.flv"),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        View tv = tab("电视", "雅安新闻综合频道");
        // The programme comes by its own request, after the channel.
        waitForText(tv, "正在直播 :雅安新闻");
        // The channel's button opens its live room in a LiveTvFragmentActivity, whose player shows
        // the start ad first.
        tv.findViewById(R.id.right_brn).performClick();
        LiveTvFragmentActivity channel = LscmsScreens.next(LiveTvFragmentActivity.class);
        final VideoAdwarePlayView player = channel.getVideoPlayer();
        View startAd = player.findViewById(com.norrenia.lzcms.liveroom.R.id.video_start_ad_layout);
        // The start ad's countdown text shows that the ad is running before its layout's
        // visibility is checked.
        waitForText(channel.getWindow().getDecorView(), "5s 后关闭广告");
        assertEquals(View.VISIBLE, startAd.getVisibility());
        assertTrue(texts(channel.getWindow().getDecorView()).contains("正在直播 :雅安新闻"));
        LscmsScreens.screenshot(channel, "lscms-tv");

        // The start ad gives way to the channel; a pause shows the pause ad, whose tap is counted and opens its page.
        shadowOf(getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // Five seconds of looper time run the start ad's countdown out, so its layout is gone and
        // the stream can start.
        assertEquals(View.GONE, startAd.getVisibility());
        waitFor(player::isPlaying);
        player.pause();
        assertEquals(View.VISIBLE, player.findViewById(com.norrenia.lzcms.liveroom.R.id.pause_ad_layout).getVisibility());
        player.findViewById(com.norrenia.lzcms.liveroom.R.id.pause_ad_image).performClick();
        assertTrue(webPage().contains("暂停广告"));
        // The pause ad's tap is counted on the server asynchronously, as one public_ad_clicks row
        // for ad 3.
        waitFor(() -> server.where("public_ad_clicks", "ad_id", 3).size() == 1);
    }

    @Test
    public void cultureCardsOpenTheirGridAndAConvenienceColumn() throws Exception {
        // "一共2篇文章" gives the card's article count, which loads after the cards themselves.
        View culture = tab("文化", "背篓商帮");
        waitForText(culture, "一共2篇文章");
        assertTrue(texts(culture).contains("宝兴的大熊猫"));
        // The culture card is found by its tag, which is its title.
        culture.findViewWithTag("非遗传承").performClick();
        DzTopBarActivity grid = LscmsScreens.next(DzTopBarActivity.class);
        waitForText(grid.getWindow().getDecorView(), "一共1篇文章");
        // Tapping a column in the grid opens that column in a further DzTopBarActivity, with its
        // own count and articles.
        click(grid.getWindow().getDecorView(), "茶艺");
        DzTopBarActivity column = LscmsScreens.next(DzTopBarActivity.class);
        waitForText(column.getWindow().getDecorView(), "黄芽制作");
        String shown = texts(column.getWindow().getDecorView());
        assertTrue(shown, shown.contains("茶艺\n一共2篇文章") && shown.contains("蒙顶甘露"));
    }

    @Test
    public void onDemandBannerOpensItsColumnAndHostsOpenTheirPage() throws Exception {
        View vod = tab("点播", "综艺");
        // The first row of the on-demand list holds the banners; the first child of that row is
        // the banner tapped.
        ListView banners = LscmsScreens.find(vod, ListView.class);
        ((ViewGroup) banners.getChildAt(0)).getChildAt(0).performClick();
        WhiteTopBarActivity column = LscmsScreens.next(WhiteTopBarActivity.class);
        waitForText(column.getWindow().getDecorView(), "茶马古道");

        // The hosts tab is shown with no text to wait for, so readiness is checked by the adapter
        // count below instead.
        View hosts = tab("主持人", "");
        final ListView list = LscmsScreens.find(hosts, ListView.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        list.performItemClick(list.getChildAt(1), 1, 1);
        HostPersonInfoActivity host = LscmsScreens.next(HostPersonInfoActivity.class);
        waitForText(host.getWindow().getDecorView(), "李安");
    }

    @Test
    public void communityShowsItsColumnsPostsAndTheTalentRanking() throws Exception {
        // Without the server the first load offers a retry, which loads once the server is back.
        int port = server.getPort();
        // Restarting on the same port keeps the address the app already uses valid, so the retry
        // reaches the new server.
        server.stop();
        // Tab 1 is the community, whose first load fails while the server is stopped and offers a
        // retry.
        main.showTab(1);
        View community = main.findViewById(R.id.main_tab_content);
        waitForText(community, "加载失败，点击重试");
        server = ContentServer.start(port);
        click(community, "加载失败，点击重试");
        waitForText(community, "蒙顶山云海");
        String shown = texts(community);
        // The column names come in this order, and comparing indexOf values checks that "蒙顶山云海" is
        // listed before "青衣江的早晨".
        assertTrue(shown, shown.contains("随手拍\n问政\n达人榜") && shown.indexOf("蒙顶山云海") < shown.indexOf("青衣江的早晨"));
        ((ViewPager) community.findViewById(R.id.pager)).setCurrentItem(2, false);
        // Page 2 of the community pager is the talent ranking, shown without a smooth scroll; its
        // likes load asynchronously.
        waitForText(community, "320个赞");
        shown = texts(community);
        assertTrue(shown, shown.contains("雨城小李\n320个赞") && shown.contains("名山阿梅\n150个赞"));
        LscmsScreens.screenshot(main, "lscms-ranking");
    }

    @Test
    public void shopTabOpensTheYouzanShop() throws Exception {
        main.showTab(2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                WebView web = LscmsScreens.find(main.findViewById(R.id.main_tab_content), WebView.class);
                // String.valueOf turns a URL not yet loaded into "null", so the wait keeps polling
                // instead of throwing.
                return web != null && String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/youzan/shops/4021");
            }
        });
    }

    @Test
    public void shortVideoTabListsTheActivitiesWhoseTabShowsItsDescriptionAndRankedVideos() throws Exception {
        // Tab 3 is the short-video activities; idling lets its fragment attach before it is looked
        // up by its class name as tag.
        main.showTab(3);
        shadowOf(getMainLooper()).idle();
        final View videos = main.getSupportFragmentManager().findFragmentByTag(AcvityMulityFragment2.class.getName()).getView();
        final ViewPager activities = (ViewPager) videos.findViewById(R.id.change_viewpager);
        waitForText(videos, "我拍雅安");
        assertEquals("全部视频", activities.getAdapter().getPageTitle(0));
        click(videos, "我拍雅安");
        // One second of looper time lets the pager's move to the tapped activity finish before its
        // position is read.
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(2, activities.getCurrentItem());
        Fragment activity = ((FragmentPagerAdapter) activities.getAdapter()).getItem(2);
        waitForText(activity.getView(), "用短视频记录你眼中的雅安。");
        assertTrue(texts(activity.getView()).contains("竖屏拍摄，不超过15秒。"));

        // The ranked page: most liked first; a tap opens the full-screen player over its videos.
        final RecyclerView grid = LscmsScreens.find(activity.getChildFragmentManager().getFragments().get(1).getView(), RecyclerView.class);
        // The ranked page is the second child fragment; it waits for all 20 videos and for more
        // than one cell to be laid out.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == 20 && grid.getChildCount() > 1;
            }
        });
        assertEquals("我拍雅安·上里古镇", ((TextView) grid.getChildAt(0).findViewById(R.id.item_grid_describt)).getText().toString());
        assertEquals("3赞", ((TextView) grid.getChildAt(0).findViewById(R.id.item_grid_count)).getText().toString());
        LscmsScreens.screenshot(main, "lscms-short-video");
        // Scrolled down and back, the first three show their rank images, not a number.
        grid.scrollToPosition(19);
        shadowOf(getMainLooper()).idle();
        // Scrolling to the end and back makes the first cells bind again, so the rank checks cover
        // rebound cells as well as fresh ones.
        grid.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        // Positions 0 to 2 are the three most liked; each shows the rank image and hides the
        // numbered rank layout.
        for (int i = 0; i < 3; i++) {
            View cell = grid.getLayoutManager().findViewByPosition(i);
            assertEquals(View.VISIBLE, cell.findViewById(R.id.item_grid_rank).getVisibility());
            assertEquals(View.GONE, cell.findViewById(R.id.top_rank_layout).getVisibility());
        }
        grid.getChildAt(1).findViewById(R.id.grid_container_layout).performClick();
        // The tapped cell at index 1 starts ActivityFullVideoActivity2 with that video's id and
        // the whole list of 20 videos.
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityFullVideoActivity2.class.getName(), player.getComponent().getClassName());
        assertEquals(2010L, player.getLongExtra("id", 0));
        assertEquals(20, ((List<?>) player.getSerializableExtra("contentlist")).size());
    }
}
