package com.norrenia.wscms.business.json;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.wscms.App;
import com.norrenia.wscms.business.ApiException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AppApiImplTest {
    private ContentServer server;
    private AppApiImpl api;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        App app = App.getInstance();
        app.getSharedPreferences(App.PREFS_SERVER, 0).edit().putInt(App.KEY_PORT, server.getPort()).commit();
        app.Init(app);
        api = (AppApiImpl) app.getApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginGivesTheSessionThatLaterRequestsCarry() throws Exception {
        String me = api.makeUrl("/services/user/1.json");
        assertNull(JsonHelper.httpGetJson(me));
        try {
            api.getAccountApi().login("wenshan", "wrong");
            fail();
        } catch (ApiException expected) {
        }
        assertNull(App.getInstance().getUser_2());

        api.getAccountApi().login("wenshan", "wenshan123");
        assertEquals(1, App.getInstance().getUser_2().id);
        assertEquals("wenshan", JsonHelper.httpGetJson(me).getString("name"));

        api.getAccountApi().logout();
        assertNull(App.getInstance().getUser_2());
        assertNull(JsonHelper.httpGetJson(me));
    }

    @Test
    public void columnListComesBackPaged() throws Exception {
        assertEquals(20, api.httpGetJson(api.makeUrl("services/news_headline.json?page=0")).getJSONArray("result").length());
        JSONArray page = api.httpGetJson(api.makeUrl("services/news_headline.json?page=1")).getJSONArray("result");
        assertEquals(4, page.length());
        JSONObject first = page.getJSONObject(0);
        assertEquals(21, first.getInt("nid"));
        assertTrue(first.getString("field_news_thumb").contains("127.0.0.1:" + server.getPort() + "/sites/default/files/"));
    }
}
