/*
 * Robolectric tests that launch the news app through WscmsStart against a seeded ContentServer and
 * walk its columns, drawer, web columns, articles, comments, search, topics, galleries and ads.
 * Its static helpers are shared with other tests. rows writes each list row as "typeId:title", row
 * scrolls a titled row into view and waits for layout, and tapRow clicks it and returns the Intent
 * started. start builds the expected activity from that Intent, while pull and touch make finger
 * gestures out of MotionEvents. The server is queried directly to check stored comments, and
 * stopped early in one test to check the cached list.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrenia.contentserver.ContentServer;
import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.WscmsStart;
import com.norrenia.wscms.business.SocirtyNewsEntity.SocirtyNewsChannel;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static com.norrenia.wscms.WscmsStart.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news jobs from the start: the columns, their lists, articles, comments, search, topics, galleries, ads, web pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WscmsStart.RealTabHost.class, WscmsStart.RealTabSpec.class})
public class NewsJobsTest {
    // Started before and stopped after each test.
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = WscmsStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The rows of a list (its header and footer left out), "typeId:title" each. */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        // Runs from the first position after the headers to the last before the footers.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // Every middle item must be a SocirtyNewsChannel, otherwise the cast throws.
            SocirtyNewsChannel r = (SocirtyNewsChannel) list.getItemAtPosition(i);
            out.add(r.typeId + ":" + r.newsTitle);
        }
        return out;
    }

    /**
     * The row of the list showing this title, scrolled into view, once the list holds it and is
     * laid out (rows that arrive later, such as pinned ones, move it).
     */
    static View row(ListView list, String title) throws Exception {
        View[] row = new View[1];
        // The whole search is redone on each poll because rows that arrive later, such as pinned
        // ones, shift positions.
        WscmsStart.until(() -> {
            int pos = list.getHeaderViewsCount();
            // Scans forward, skipping items that are not channels, until the title matches.
            while (pos < list.getCount() && !(list.getItemAtPosition(pos) instanceof SocirtyNewsChannel
                    && title.equals(((SocirtyNewsChannel) list.getItemAtPosition(pos)).newsTitle))) pos++;
            // The title is not loaded yet, so polling goes on.
            if (pos == list.getCount()) return false;
            // setSelection is used only when the row is outside the visible range, scrolling it
            // into view.
            if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()) list.setSelection(pos);
            // Child indexes count from the first visible position, not from the adapter's start.
            row[0] = list.getChildAt(pos - list.getFirstVisiblePosition());
            // A pending layout could still move children, so the row is returned only once layout
            // has settled.
            return row[0] != null && !list.isLayoutRequested();
        });
        return row[0];
    }

    public static Intent tapRow(ListView list, String title) throws Exception {
        View v = row(list, title);
        int pos = list.getPositionForView(v);
        list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        // The list's context must be the Activity whose started Intent is wanted.
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The page at this address of the content server. */
    public static String page(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        // "\\A" matches only at the start of input, so next() returns the whole body as one token;
        // an empty body throws NoSuchElementException.
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return text;
    }

    static void touch(View grid, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        // The event is placed at the cell's centre in the grid's coordinates, with down time and
        // event time both set to now.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0));
    }

    /** The cell of the drawer's grid with this title that opens its own screen or not, scrolled into view. */
    static View cell(GridView grid, String title, boolean slideOnly) throws InterruptedException {
        // Searches back from the last cell, and both title and slideOnly must match, as one title
        // can have two cells. A missing title runs the index below 0 and throws.
        int pos = grid.getCount() - 1;
        while (!title.equals(((DragAdapter.CustomItem) grid.getItemAtPosition(pos)).title)
                || ((DragAdapter.CustomItem) grid.getItemAtPosition(pos)).slideOnly != slideOnly) pos--;
        grid.setSelection(pos);
        // Lets the grid lay out after setSelection, so the cell's child exists at its index
        // relative to the first visible one.
        WscmsStart.run(100);
        return grid.getChildAt(pos - grid.getFirstVisiblePosition());
    }

    static String dialog() {
        // Null while no alert dialog has been shown; otherwise the message of the latest one, as
        // text.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static void key(Activity act, int action) {
        // A back-key event with the given action; callers send a down and an up for each press.
        act.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void browseTheColumnsTheDrawerAndTheWebColumnThenBackTwiceLeaves() throws Exception {
        // Touched as on a phone: no view keeps the focus that a key would go to first.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ColumnsActivity act = (ColumnsActivity) WscmsStart.launch();
        WscmsStart.loadedColumn(act, 1);
        act.getNavigationBar().getItem(2).performClick();
        assertEquals(2, act.getViewPager().getCurrentItem());
        // news keeps only the type 0 and 1 rows, leaving out the header rows of other types.
        assertEquals("[0:民生第1条, 0:民生第2条, 1:民生新闻视频]", news(rows(WscmsStart.loadedColumn(act, 9))).toString());

        // The drawer's grid: a long press drags a column to another place; a tap opens a column.
        act.findViewById(R.id.optionImageView).performClick();
        WscmsStart.run(500);
        GridView grid = (GridView) act.findViewById(R.id.itemGridView);
        // The first cell is dragged onto the third.
        View first = grid.getChildAt(0), third = grid.getChildAt(2);
        String moved = ((TextView) first.findViewById(R.id.itemTextView)).getText().toString();
        touch(grid, MotionEvent.ACTION_DOWN, first);
        // The press is held 100 ms past the long-press timeout, so the long press fires and the
        // drag starts.
        WscmsStart.run(ViewConfiguration.getLongPressTimeout() + 100);
        touch(grid, MotionEvent.ACTION_MOVE, third);
        touch(grid, MotionEvent.ACTION_UP, third);
        WscmsStart.run(300);
        // The first cell's title now shows in the third place.
        assertEquals(moved, ((TextView) grid.getChildAt(2).findViewById(R.id.itemTextView)).getText().toString());

        // With slideOnly true, 美食 starts its own CustomActivity; 旅游 with false stays in this
        // activity and switches tabs.
        cell(grid, "美食", true).performClick();
        CustomActivity food = start(CustomActivity.class, shadowOf(act).getNextStartedActivity());
        assertEquals("[0:美食第1条, 0:美食第2条]", news(rows(WscmsStart.loadedColumn(food, 5))).toString());
        // 我爱文山's own cells show its page at their tab.
        cell(grid, "旅游", false).performClick();
        WscmsStart.run(300);
        ViewPager love = (ViewPager) act.findViewById(R.id.pager);
        // The page now shown at the tab has columntype 4 in its arguments.
        assertEquals(4, ((android.support.v4.app.FragmentStatePagerAdapter) love.getAdapter()).getItem(love.getCurrentItem()).getArguments().getInt("columntype"));

        cell(grid, "车辆违章", true).performClick();
        TrafficActivity traffic = start(TrafficActivity.class, shadowOf(act).getNextStartedActivity());
        // The traffic screen's WebView is the first child of its container.
        WebView web = (WebView) ((ViewGroup) traffic.findViewById(R.id.traffic_web_container)).getChildAt(0);
        // The loaded URL is fetched from the server, so the check runs against the served HTML.
        assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("<h1>车辆违章查询</h1>"));

        // The last column is a web page of the content server.
        act.getNavigationBar().getItem(8).performClick();
        WscmsStart.run(500);
        assertEquals("应用", act.getNavigationBar().getItemTitle(8));
        web = findWeb(act);
        String url = shadowOf(web).getLastLoadedUrl();
        // The last tab loads node 2090 of this server's address.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/node/2090", url);
        assertTrue(page(url).contains("<h1>文山应用</h1>"));

        key(act, KeyEvent.ACTION_DOWN);
        key(act, KeyEvent.ACTION_UP);
        // The first back press only shows a toast and leaves the activity running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        key(act, KeyEvent.ACTION_DOWN);
        key(act, KeyEvent.ACTION_UP);
        // A second back press finishes it.
        assertTrue(act.isFinishing());
    }

    static WebView findWeb(ColumnsActivity act) {
        // Returns the first CommWebFragment's root view as a WebView, or null if there is none.
        for (android.support.v4.app.Fragment f : act.getSupportFragmentManager().getFragments())
            if (f instanceof CommWebFragment) return (WebView) f.getView();
        return null;
    }

    @Test
    public void theHeadlineListShowsPinnedGalleryTopicAndAdRowsPagesOnPullUpAndKeepsItsLastListOffline() throws Exception {
        ColumnsActivity act = (ColumnsActivity) WscmsStart.launch();
        ListView list = WscmsStart.loadedColumn(act, 1);
        List<String> others = java.util.Arrays.asList("3:图集：文山城市夜景", "4:专题：脱贫攻坚在文山", "5:置顶：文山州一季度经济运行平稳",
                "4:专题：文山三七节", "3:图集：普者黑风光", "2:三七之乡欢迎您", "2:普者黑旅游季");
        // Pinned, topic, gallery and ad rows can arrive after the news, so the test waits until
        // all are in.
        until(() -> rows(list).containsAll(others));
        List<String> rows = rows(list);
        // Pinned first: the sticky gallery, topic and news; then the news with a topic, a gallery
        // and the column's ads between them, but no gallery of another column.
        assertEquals("[3:图集：文山城市夜景, 4:专题：脱贫攻坚在文山, 5:置顶：文山州一季度经济运行平稳, 0:要闻第1条]", rows.subList(0, 4).toString());
        // A gallery of another column must not be mixed in.
        assertFalse(rows.toString().contains("菜市场"));
        // The gallery of two pictures leaves the third cell of its row empty.
        View gallery = row(list, "图集：文山城市夜景");
        assertEquals("2图", ((TextView) gallery.findViewById(R.id.news_group_count)).getText().toString());
        ViewGroup cells = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.news_list_iamgelayout)).getChildAt(0);
        // The row has three image cells, and the third has no picture for a gallery of two.
        assertNull(((ImageView) cells.getChildAt(2)).getDrawable());

        // At the end of the list a pull up loads the next page.
        list.setSelection(list.getCount() - 2);
        WscmsStart.run(200);
        // The list's grandparent is the PullToRefreshListView that takes the gesture, as the cast
        // below also shows.
        pull((View) list.getParent().getParent(), true);
        until(() -> news(rows(list)).size() > 20);
        // 20 news from the first page plus 4 from the second gives 24, the last being 要闻第24条.
        assertEquals(24, news(rows(list)).size());
        assertEquals("1:要闻第24条", news(rows(list)).get(23));

        // A tap on the list's header opens nothing; a pull down shows the first page again, and
        // the next pull up pages on from there.
        list.setSelection(0);
        WscmsStart.run(200);
        // Position 0 is the header; the click starts no activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(act).getNextStartedActivity());
        pull((View) list.getParent().getParent(), false);
        // The pull down leaves only the first page of 20 news.
        until(() -> news(rows(list)).size() == 20);
        list.setSelection(list.getCount() - 2);
        WscmsStart.run(200);
        pull((View) list.getParent().getParent(), true);
        until(() -> news(rows(list)).size() > 20);
        // Item 24 again, not a third page, shows that paging restarted from the first page.
        assertEquals("1:要闻第24条", news(rows(list)).get(23));

        // A pull down whose answer comes while the screen is paused, as under an opened article,
        // still ends the refresh.
        list.setSelection(0);
        WscmsStart.run(200);
        PullToRefreshListView pulled = (PullToRefreshListView) list.getParent().getParent();
        pull(pulled, false);
        // The refresh is running before the screen is paused.
        assertTrue(pulled.isRefreshing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(act);
        // The answer comes in these 2 seconds while the activity is paused; after resume the
        // refresh must still end.
        Thread.sleep(2000);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(act);
        until(() -> !pulled.isRefreshing());

        // With the server down, the column shows the list it had.
        server.stop();
        ColumnsActivity again = (ColumnsActivity) WscmsStart.launch();
        // The relaunched app cannot reach the server, so its column comes from what it kept.
        List<String> cached = rows(WscmsStart.loadedColumn(again, 1));
        // rows was taken before paging, so its first 20 news are the first page.
        assertEquals(news(rows).subList(0, 20), news(cached));
    }

    // Keeps only rows of type 0 and 1, the news.
    static List<String> news(List<String> rows) {
        List<String> out = new ArrayList<String>();
        for (String r : rows) if (r.startsWith("0:") || r.startsWith("1:")) out.add(r);
        return out;
    }

    /** A finger pulling the list up (or down) by half its height. */
    static void pull(View v, boolean up) {
        long t = SystemClock.uptimeMillis();
        // Starts at 80% of the height to pull up (20% to pull down) and moves a twentieth of the
        // height per step. With height 800, ten steps go from 640 to 240, half the height.
        float x = v.getWidth() / 2f, y = v.getHeight() * (up ? 0.8f : 0.2f), step = (up ? -1 : 1) * v.getHeight() / 20f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
    }

    @Test
    public void anArticleOfTheListTakesAPostedCommentBackToItsRow() throws Exception {
        ColumnsActivity act = (ColumnsActivity) WscmsStart.launch();
        ListView list = WscmsStart.loadedColumn(act, 1);
        // The slideshow opens its article too.
        ViewPager slides = (ViewPager) ((ViewGroup) list.findViewById(R.id.impnews_page_group)).getChildAt(0);
        until(() -> slides.getChildCount() > 0);
        slides.getChildAt(0).performClick();
        Intent slide = shadowOf(act).getNextStartedActivity();
        assertEquals(NewsDetailVideoActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals(1, slide.getIntExtra("index", 0));

        Intent open = tapRow(list, "要闻第1条");
        NewsDetailVideoActivity article = start(NewsDetailVideoActivity.class, open);
        TextView commentsBtn = (TextView) article.findViewById(R.id.news_article_comments);
        // A filled time means that the article has loaded.
        until(() -> ((TextView) article.findViewById(R.id.news_article_time)).length() > 0);
        assertEquals("要闻第1条的正文。", ((TextView) article.findViewById(R.id.news_article_body)).getText().toString());

        commentsBtn.performClick();
        Intent toComments = shadowOf(article).getNextStartedActivity();
        CommentsActivity comments = start(CommentsActivity.class, toComments);
        ListView commentList = ((com.handmark.pulltorefresh.library.PullToRefreshListView) comments.findViewById(R.id.comments_scroll_layout)).getRefreshableView();
        until(() -> commentList.getAdapter().getCount() > 2);
        // Three comments once the header and footer are left out.
        assertEquals(3, commentList.getAdapter().getCount() - commentList.getHeaderViewsCount() - commentList.getFooterViewsCount());

        // An empty comment is not sent; one from nobody asks to sign in; a signed-in one is stored and listed first.
        EditText edit = (EditText) comments.findViewById(R.id.comments_comment_edit);
        View send = comments.findViewById(R.id.comments_comment_collect);
        edit.setText("   ");
        send.performClick();
        WscmsStart.run(500);
        assertNull(ShadowToast.getTextOfLatestToast());
        // A blank comment gets neither a toast nor the sign-in prompt.
        assertFalse(String.valueOf(dialog()).contains("未登录"));
        edit.setText("文山越来越美");
        send.performClick();
        until(() -> String.valueOf(dialog()).contains("未登录"));
        assertEquals("未登录，是否现在登录.....？", dialog());
        // While signed out, nothing is stored, and node 1 keeps its three comments.
        assertEquals(3, server.where("comment", "nid", 1).size());
        // A post that the server refuses (the session has gone) is not taken for sent.
        App.getInstance().getApi().getAccountApi().login("wenshan", "wenshan123");
        // Every session is removed from the server, so the next post is refused although the app
        // thinks it is signed in.
        for (org.json.JSONObject session : ContentServer.asList(server.list("session"))) server.remove("session", session);
        send.performClick();
        WscmsStart.run(1000);
        // No success toast is shown for the refused post.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Signing in again gives a new session, so the next post is accepted.
        App.getInstance().getApi().getAccountApi().login("wenshan", "wenshan123");
        send.performClick();
        until(() -> "评论提交成功！！！".equals(ShadowToast.getTextOfLatestToast()) && commentList.getAdapter().getCount() > 5);
        // The server now holds four comments, and the new one is listed first.
        assertEquals(4, server.where("comment", "nid", 1).size());
        assertEquals("文山越来越美", ((com.norrenia.wscms.business.CommentsEntity.CommentsItem) commentList.getItemAtPosition(commentList.getHeaderViewsCount())).strTitle);

        // Back from the comments the article counts them, and hands the count to its row.
        comments.findViewById(R.id.common_return_btn).performClick();
        // Robolectric does not pass results back by itself, so each screen's result is handed to
        // its caller with receiveResult.
        shadowOf(article).receiveResult(toComments, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        until(() -> commentsBtn.getText().toString().contains("4"));
        article.findViewById(R.id.screen_return_btn).performClick();
        shadowOf(act).receiveResult(open, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());
        View row = row(list, "要闻第1条");
        // The row's ViewHolder item now counts 4 comments, and the title colour is 0xff8b8b8b.
        assertEquals(4, ((HeadLineFragment.ViewHolder) row.getTag()).item.commengNumber);
        assertEquals(0xff8b8b8b, ((TextView) row.findViewById(R.id.news_list_item_title)).getCurrentTextColor());
    }

    @Test
    public void searchListsTheStoredNewsOfAKeywordAndSaysWhenThereIsNone() throws Exception {
        ColumnsActivity act = (ColumnsActivity) WscmsStart.launch();
        ListView list = WscmsStart.loadedColumn(act, 1);
        list.findViewById(R.id.edit_search).performClick();
        NewsSearchview search = start(NewsSearchview.class, shadowOf(act).getNextStartedActivity());
        ListView results = ((com.handmark.pulltorefresh.library.PullToRefreshListView) search.findViewById(R.id.news_seerch_list)).getRefreshableView();
        EditText keys = (EditText) search.findViewById(R.id.edit_search_btn);
        keys.setText("三七");
        search.findViewById(R.id.iv_search_btn).performClick();
        until(() -> results.getCount() > results.getHeaderViewsCount() + results.getFooterViewsCount());
        // every stored node with the keyword, the newer version's seed nodes too
        assertTrue(rows(results).containsAll(java.util.Arrays.asList("0:三七节开幕式举行", "0:三七交易会成交活跃", "0:专题：文山三七节", "0:三七之乡欢迎您")));
        row(results, "三七交易会成交活跃").performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        // The tapped result opens node 2041.
        assertEquals(2041, start(NewsDetailVideoActivity.class, open).getIntent().getIntExtra("index", 0));

        // Keys with a space are looked up as they stand.
        server.add("node", new org.json.JSONObject().put("nid", 9001).put("type", "news").put("title", "文山 三七花开").put("created", 1700000000));
        keys.setText("文山 三七");
        search.findViewById(R.id.iv_search_btn).performClick();
        until(() -> rows(results).toString().equals("[0:文山 三七花开]"));

        keys.setText("火星");
        search.findViewById(R.id.iv_search_btn).performClick();
        // A keyword with no match gives only this toast.
        until(() -> "无相关文章!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("无相关文章!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTopicAGalleryAndAnAdOpenFromTheirRows() throws Exception {
        ColumnsActivity act = (ColumnsActivity) WscmsStart.launch();
        ListView list = WscmsStart.loadedColumn(act, 1);

        NewsDetailSpecialTopActivity topic = start(NewsDetailSpecialTopActivity.class, tapRow(list, "专题：文山三七节"));
        ListView topicList = ((com.handmark.pulltorefresh.library.PullToRefreshListView) topic.findViewById(R.id.spcialtop_list)).getRefreshableView();
        until(() -> topicList.getCount() > topicList.getHeaderViewsCount() + topicList.getFooterViewsCount()
                && ((TextView) topic.findViewById(R.id.special_title_tx)).getText().toString().contains("三七节"));
        // The topic's summary text is trimmed before comparing.
        assertEquals("第十届文山三七节盛大开幕。", ((TextView) topic.findViewById(R.id.special_title_tx)).getText().toString().trim());
        assertEquals("[0:三七节开幕式举行, 0:三七交易会成交活跃]", rows(topicList).toString());
        row(topicList, "三七节开幕式举行").performClick();
        // Its first article opens node 2040.
        assertEquals(2040, shadowOf(topic).getNextStartedActivity().getIntExtra("index", 0));

        ImageGroupsActivity gallery = start(ImageGroupsActivity.class, tapRow(list, "图集：普者黑风光"));
        assertEquals("图集：普者黑风光", ((TextView) gallery.findViewById(R.id.show_image_title)).getText().toString());
        // The gallery pager holds three pictures.
        assertEquals(3, ((ViewPager) gallery.findViewById(R.id.show_image_pager)).getAdapter().getCount());

        Intent ad = tapRow(list, "三七之乡欢迎您");
        TrafficActivity adPage = start(TrafficActivity.class, ad);
        assertEquals("三七之乡欢迎您", ((TextView) adPage.findViewById(R.id.screen_title)).getText().toString());
        // The ad's url extra is fetched, so the check runs against the page it points to.
        assertTrue(page(ad.getStringExtra("url")).contains("文山三七，道地药材。"));
    }
}
