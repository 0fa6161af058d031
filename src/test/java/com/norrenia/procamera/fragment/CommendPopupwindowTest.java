/*
 * Runs the comment popups against a content server on a free port; setUp writes that port into the
 * server prefs and signs in an account, so the popups' requests go to this server as that user.
 * The host callback only records each onCall as a string in calls. The popups are anonymous
 * subclasses whose onInitFinish keeps popContainer, so the test reads rows from the popup's
 * pull-to-refresh list. rows unwraps a HeaderViewListAdapter so that counts and items skip list
 * headers, and first gives null on an empty list, letting waitFor poll until a row arrives.
 */
package com.norrenia.procamera.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.CoreApp;
import com.norrenia.core.common.model.Account;
import com.norrenia.lscms.app.App;
import com.norrenia.procamera.R;
import com.norrenia.procamera.busniness.OnCommendDialoglister;
import com.norrenia.procamera.busniness.OnDialogCallBack;
import com.norrenia.procamera.model.CommendEntry;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static com.norrenia.lscms.app.LscmsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video's comments through its popups, as the signed-in user: a comment posted and listed, a
 * reply to it posted in its replies popup and shown under it, and the comment liked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CommendPopupwindowTest {
    private ContentServer server;
    private Activity activity;
    private final List<String> calls = new ArrayList<String>();
    private View listRoot;
    private View repliesRoot;

    private final OnDialogCallBack host = new OnDialogCallBack() {
        @Override
        public void onCall(int type, long actId, long replyId, long sumReplyNumber, String title, OnCommendDialoglister lister) {
            calls.add("call " + type);
        }

        @Override
        public void onCall(int type, long actId, CommendEntry entry, OnCommendDialoglister lister) {
            calls.add("entry " + type);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; getPort gives the one it took.
        server = ContentServer.start(0);
        App app = App.getInstance();
        // commit writes the port at once, so it is stored before the popups make requests.
        app.getSharedPreferences(CoreApp.PREFS_SERVER, Context.MODE_PRIVATE).edit().putInt(CoreApp.KEY_PORT, server.getPort()).commit();
        // The signed-in user, named "文山网友", is the author shown in front of the reply text below.
        app.setUser_2(new Account("seed-token-1", new Account.User(1, "文山网友")));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ListAdapter rows(View root) {
        ListAdapter adapter = ((PullToRefreshListView) root.findViewById(R.id.pull_list)).getRefreshableView().getAdapter();
        // The pull-to-refresh list can wrap its adapter to add header or footer views; unwrapping
        // keeps positions on the comments.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static CommendEntry first(View root) {
        return rows(root).getCount() == 0 ? null : (CommendEntry) rows(root).getItem(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A comments popup; each is of one class, as in the app, so they share its kept pages. */
    private CommendPopupwindow listPopup() {
        // Each popup made here replaces listRoot with its own container, so later reads go to the
        // newest popup.
        return new CommendPopupwindow(activity, host) {
            @Override
            protected void onInitFinish() {
                listRoot = popContainer;
            }
        };
    }

    @Test
    public void commentIsPostedAndListedWithItsReply() throws Exception {
        CommendPopupwindow list = listPopup();
        list.initData(2002, false);
        // Posts "好看" on content 2002; -1 is passed for a top-level comment, where the replies
        // popup passes the comment's id.
        list.onParams(2002, -1, "好看");
        waitFor(() -> first(listRoot) != null);
        CommendEntry comment = first(listRoot);
        assertEquals(1, rows(listRoot).getCount());
        assertEquals("好看", comment.getText());

        CommendHeaderPopupwindow replies = new CommendHeaderPopupwindow(activity, host) {
            @Override
            protected void onInitFinish() {
                repliesRoot = popContainer;
            }
        };
        replies.initData(2002, comment, false);
        // Posts "同意" as a reply to the comment just listed.
        replies.onParams(2002, comment.getId(), "同意");
        waitFor(() -> first(repliesRoot) != null);
        assertEquals("同意", first(repliesRoot).getText());

        // Listed again, the comment shows its reply; a tap on its likes likes it.
        list.initData(2002, false);
        // Listing again waits until the comment reports one reply, since the count comes with the
        // new load.
        waitFor(() -> first(listRoot).getSub_comment_count() == 1);
        View row = rows(listRoot).getView(0, null, ((PullToRefreshListView) listRoot.findViewById(R.id.pull_list)).getRefreshableView());
        assertEquals("1回复", text(row, R.id.replay_count_text));
        assertEquals("文山网友：同意", text(row, R.id.replay_sub_txt));
        row.findViewById(R.id.praise_container).performClick();
        // The like is sent asynchronously; the row's data is polled until its state shows the
        // like.
        waitFor(() -> first(listRoot).getAttitude_state() == 1);
        assertEquals(1, first(listRoot).getLike_count());
        // The host got two onCall calls with type 4 and no entry calls during these steps.
        assertEquals("[call 4, call 4]", calls.toString());

        // Opened again after two pull-ups, the list pages on from page 1.
        for (int i = 0; i < 44; i++) {
            // Adds 44 comments on 2002 with creation times going down by one second; with "好看"
            // that makes 45, so pages of 20 fill 20, then 40, then 45.
            server.add("procamera_comments", new JSONObject().put("id", 9000 + i).put("content_id", 2002).put("root_id", 0)
                    .put("ref_id", -1).put("author_id", 2).put("text", "评论" + i).put("creation_time", 1546000000 - i));
        }
        list.onPullDownToRefresh(null);
        waitFor(() -> rows(listRoot).getCount() == 20);
        list.onPullUpToRefresh(null);
        waitFor(() -> rows(listRoot).getCount() == 40);
        list.onPullUpToRefresh(null);
        waitFor(() -> rows(listRoot).getCount() == 45);
        // Opening the list again starts over with 20 rows, and the next pull-up appends a further
        // page whose row 20 is checked.
        list.initData(2002, false);
        waitFor(() -> rows(listRoot).getCount() == 20);
        list.onPullUpToRefresh(null);
        waitFor(() -> rows(listRoot).getCount() > 20);
        assertEquals("评论23", ((CommendEntry) rows(listRoot).getItem(20)).getText());

        // Another content's comments, with the server gone, show none of this content's kept page.
        server.stop();
        // A new popup for content 2003, with the server stopped, cannot load; sleeping and then
        // idling lets its failed request finish on the main thread.
        listPopup().initData(2003, false);
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, rows(listRoot).getCount());
    }
}
