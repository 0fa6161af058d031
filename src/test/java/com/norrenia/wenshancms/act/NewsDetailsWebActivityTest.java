/*
 * Exercises NewsDetailsWebActivity and LiveDetailsActivity against the ContentServer that
 * WenshanScreens starts on a free port. Each test opens its screen with an intent from IntentUtils
 * or one it builds, then waits for the RecyclerView to fill from the server before reading rows.
 * row scrolls to a position and idles the main looper so the row's view exists before it is looked
 * up. Likes, replies, favourites, disclosures and live comments are then checked either on screen
 * or in the server's stored tables.
 */
package com.norrenia.wenshancms.act;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrenia.lscms.app.LscmsScreens;
import com.norrenia.videoijkplayer.VideoPlayView;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.WenshanScreens;
import com.norrenia.wenshancms.adapter.NewsDetailsAndCommentAdapter;
import com.norrenia.wenshancms.bean.CommentData;
import com.norrenia.wenshancms.bean.LiveData;
import com.norrenia.wenshancms.bean.NewsComment;
import com.norrenia.wenshancms.util.IntentUtils;
import com.norrenia.wscms.ui.DisclosureAreaFragmentTest;
import com.norrenia.wscms.ui.DisclosureReport;
import com.norrenia.wscms.ui.NewsJobsTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import static com.norrenia.lscms.app.LscmsScreens.find;
import static com.norrenia.lscms.app.LscmsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The article and the live, each in its own activity, against the content server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsDetailsWebActivityTest {
    /**
     * A new server and app setup for each test, stopped in tearDown.
     */
    private WenshanScreens s;

    @Before
    public void setUp() throws Exception {
        s = new WenshanScreens();
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    private static View row(RecyclerView list, int position) {
        // findViewByPosition returns null for positions that are not laid out, so the list is
        // scrolled and the looper idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void articleShowsItsCommentsTakesALikeAReplyAndAFavourite() throws Exception {
        s.logIn("wenshan", "wenshan123");
        IntentUtils.goNewsDetailAct(s.app, 1, 7);
        final NewsDetailsWebActivity act = WenshanScreens.open(s.next());
        final RecyclerView list = (RecyclerView) act.findViewById(R.id.recycler_view);
        // title, body, the article's ad, the QR codes, the comment header, two comments
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        // The top bar's right text carries the comment count.
        assertEquals("3 评论", act.getTopBarRightText().getText().toString());
        assertEquals("要闻第1条", ((TextView) row(list, 0).findViewById(R.id.tv_news_title)).getText().toString());
        assertEquals("浏览量: 7", ((TextView) row(list, 0).findViewById(R.id.tv_see_num)).getText().toString());
        assertEquals("扫码下载文山新闻客户端", ((TextView) row(list, 3).findViewById(R.id.tv_app_code_text)).getText().toString());
        // The body goes to the WebView through loadDataWithBaseURL, so the raw HTML is compared
        // rather than rendered text.
        assertEquals("<p>要闻第1条的正文。</p>", shadowOf(find(row(list, 1), WebView.class)).getLastLoadDataWithBaseURL().data);
        LscmsScreens.screenshot(act, "wenshan_article");

        // The older comment (by wenshan) has xiaoming's reply and one like; wenshan likes it too.
        final View comment = row(list, 6);
        // Row 6 is the last row and holds the older comment, which already has one like.
        assertEquals("文山越来越好了", ((TextView) comment.findViewById(R.id.tv_comment_content)).getText().toString());
        assertEquals("1", ((TextView) comment.findViewById(R.id.tv_zan_num)).getText().toString());
        comment.findViewById(R.id.tv_zan_num).performClick();
        // The row is looked up again on each poll, because the view read before the click may no
        // longer show the refreshed count.
        waitFor(() -> "2".equals(((TextView) row(list, 6).findViewById(R.id.tv_zan_num)).getText().toString()));

        // A tap on its reply icon makes the next comment a reply to it.
        row(list, 6).findViewById(R.id.tv_comment_message_image).performClick();
        EditText box = (EditText) act.findViewById(R.id.et_news_comment);
        // The hint names the author being replied to, which confirms the reply target before
        // sending.
        assertEquals("给wenshan回复", box.getHint().toString());
        box.setText("我也这么觉得");
        act.findViewById(R.id.tv_send_comment).performClick();
        final NewsDetailsAndCommentAdapter adapter = (NewsDetailsAndCommentAdapter) list.getAdapter();
        // Waits on the adapter's data rather than on views; the new reply is listed first and the
        // existing reply second.
        waitFor(() -> ((NewsComment) adapter.getList().get(6).getPageContentData()).getReplyCommentList().size() == 2);
        List<CommentData> replies = ((NewsComment) adapter.getList().get(6).getPageContentData()).getReplyCommentList();
        assertEquals("我也这么觉得", replies.get(0).getCommentContent());
        assertEquals("xiaoming", replies.get(1).getSenderName());
        // The box is cleared once the reply has been sent.
        assertEquals("", box.getText().toString());

        act.findViewById(R.id.tv_news_store).performClick();
        // A favourite is stored on the server as a flag row for the signed-in user; its entity_id
        // must be the article's.
        waitFor(() -> s.server.where("flag", "uid", 1).size() == 1);
        assertEquals(1, s.server.where("flag", "uid", 1).get(0).getLong("entity_id"));
    }

    @Test
    public void aDisclosureSentFromAnArticleIsTheSignedInUsersOnTheBoard() throws Exception {
        IntentUtils.goNewsDetailAct(s.app, 1, 7);
        final NewsDetailsWebActivity act = WenshanScreens.open(s.next());
        final RecyclerView list = (RecyclerView) act.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        // The disclosure button sits in the header row, row 0.
        row(list, 0).findViewById(R.id.tv_bao_liao).performClick();
        DisclosureReport report = WenshanScreens.open(shadowOf(act).getNextStartedActivity());
        DisclosureAreaFragmentTest.addPhotos(report);
        // Signed out: this version's toast, and nothing stored.
        int files = s.server.list("file").length();
        DisclosureAreaFragmentTest.fill(report, "路灯不亮", "东风路的路灯坏了三盏。");
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Signed out, the report stores no files.
        assertEquals(files, s.server.list("file").length());

        s.logIn("wenshan", "wenshan123");
        // After signing in, the same filled report is sent again from its right button, and
        // finishing marks a completed send.
        report.findViewById(com.norrenia.wscms.R.id.screen_right_btn).performClick();
        waitFor(report::isFinishing);
        // Only the first entry of the board's list is read, so the new disclosure must come first.
        JSONObject first = new JSONArray(NewsJobsTest.page(s.app.getServiceAPI().makeUrl("services/service_forum_baoliao_list.json"))).getJSONObject(0);
        assertEquals("路灯不亮", first.getString("node_title"));
        assertEquals("wenshan", first.getString("users_node_name"));
        // Both photos added by addPhotos are attached.
        assertEquals(2, first.getJSONArray("field_baoliao_image").length());
    }

    @Test
    public void liveOfTheListPlaysItsStreamWithCommentsOrShowsItsWebPage() throws Exception {
        // The screen sees a connected Wi-Fi network before it opens.
        shadowOf((ConnectivityManager) s.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        String stream = "http://127.0.0.1:" + s.server.getPort() + "/sites/default/files/sanqi_live.m3u8";
        // ShadowMediaPlayer prepares only data sources it has info for; this one lasts 60000 ms
        // and has no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        LiveDetailsActivity act = WenshanScreens.open(new Intent(s.app, LiveDetailsActivity.class)
                .putExtra(LiveDetailsActivity.KEY_LIST_ITEM_DATA, new LiveData(new JSONObject().put("nid", "60").put("node_title", "文山三七节开幕式直播"))));
        final RecyclerView list = (RecyclerView) act.findViewById(R.id.recycler_view);
        // Three rows: the player, the comment header and the one comment.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("评论 (1)", ((TextView) row(list, 1).findViewById(R.id.tv_comment_num)).getText().toString());
        // A comment sent from the box replaces the comments with the new list.
        s.logIn("xiaoming", "xiaoming123");
        ((EditText) act.findViewById(R.id.et_news_comment)).setText("开幕式真精彩");
        act.findViewById(R.id.tv_send_comment).performClick();
        waitFor(() -> "评论 (2)".equals(((TextView) row(list, 1).findViewById(R.id.tv_comment_num)).getText().toString()));
        // The new comment list adds one row, giving four.
        assertEquals(4, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.video_play_image).performClick();
        final VideoPlayView player = find(row(list, 0), VideoPlayView.class);
        // Waits until the player in row 0 reports that it is playing.
        waitFor(player::isPlay);

        // An H5 live is its web page: no request, no comments.
        String page = "http://127.0.0.1:" + s.server.getPort() + "/live/61";
        // With field_newslive_link set, the live opens as that page.
        act = WenshanScreens.open(new Intent(s.app, LiveDetailsActivity.class).putExtra(LiveDetailsActivity.KEY_LIST_ITEM_DATA,
                new LiveData(new JSONObject().put("nid", "61").put("node_title", "网络直播").put("field_newslive_link", page))));
        assertEquals(View.VISIBLE, act.findViewById(R.id.web_container).getVisibility());
        assertEquals(page, shadowOf(find(act.findViewById(R.id.web_container), WebView.class)).getLastLoadedUrl());
        assertEquals("网络直播", act.getTopBarTitleText().getText().toString());
        // The comment box's parent is hidden, so no comment can be sent from this screen.
        assertEquals(View.GONE, ((View) act.findViewById(R.id.et_news_comment).getParent()).getVisibility());
    }
}
