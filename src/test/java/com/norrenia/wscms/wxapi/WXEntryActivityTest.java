package com.norrenia.wscms.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void signInAnswerGoesOnToTheLoginScreenAndAnythingElseIsDropped() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = 0;
        answer.code = "code-1";
        Bundle bundle = new Bundle();
        answer.toBundle(bundle);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(bundle)).create().get();
        Intent login = app.getNextStartedActivity();
        assertEquals("com.norrenia.wscms.ui.LoginActivity", login.getComponent().getClassName());
        // Read back as LoginActivity reads its extras.
        SendAuth.Resp got = new SendAuth.Resp();
        got.fromBundle(login.getExtras());
        assertEquals("code-1", got.code);
        assertEquals(0, got.errCode);
        assertTrue(entry.isFinishing());

        WXEntryActivity empty = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();
        assertNull(app.getNextStartedActivity());
        assertTrue(empty.isFinishing());
    }
}
