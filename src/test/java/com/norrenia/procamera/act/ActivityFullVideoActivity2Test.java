/*
 * Opens the second full-screen player as user 2, with a start id and a list of three video ids,
 * against a ContentServer on a free port. setUp registers a token for user 2 on the server and
 * points the app at the server. It also registers media info for the three video URLs so that
 * Robolectric's media player can prepare and play them. Each test then taps controls through
 * click, reads popups through popup, and confirms results both on screen and in the server's
 * tables. Playback state is read from the video view in the first child of the screen's
 * RecyclerView.
 */
package com.norrenia.procamera.act;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.CoreApp;
import com.norrenia.core.common.model.Account;
import com.norrenia.lscms.app.App;
import com.norrenia.procamera.R;
import com.norrenia.procamera.view.FullIjkVideoPlayer;
import com.norrenia.report.activity.GoReportActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static android.os.Looper.getMainLooper;
import static com.norrenia.lscms.app.LscmsScreens.find;
import static com.norrenia.lscms.app.LscmsScreens.waitFor;
import static com.norrenia.procamera.fragment.ProcameraFragmentsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full-screen player as the activity grid opens it (the tapped video in the grid's list), as
 * user 2: the video plays, is liked, kept and its author followed, the next one comes by a swipe
 * up; the comments are read and one is written and copied, a share is cancelled, the video is
 * reported and its author blocked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ActivityFullVideoActivity2Test {
    private ContentServer server;
    private Activity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        // Makes token-2 resolve to user 2 on the server, matching the account signed in below.
        server.add("public_tokens", new JSONObject().put("token", "token-2").put("user_id", 2));
        App app = App.getInstance();
        app.getSharedPreferences(CoreApp.PREFS_SERVER, Context.MODE_PRIVATE).edit().putInt(CoreApp.KEY_PORT, server.getPort()).commit();
        app.setUser_2(new Account("token-2", new Account.User(2, "雨城小李")));
        // Ids 2001 to 2003 inclusive, the same ids as the content list.
        for (long id = 2001; id <= 2003; id++) {
            // Robolectric's media player needs media info registered for each data source it
            // opens, so these URLs must match the ones the player builds; 15000 is the duration in
            // milliseconds and 0 the preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:" + server.getPort() + "/procamera/videos/" + id + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(15000, 0));
        }
        // The id picks the starting video, and the list gives the order in which swipes page
        // through: 2001, then 2002, then 2003.
        Intent intent = new Intent(app, ActivityFullVideoActivity2.class).putExtra("id", 2001L)
                .putExtra("contentlist", new ArrayList<Long>(Arrays.asList(2001L, 2002L, 2003L)));
        activity = Robolectric.buildActivity(ActivityFullVideoActivity2.class, intent).setup().get();
        root = activity.getWindow().getDecorView();
        // The description of video 2001; once it shows, the details have loaded.
        waitFor(() -> text(root, R.id.act_des_txt).equals("我拍雅安·雨城清晨"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void click(int id) throws Exception {
        root.findViewById(id).performClick();
    }

    private static View popup() {
        // The most recently shown popup window; an earlier popup is no longer returned once a
        // newer one has opened.
        PopupWindow window = shadowOf(App.getInstance()).getLatestPopupWindow();
        assertNotNull(window);
        return window.getContentView();
    }

    private boolean playing() {
        // Looks only at the first attached child of the pager, which is the video on screen once a
        // scroll has settled.
        return ((FullIjkVideoPlayer) find(root, RecyclerView.class).getChildAt(0).findViewById(R.id.video_view)).isPlaying();
    }

    @Test
    public void videoPlaysIsLikedKeptAndItsAuthorFollowedThenTheNextComes() throws Exception {
        waitFor(this::playing);
        assertEquals("文山网友", text(root, R.id.act_user_name));
        assertEquals("1", text(root, R.id.act_praise_number_tx));
        // Like: the count goes from 1 to 2 and its checkbox is checked.
        click(R.id.act_praise_btn);
        waitFor(() -> ((CheckBox) root.findViewById(R.id.act_praise_number_tx)).isChecked());
        assertEquals("2", text(root, R.id.act_praise_number_tx));
        click(R.id.act_item_fav);
        waitFor(() -> ((CheckBox) root.findViewById(R.id.act_fav_num_txt)).isChecked());
        assertEquals("1", text(root, R.id.act_fav_num_txt));
        click(R.id.act_user_attion);
        // The follow button hides once the follow succeeds.
        waitFor(() -> root.findViewById(R.id.act_user_attion).getVisibility() == View.GONE);
        // The server side of the three taps: two likes on 2001, a favourite of 2001 by user 2, and
        // user 2 following user 1, the author shown above.
        assertEquals(2, server.where("procamera_likes", "content_id", 2001).size());
        assertEquals(2L, server.where("public_favors", "target_id", 2001).get(0).getLong("user_id"));
        assertEquals(1L, server.where("procamera_follows", "user_id", 2).get(0).getLong("followed_id"));

        // Swipes to the second video; idling the main looper for two seconds lets the smooth
        // scroll run to its end.
        find(root, RecyclerView.class).smoothScrollToPosition(1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> text(root, R.id.act_des_txt).equals("我拍雅安·青衣江夜色"));
        waitFor(this::playing);
        // One's own video: no follow or more buttons.
        assertEquals(View.GONE, root.findViewById(R.id.act_btn_more_dialog).getVisibility());
    }

    /** Taps the view in the tree that shows the text. */
    private static void tap(View view, String text) {
        // Clicks every matching TextView in the tree, not only the first, so a text shown twice is
        // tapped twice.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            // Recurses into each child, so nested layouts are searched too.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tap(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void commentsAreReadWrittenAndCopiedShareIsCancelledVideoReportedAndAuthorBlocked() throws Exception {
        click(R.id.text_write_commend);
        // The comment input opens as a popup window.
        View input = popup();
        ((TextView) input.findViewById(R.id.commends_content_txt)).setText("雨城真美");
        input.findViewById(R.id.commentssButton).performClick();
        waitFor(() -> "发表评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The comment count on the screen reads 4 after posting.
        assertEquals("4", text(root, R.id.act_commend_num_txt));

        click(R.id.act_commend_num_txt);
        View comments = popup();
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.pull_list)).getRefreshableView();
        // Waits for the popup's header and for at least three loaded rows.
        waitFor(() -> text(comments, R.id.top_commend_num_txt).equals("评论3") && list.getAdapter().getCount() >= 3);
        // Newest first: the comment just written, then the seed's.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
        assertEquals("拍得真美！", text(row, R.id.replay_title_value));
        row.findViewById(R.id.commend_oper_btn).performClick();
        // Copy is picked from the operations popup that the row's button opened.
        tap(popup(), "复制");
        assertEquals("拍得真美！", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        click(R.id.act_share_num_txt);
        tap(popup(), "QQ");
        // The chosen share target is expected to end in a cancelled share; idling one more second
        // lets delayed updates land before the count is read.
        waitFor(() -> "取消分享".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A cancelled share does not raise the count.
        assertEquals("0", text(root, R.id.act_share_num_txt));

        click(R.id.act_btn_more_dialog);
        popup().findViewById(R.id.text_report).performClick();
        // Report only starts the report screen; that screen is not built here.
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoReportActivity.class.getName(), report.getComponent().getClassName());

        click(R.id.act_btn_more_dialog);
        popup().findViewById(R.id.text_black_num).performClick();
        // Blocking asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm).performClick();
        waitFor(() -> "拉入黑名单成功".equals(ShadowToast.getTextOfLatestToast()));
        // One blacklist row for user 2 on the server.
        assertEquals(1, server.where("public_blacklists", "user_id", 2).size());
    }
}
