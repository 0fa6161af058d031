/*
 * Checks sign-in at start-up. With a saved name and password, the launch signs in user 5001 and
 * shows the server's update message. The update's positive button starts a download of the apk
 * url, resolved against the server. Then, with the saved account switched off and a QQ token
 * saved, a second launch must sign in the user the server links to that token.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norrenia.wscms.App;
import com.norrenia.wscms.AppJobTest;
import com.norrenia.wscms.WscmsStart;
import com.norrenia.wscms.util.tplogin.AutomaticLogin;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends AppJobTest {

    @Test
    public void theStartSignsInWithTheSavedAccountOrElseTheSavedTokenAndOffersANewerVersion() throws Exception {
        final App app = App.getInstance();
        SharedPreferences saved = app.getSharedPreferences("Account_Info", 0);
        // commit writes the preferences synchronously, so they are in place before the launch
        // reads them.
        saved.edit().putBoolean("isSaveAccount", true).putString("username", "wsreader").putString("password", "reader5001").commit();
        server.add("updatemessage", new JSONObject().put("versionCode", 2).put("url", "files/wscms-2.apk").put("updateMessage", "文山新闻 2.0"));
        Activity columns = WscmsStart.launch();
        // Sign-in and the update dialog may arrive in either order, so the test waits for both.
        until(() -> app.getUser_2() != null && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(5001, app.getUser_2().id);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("文山新闻 2.0", shadowOf(update).getMessage().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WscmsStart.run(50);
        Intent download = shadowOf(columns).getNextStartedActivity();
        // The update's relative url, "files/wscms-2.apk", is expected to be prefixed with the
        // server's host and port.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/files/wscms-2.apk", download.getDataString());

        // Without a saved name and password, the saved QQ token signs in: the server knows whom it is linked to.
        app.getApi().getAccountApi().exist();
        // With isSaveAccount false the saved name and password go unused, so the user found below
        // must come from the token.
        saved.edit().putBoolean("isSaveAccount", false).commit();
        AutomaticLogin.saveLoginToken("qq-token-5001", "qq-openid-5001", "qq", "YOUR_QQ_APP_ID");
        WscmsStart.launch();
        until(() -> app.getUser_2() != null);
        // The token's uid 5001 belongs to the user named "wsreader".
        assertEquals("wsreader", app.getUser_2().userName);
    }
}
