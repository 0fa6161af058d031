package com.norrenia.core;

import android.content.Context;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.common.model.Account;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The base Application of the other versions: the server setting, the signed-in user's token on
 * requests (ReportManager takes its base URL from AppApiManager), and the user kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class CoreAppTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences(CoreApp.PREFS_SERVER, Context.MODE_PRIVATE)
                .edit().putInt(CoreApp.KEY_PORT, server.getPort()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedInUserReachesTheServerAndStaysSignedIn() throws Exception {
        CoreApp app = CoreApp.getInstance();
        assertEquals("http://127.0.0.1:" + server.getPort(), app.getActivityCameraUrl());
        app.setUser_2(new Account("seed-token-1", new Account.User(1, "文山网友")));

        String url = AppApiManager.getInstance().getAppApi().getBaseServerUrl() + "/public/users/current";
        JSONObject user = new JSONObject(HttpUtil.executeGet(url, new HttpParameters(), app.getCurrentToken()));
        assertEquals("文山网友", user.getString("nickname"));

        CoreApp restarted = new CoreApp();
        ReflectionHelpers.callInstanceMethod(restarted, "attachBaseContext", ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();
        assertTrue(restarted.isSameId(1));
        assertEquals("seed-token-1", restarted.getCurrentToken());
    }
}
