package com.norrenia.wscms.business.json;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.norrenia.wscms.App;
import com.norrenia.wscms.ui.NewsDetailVideoActivity;
import com.norrenia.wscms.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMessageReceiverTest {

    /** Opens a pushed notification as the push SDK hands it to the app's receiver. */
    private Intent open(Application app) {
        app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(MessageReceiver.EXTRA_TITLE, "文山新闻").putExtra(MessageReceiver.EXTRA_SUMMARY, "要闻")
                .putExtra(MessageReceiver.EXTRA_MAP, "{\"nid\":\"5\",\"node_title\":\"要闻第5条\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushedArticleOpensTheWelcomeBeforeInitAndTheArticleAfter() {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent first = open(app);
        assertEquals(WelcomeActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(5, first.getIntExtra("index", 0));
        assertEquals("要闻第5条", first.getStringExtra("title"));

        app.Init(app);
        Intent then = open(app);
        assertEquals(NewsDetailVideoActivity.class.getName(), then.getComponent().getClassName());
        assertEquals(5, then.getIntExtra("index", 0));
    }
}
