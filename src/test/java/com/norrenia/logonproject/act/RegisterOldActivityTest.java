/*
 * Drives RegisterOldActivity against a local ContentServer. submit fills the five form fields,
 * presses register and waits for a given toast. The success test then logs in over HTTP with the
 * name and password the activity returns, and reads back the current user. The refusal test runs
 * three inputs the form rejects and one name that is already stored, then checks that the server
 * holds a single user of that name.
 */
package com.norrenia.logonproject.act;

import android.content.Context;
import android.widget.EditText;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.CoreApp;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.logonproject.R;
import com.norrenia.lscms.app.LscmsScreens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old registration form: a new user is stored by the server and can log in with what the form
 * hands back; bad input is answered by the form's own checks, a taken name by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class RegisterOldActivityTest {
    private ContentServer server;
    private String base;
    private RegisterOldActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        // Base address for the test's own HTTP calls, on the same port the app is pointed at.
        base = "http://127.0.0.1:" + server.getPort();
        CoreApp.getInstance().getSharedPreferences(CoreApp.PREFS_SERVER, Context.MODE_PRIVATE).edit()
                .putInt(CoreApp.KEY_PORT, server.getPort()).commit();
        activity = Robolectric.setupActivity(RegisterOldActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void submit(String name, String pass, String again, String expectedToast) throws Exception {
        ShadowToast.reset();
        // ids and values are paired by index as name, nickname, email, password and password
        // again; only the name and passwords vary between calls.
        int[] ids = {R.id.reg_name_edt, R.id.reg_nick_edt, R.id.reg_email_edt, R.id.reg_pass_edt, R.id.reg_passgin_edt};
        String[] values = {name, "山城小李", "li@example.com", pass, again};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
        activity.findViewById(R.id.register_btn).performClick();
        // Because the toast was reset above, only a toast from this submit can end the wait.
        LscmsScreens.waitFor(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registeredUserIsStoredAndLogsInWithTheReturnedCredentials() throws Exception {
        submit("shancheng_li", "secret99", "secret99", "注册成功");
        assertTrue(activity.isFinishing());
        // Result code 2 and the name and pass extras are what the activity hands back on success.
        assertEquals(2, shadowOf(activity).getResultCode());
        String name = shadowOf(activity).getResultIntent().getStringExtra("name");
        String pass = shadowOf(activity).getResultIntent().getStringExtra("pass");

        // The token from /public/tokens authorizes the GET of the current user, which shows the
        // stored record holds the form's nickname and email.
        JSONObject login = new JSONObject(HttpUtil.exePost(base + "/public/tokens",
                new HttpParameters(new JSONObject().put("username", name).put("password", pass)), null));
        JSONObject user = new JSONObject(HttpUtil.executeGet(base + "/public/users/current", new HttpParameters(), login.getString("token")));
        assertEquals("山城小李", user.getString("nickname"));
        assertEquals("li@example.com", user.getString("email"));
    }

    @Test
    public void badInputAndTakenNameAreRefusedAndNothingIsStored() throws Exception {
        // The form rejects each of these three before any request: a two-letter name, passwords
        // that differ, and a two-digit password.
        submit("ab", "secret99", "secret99", "用户名信息填写不正确");
        submit("shancheng_li", "secret99", "secret98", "两次输入密码不一致");
        submit("shancheng_li", "12", "12", "密码信息填写不正确");
        // No request went out: register() shows its progress dialog first.
        assertNull(ShadowDialog.getLatestDialog());

        // Seeding this name makes the server, not the form, refuse the next submit.
        server.add("public_users", new JSONObject().put("id", 9).put("username", "shancheng_li").put("password", "x"));
        submit("shancheng_li", "secret99", "secret99", "用户名已存在");
        assertFalse(activity.isFinishing());
        // One row remains, the seeded one, so the refused submit stored nothing.
        assertEquals(1, server.where("public_users", "username", "shancheng_li").size());
    }
}
