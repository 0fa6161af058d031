package com.norrenia.wscms.ui;

import android.os.Looper;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void aQqSignInTheUserCancelsLeavesThemSignedOut() {
        App app = App.getInstance();
        app.Init(app);
        LoginActivity act = Robolectric.buildActivity(LoginActivity.class).setup().get();
        act.findViewById(R.id.qq_log_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(act.getString(R.string.toast_login_canceled), ShadowToast.getTextOfLatestToast());
        assertNull(app.getUser_2());
        assertFalse(act.isFinishing());
    }
}
