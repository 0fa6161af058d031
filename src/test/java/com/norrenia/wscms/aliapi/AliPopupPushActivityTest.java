/*
 * Checks how AliPopupPushActivity handles an opened push notification in two states of the app.
 * With no activity running it starts the launcher screen, passing the article's nid and title.
 * Once an activity is up it starts nothing and broadcasts a notification-opened intent to the push
 * receiver, with the extras map passed on unchanged.
 */
package com.norrenia.wscms.aliapi;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AliPopupPushActivityTest {
    /**
     * The nid is a JSON string here, yet the launch intent is expected to carry it as an int.
     */
    private static final String EXTRAS = "{\"nid\":\"7\",\"node_title\":\"文山新闻\"}";

    @Test
    public void openedPushStartsTheAppWhenDeadAndReachesTheReceiverWhenAlive() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent push = new Intent().putExtra(MessageReceiver.EXTRA_TITLE, "文山新闻").putExtra(MessageReceiver.EXTRA_MAP, EXTRAS);

        // No activity of the app is up: the app is started from its launcher, with the article.
        Robolectric.buildActivity(AliPopupPushActivity.class, push).create();
        // getNextStartedActivity also removes the intent from the queue, so the null check later
        // sees only what the second push started.
        Intent launch = app.getNextStartedActivity();
        assertEquals("com.norrenia.wscms.ui.WelcomeActivity", launch.getComponent().getClassName());
        // The string "7" arrives as the int extra "index".
        assertEquals(7, launch.getIntExtra("index", -1));
        assertEquals("文山新闻", launch.getStringExtra("title"));

        // With a screen showing, the opened notification goes to the app's push receiver instead.
        Robolectric.buildActivity(Activity.class).setup();
        // The same push intent, now with an activity set up.
        Robolectric.buildActivity(AliPopupPushActivity.class, push).create();
        assertNull(app.getNextStartedActivity());
        List<Intent> sent = app.getBroadcastIntents();
        // The broadcast just sent is the last one recorded.
        Intent opened = sent.get(sent.size() - 1);
        assertEquals(MessageReceiver.ACTION_NOTIFICATION_OPENED, opened.getAction());
        // The extras map reaches the receiver exactly as the push gave it.
        assertEquals(EXTRAS, opened.getStringExtra(MessageReceiver.EXTRA_MAP));
    }
}
