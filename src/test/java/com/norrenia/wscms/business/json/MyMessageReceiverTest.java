/*
 * Tests the app's push receiver as the push SDK would call it, by broadcasting an
 * opened-notification intent that names article 5001. The base class starts the content server and
 * resets the sign-in and share manager's statics around each test. With the app not running, the
 * push must lead through the welcome screen and the columns to the article screen showing the
 * article's title. With the app running, a second push must open the article screen at once, with
 * the nid as its index extra.
 */
package com.norrenia.wscms.business.json;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.norrenia.wscms.App;
import com.norrenia.wscms.AppJobTest;
import com.norrenia.wscms.R;
import com.norrenia.wscms.WscmsStart;
import com.norrenia.wscms.ui.ColumnsActivity;
import com.norrenia.wscms.ui.NewsDetailVideoActivity;
import com.norrenia.wscms.ui.WelcomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyMessageReceiverTest extends AppJobTest {

    /** Opens a pushed notification as the push SDK hands it to the app's receiver. */
    private static void open() throws InterruptedException {
        App app = App.getInstance();
        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(MessageReceiver.EXTRA_TITLE, "文山新闻").putExtra(MessageReceiver.EXTRA_SUMMARY, "三七")
                .putExtra(MessageReceiver.EXTRA_MAP, "{\"nid\":\"5001\",\"node_title\":\"文山三七丰收\"}"));
        // Runs the main looper briefly so the broadcast is delivered and the receiver's start
        // request is recorded.
        WscmsStart.run(50);
    }

    @Test
    public void aPushedArticleOpensOverTheColumnsOnAColdStartAndAtOnceWhileTheAppRuns() throws Exception {
        // Not yet running: the push starts the app, whose columns open the article.
        open();
        assertTrue(next() instanceof WelcomeActivity);
        final Activity[] shown = new Activity[1];
        // The welcome screen moves on only after its own delay and loading, hence a wait rather
        // than one call.
        until(() -> (shown[0] = next()) != null);
        assertTrue(shown[0] instanceof ColumnsActivity);
        // The columns screen starts the article as soon as it is set up, so the article is the
        // very next start.
        final Activity article = next();
        assertTrue(article instanceof NewsDetailVideoActivity);
        // The title is loaded from the server, so the test waits for it.
        until(() -> text(article, R.id.news_article_title).equals("文山三七丰收"));

        // Running: the article opens at once.
        open();
        Activity again = next();
        assertTrue(again instanceof NewsDetailVideoActivity);
        // The nid string "5001" becomes the int extra "index".
        assertEquals(5001, again.getIntent().getIntExtra("index", 0));
    }
}
