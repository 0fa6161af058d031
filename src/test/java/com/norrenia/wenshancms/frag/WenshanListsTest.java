/*
 * Robolectric tests that host each list screen, wait until its rows arrive from the local content
 * server, and tap rows to check which screen and extras each tap starts. A new fixture is made
 * before every test and its server is stopped after it. The helpers build on each other: fragment
 * takes the host's first fragment, list unwraps its pull-to-refresh view, rows drops the header
 * and footer from the adapter, and tap turns a data index into a list position before reading the
 * started screen from the fixture.
 */
package com.norrenia.wenshancms.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.lscms.app.LscmsScreens;
import com.norrenia.openimage.ImageViewerActivity;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.WenshanScreens;
import com.norrenia.wenshancms.view.EmptyView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.norrenia.lscms.app.LscmsScreens.find;
import static com.norrenia.lscms.app.LscmsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The list screens, each in the shared host that opens it, against the content server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WenshanListsTest {
    /**
     * Shared by the helpers and tests; its server field is what tearDown stops.
     */
    private WenshanScreens s;

    @Before
    public void setUp() throws Exception {
        // Made anew before every test, so each test starts from the fixture's own setup.
        s = new WenshanScreens();
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    private static Fragment fragment(AppCompatActivity act) {
        // Relies on the list fragment being the host's first fragment; get(0) throws if no
        // fragment was added.
        return act.getSupportFragmentManager().getFragments().get(0);
    }

    private static ListView list(AppCompatActivity act) {
        // The cast holds only when the fragment's root view is a PullToRefreshListView;
        // getRefreshableView gives the inner ListView that carries the header, the footer and the
        // rows.
        return ((PullToRefreshListView) fragment(act).getView()).getRefreshableView();
    }

    /** The rows of the list's own adapter, without its header and footer. */
    private static ListAdapter rows(ListView list) {
        // The cast relies on the list having wrapped its adapter for headers or footers, so counts
        // taken here are data rows only, with a banner header not counted.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Taps the row of the data at the index and returns the screen it opens. */
    private Intent tap(ListView list, int index) {
        // ListView positions count header views first: with one header, data index 2 is position
        // 3.
        int position = index + list.getHeaderViewsCount();
        // With a null view this still reaches the list's item-click listener, passing the item's
        // id, without any touch.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        // The screen the click asked for is read from the fixture rather than checked on the
        // activity stack.
        return s.next();
    }

    private static void assertOpensArticle(Intent intent, long nid) {
        // The class is compared by name, and a missing nid extra reads as 0, which fails any
        // nonzero expected nid.
        assertEquals("com.norrenia.wenshancms.act.NewsDetailsWebActivity", intent.getComponent().getClassName());
        assertEquals(nid, intent.getLongExtra("NewsDetailsWebFragment_news_nid", 0));
    }

    @Test
    public void columnListWithItsTopNewsBannerOpensTheArticle() throws Exception {
        // The page is served by the test's own server, so the WebView's URL can be compared
        // exactly.
        String page = "http://127.0.0.1:" + s.server.getPort() + "/node/2";
        // The ext_link field sends this item to a web page rather than the article screen; the
        // later tap at index 0 relies on it being listed first.
        s.server.add("node", new JSONObject().put("nid", 7001).put("type", "news").put("title", "外链新闻")
                .put("created", 1800000000).put("column", "headline").put("ext_link", page));
        Bundle args = new Bundle();
        // The banner flag and the two API paths pick the column list and its top-news banner.
        args.putBoolean(NewsListFragment.KEY_HAS_BANNER, true);
        args.putString(NewsListFragment.KEY_API_PATH, "services/news_headline.json");
        args.putString(NewsListFragment.KEY_API_BANNER_PATH, "services/service_news_top.json");
        AppCompatActivity act = s.host(NewsListFragment.class.getName(), args);
        final ListView list = list(act);
        // Waits for a 20-row page and for the banner's ViewPager with one page; find runs on each
        // check because the pager and its adapter can appear after the rows.
        waitFor(() -> rows(list).getCount() == 20 && find(list, ViewPager.class) != null
                && find(list, ViewPager.class).getAdapter() != null && find(list, ViewPager.class).getAdapter().getCount() == 1);
        LscmsScreens.screenshot(act, "wenshan_news_list");

        // Data index 2 opens the article with nid 2.
        Intent article = tap(list, 2);
        assertOpensArticle(article, 2);
        // The visitor count travels in the intent along with the nid.
        assertEquals(14, article.getLongExtra("NewsDetailsWebFragment_visitor_num", 0));

        // An item with a web address (the newest) opens it in the web page with share.
        WhiteTopBarActivity web = WenshanScreens.open(tap(list, 0));
        // The shadow records the last URL the WebView was asked to load.
        assertEquals(page, shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void specialTopicShowsItsIntroAndNews() throws Exception {
        Bundle args = new Bundle();
        args.putString(SpecialTopicFragment.KEY_SPECIAL_TAG, "sanqijie");
        // The activity is asked to start through the application, and s.next() picks up that
        // intent for open to start.
        WhiteTopBarActivity.startAct(s.app, SpecialTopicFragment.class.getName(), "文山三七节", "", args);
        WhiteTopBarActivity act = WenshanScreens.open(s.next());
        final ListView list = list(act);
        // Two news rows are expected; the intro text below sits in a view found inside the list.
        waitFor(() -> rows(list).getCount() == 2);
        // The intro can arrive after the rows, so it gets its own wait.
        waitFor(() -> "第十届文山三七节盛大开幕。".equals(((TextView) list.findViewById(R.id.tv_special_title)).getText().toString()));
        assertOpensArticle(tap(list, 1), 2041);
    }

    @Test
    public void searchListsTheFoundNewsOrSaysNoneWasFound() throws Exception {
        AppCompatActivity act = s.host(SearchListFragment.class.getName(), null);
        // searchData is called on the fragment directly, with no text typed into a search field.
        SearchListFragment search = (SearchListFragment) fragment(act);
        final ListView list = list(act);
        // The first argument is passed as 0 in both searches.
        search.searchData(0, "要闻第1");
        waitFor(() -> rows(list).getCount() == 11);
        assertOpensArticle(tap(list, 0), 1);

        // Same fragment and list: a second search must replace the earlier 11 rows, leaving none.
        search.searchData(0, "没有的词");
        waitFor(() -> rows(list).getCount() == 0);
        // The empty message is the TextView inside the window's EmptyView; it must be both set and
        // visible.
        TextView none = find(find(act.getWindow().getDecorView(), EmptyView.class), TextView.class);
        assertEquals("没有找到相关数据", none.getText().toString());
        assertEquals(View.VISIBLE, none.getVisibility());
    }

    @Test
    public void myFavouritesOpenTheDisclosureWithItsPicturesAndComments() throws Exception {
        // Favourites and comments belong to the signed-in user, so sign-in comes before these
        // lists are opened.
        s.logIn("wenshan", "wenshan123");
        // Two favourites, the second with the later timestamp; the taps below show the later one
        // (4001) listed first and article 2 second.
        s.server.add("flag", new JSONObject().put("flag_name", "favorites").put("entity_id", 2).put("uid", 1).put("timestamp", 1700000000));
        s.server.add("flag", new JSONObject().put("flag_name", "favorites").put("entity_id", 4001).put("uid", 1).put("timestamp", 1700000100));
        // A top-level comment (pid 0) on node 4001; it accounts for the "回复(1)" count and the
        // comment row checked on the details screen.
        s.server.add("comment", new JSONObject().put("cid", 9001).put("pid", 0).put("nid", 4001).put("uid", 101)
                .put("comment_body", "晚上走路安全多了").put("created", 1700000200));
        WhiteTopBarActivity.startAct(s.app, MyStoreFragment.class.getName(), "我的收藏", "", null);
        WhiteTopBarActivity act = WenshanScreens.open(s.next());
        final ListView list = list(act);
        waitFor(() -> rows(list).getCount() == 2);
        assertOpensArticle(tap(list, 1), 2);

        Intent disclosure = tap(list, 0);
        // The disclosure opens in the shared host, with the details fragment named in an extra
        // rather than as its own activity.
        assertEquals(BaoLiaoDetailsFragment.class.getName(), disclosure.getStringExtra(WhiteTopBarActivity.KEY_FRAGMENT_NAME));
        WhiteTopBarActivity details = WenshanScreens.open(disclosure);
        final RecyclerView rows = (RecyclerView) details.findViewById(R.id.recycler_view);
        // title, pictures, text, the comment header and the comment
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        // The reply count comes from the single comment added above.
        assertEquals("回复(1)", ((TextView) details.findViewById(R.id.tv_news_reply_count)).getText().toString());
        // The view count is hidden on a disclosure.
        assertEquals(View.GONE, details.findViewById(R.id.tv_see_num).getVisibility());
        LscmsScreens.screenshot(details, "wenshan_disclosure");

        // A tap on its picture opens it in the viewer.
        details.findViewById(R.id.image_list_thumb).performClick();
        ImageViewerActivity viewer = WenshanScreens.open(s.next());
        // One picture gives the viewer one page.
        assertEquals(1, find(viewer.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());
    }

    @Test
    public void myCommentsOpenTheirArticles() throws Exception {
        // The comment list is the signed-in user's, so it needs the sign-in.
        s.logIn("wenshan", "wenshan123");
        WhiteTopBarActivity.startAct(s.app, MyCommentListFragment.class.getName(), "我的评论", "", null);
        WhiteTopBarActivity act = WenshanScreens.open(s.next());
        final ListView list = list(act);
        waitFor(() -> rows(list).getCount() == 2);
        // findViewById returns the first matching view, so this checks the first row's comment
        // text.
        assertEquals("视频拍得真好", ((TextView) list.findViewById(R.id.tv_comment_text)).getText().toString());
        // The first comment's article is nid 4.
        assertOpensArticle(tap(list, 0), 4);
    }
}
