package com.norrenia.wscms.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.AppJobTest;
import com.norrenia.wscms.R;
import com.norrenia.wscms.WscmsStart;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests of the user's comment list (Followed) and own-disclosure list (Disclosure). They use
 * helpers inherited from AppJobTest, such as the server, until, open and columnsSignedIn, and
 * FavoriteTest's row helpers. One test opens the comments from settings and checks that each row
 * opens its video or article, then pages on. Another opens both lists signed out, signs in through
 * the account API and expects pause and resume to reload them. A third stops the server and
 * destroys both screens before their requests fail, then checks that no busy prompt is left.
 */
public class FollowedTest extends AppJobTest {

    @Test
    public void myCommentsListWhatTheUserWroteAndOpenTheirArticleOrVideo() throws Exception {
        // Tile 2 of the settings screen opens the comment list.
        final Activity followed = FavoriteTest.tile(open(columnsSignedIn(), R.id.settingsImageView), 2);
        final ListView list = FavoriteTest.rows(followed, R.id.followed_list_scroll);
        until(() -> FavoriteTest.titles(list, R.id.followed_list_item_title).size() == 2);
        assertEquals("[普者黑荷花开了, 文山三七丰收]", FavoriteTest.titles(list, R.id.followed_list_item_title).toString());
        assertEquals("[荷花太美了, 家乡的三七真好]", FavoriteTest.titles(list, R.id.followed_list_item_context).toString());

        // Adding the header count gives the position of the first comment.
        int first = list.getHeaderViewsCount();
        shadowOf(list).performItemClick(first);
        Intent video = shadowOf(followed).getNextStartedActivity();
        assertEquals(LivelihoodNewsVideo.class.getName(), video.getComponent().getClassName());
        // The "index" extra carries the commented node: 5002 for the video, 5001 for the article
        // below.
        assertEquals(5002, video.getIntExtra("index", 0));
        shadowOf(list).performItemClick(first + 1);
        Intent article = shadowOf(followed).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(5001, article.getIntExtra("index", 0));

        // A pull-up appends the next page of twenty, here the two oldest of twenty more comments.
        for (int i = 0; i < 20; i++) {
            server.add("comment", new JSONObject().put("cid", 5101 + i).put("pid", 0).put("nid", 5001).put("uid", 5001)
                    .put("subject", "").put("comment_body", "第" + i + "条").put("created", 1699000000 - i).put("hostname", "127.0.0.1"));
        }
        ((Followed) followed).onPullUpToRefresh(null);
        until(() -> FavoriteTest.titles(list, R.id.followed_list_item_context).size() > 2);
        assertEquals("[荷花太美了, 家乡的三七真好, 第18条, 第19条]", FavoriteTest.titles(list, R.id.followed_list_item_context).toString());
    }

    @Test
    public void myListsOpenedSignedOutShowTheUsersOwnOnceSignedIn() throws Exception {
        WscmsStart.launch();
        ActivityController<Followed> comments = Robolectric.buildActivity(Followed.class).setup();
        ActivityController<Disclosure> disclosures = Robolectric.buildActivity(Disclosure.class).setup();
        // Signed out, the screen shows a log-on button that starts LoginActivity.
        comments.get().findViewById(R.id.common_logon_now).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(comments.get()).getNextStartedActivity().getComponent().getClassName());

        // Signs in through the API rather than the login screen, so the open screens are not told
        // about it.
        App.getInstance().getApi().getAccountApi().login("wsreader", "reader5001");
        // Pausing and resuming the screen makes it load again, now for "wsreader", whose two
        // comments are expected.
        comments.pause().resume();
        ListView commentList = FavoriteTest.rows(comments.get(), R.id.followed_list_scroll);
        until(() -> FavoriteTest.titles(commentList, R.id.followed_list_item_title).size() == 2);
        // The disclosure list is checked for "wenshan", who owns six disclosures.
        App.getInstance().getApi().getAccountApi().login("wenshan", "wenshan123");
        disclosures.pause().resume();
        ListView disclosureList = FavoriteTest.rows(disclosures.get(), R.id.followed_list_scroll);
        // Six is the item count with the header and footer left out.
        until(() -> disclosureList.getCount() - disclosureList.getHeaderViewsCount() - disclosureList.getFooterViewsCount() == 6);
    }

    @Test
    public void myListsLeftBeforeTheirRequestFailsAskNothing() throws Exception {
        App.getInstance().Init(App.getInstance());
        // With the server stopped, both screens' first requests fail.
        server.stop();
        ActivityController<Followed> comments = Robolectric.buildActivity(Followed.class).setup();
        ActivityController<Disclosure> disclosures = Robolectric.buildActivity(Disclosure.class).setup();
        for (ActivityController<? extends Activity> screen : Arrays.asList(comments, disclosures)) {
            // Both screens are finished and destroyed before their failing requests come back.
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        // Waits until both loading dialogs are closed, that is, until the failures have been
        // handled.
        until(() -> !comments.get().mLoading.isShowing() && !disclosures.get().mLoading.isShowing());
        assertFalse(VideoJobsTest.busyPromptShown());
    }
}
