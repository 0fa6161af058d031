package com.norrenia.wscms.util.upfile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.wscms.App;
import com.norrenia.wscms.business.json.AppApiImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClipFavoritesTest {
    private ContentServer server;
    private App app;
    private final List<Message> messages = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
            return true;
        }
    });

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        app = App.getInstance();
        app.getSharedPreferences(App.PREFS_SERVER, 0).edit().putInt(App.KEY_PORT, server.getPort()).commit();
        app.Init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Message favourite(int nid) {
        messages.clear();
        ClipFavorites.FavriteClip(app, handler, nid, "视频");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        return messages.get(0);
    }

    @Test
    public void favouriteIsStoredForTheSignedInUserOnce() throws Exception {
        app.getApi().getAccountApi().login("wenshan", "wenshan123");

        Message msg = favourite(4);
        assertEquals(22, msg.what);
        assertEquals("视频收藏成功！", msg.obj);
        assertEquals(1, server.where("flag", "uid", 1).size());
        assertEquals(4, server.where("flag", "uid", 1).get(0).getInt("entity_id"));

        assertEquals("该视频已被收藏！", favourite(4).obj);
        assertEquals(1, server.list("flag").length());
    }

    @Test
    public void loggedOutIsAskedToLogInAndNothingIsStored() {
        Message msg = favourite(4);
        assertEquals(17, msg.what);
        assertEquals("请先登录！！！！", msg.obj);
        assertEquals(0, server.list("flag").length());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsFails() throws Exception {
        app.getApi().getAccountApi().login("wenshan", "wenshan123");
        server.remove("session", server.list("session").getJSONObject(0));
        assertEquals("视频收藏失败！", favourite(4).obj);
        assertEquals(0, server.list("flag").length());
    }
}
