/*
 * Covers sign-in from the settings screen against the content server: registering a new account, a
 * refused and an accepted login, saving the account to the "Account_Info" preferences, and logging
 * out. A second test presses the QQ, Weibo and WeChat buttons and expects each to end in the
 * cancelled toast with nobody signed in. Toast counts add up across a test, so each wait names the
 * next total.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.norrenia.wscms.App;
import com.norrenia.wscms.AppJobTest;
import com.norrenia.wscms.R;
import com.norrenia.wscms.WscmsStart;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppJobTest {

    @Test
    public void aNewUserRegistersLogsInIsRememberedAndLogsOut() throws Exception {
        final App app = App.getInstance();
        Activity columns = WscmsStart.launch();
        // The login screen is reached through settings and stays open under the register screen
        // for the logins below.
        final Activity login = open(open(columns, R.id.settingsImageView), R.id.app_person_logon);
        final Activity register = open(login, R.id.register_btn);
        type(register, R.id.UserName, "lihua");
        type(register, R.id.EmailAddress, "lihua@example.com");
        register.findViewById(R.id.register_btn).performClick();
        // Without a password the server refuses the account, and the form stays for a retry.
        until(() -> ShadowToast.shownToastCount() == 1);
        // The refusal toast is the http error string followed by the status 406.
        assertEquals(app.getString(R.string.exception_http_response) + " 406", ShadowToast.getTextOfLatestToast());
        type(register, R.id.Passowrd, "lihua2024");
        register.findViewById(R.id.register_btn).performClick();
        until(register::isFinishing);
        // The account the server created carries the mail typed into the form.
        assertEquals("lihua@example.com", server.find("user", "name", "lihua").getString("mail"));

        type(login, R.id.login_username, "lihua");
        // "lihua" is not the registered password, so this login is refused.
        type(login, R.id.login_password, "lihua");
        login.findViewById(R.id.login_btn).performClick();
        // A total of 3: the refused registration accounts for 1 toast, and the count has risen to
        // 3 after this failed login.
        until(() -> ShadowToast.shownToastCount() == 3);
        // The refused login reports status 401 at the end of its toast.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" 401"));
        assertNull(app.getUser_2());
        type(login, R.id.login_password, "lihua2024");
        login.findViewById(R.id.login_btn).performClick();
        // The screen finishes on the worker thread, which posts the saving of the account.
        SharedPreferences saved = app.getSharedPreferences("Account_Info", 0);
        until(() -> login.isFinishing() && saved.getString("password", null) != null);
        assertEquals("lihua", app.getUser_2().userName);
        assertEquals("lihua2024", saved.getString("password", null));

        Activity settings = open(columns, R.id.settingsImageView);
        assertEquals("lihua", text(settings, R.id.pname_layout));
        // The exit button leads to a settings screen in its signed-out state and clears
        // isSaveAccount. WelcomeActivityTest reads that flag at start-up.
        Activity after = open(settings, R.id.setting_exist_btn);
        assertNull(app.getUser_2());
        assertFalse(saved.getBoolean("isSaveAccount", true));
        assertEquals(View.VISIBLE, after.findViewById(R.id.setting_logon_before_layout).getVisibility());
    }

    @Test
    public void qqWeiboAndWeChatLogInsEndCancelledWithNobodySignedIn() throws Exception {
        Activity login = open(open(WscmsStart.launch(), R.id.settingsImageView), R.id.app_person_logon);
        String cancelled = login.getString(R.string.toast_login_canceled);
        login.findViewById(R.id.qq_log_btn).performClick();
        login.findViewById(R.id.weibo_log_btn).performClick();
        // QQ and Weibo each add one cancelled toast, for 2 in all.
        until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(cancelled, ShadowToast.getTextOfLatestToast());

        // WeChat answers through its callback screen, which hands the answer to a new login screen.
        login.findViewById(R.id.weixin_log).performClick();
        // The login screen finishes at once. The first next() is the callback screen, and the
        // second is the new login screen that shows the answer.
        assertTrue(login.isFinishing());
        next();
        Activity answer = next();
        until(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(cancelled, ShadowToast.getTextOfLatestToast());
        assertNull(App.getInstance().getUser_2());
        // The new login screen stays open after the cancel.
        assertFalse(answer.isFinishing());
    }
}
