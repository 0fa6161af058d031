package com.norrenia.procamera.busniness;

import android.content.Context;

import com.norrenia.lscms.app.LscmsScreens;
import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.CoreApp;
import com.norrenia.core.common.model.Account;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.App;
import com.norrenia.procamera.model.ContentModeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The short videos' data against the content server, under the lscms App: a video's like and
 * favourite taken per user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ProcameraApiTest {
    private static final Account USER_1 = new Account("seed-token-1", new Account.User(1, "文山网友"));
    private ContentServer server;
    private App app;
    private final List<Object> events = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        server.add("public_tokens", new JSONObject().put("token", "token-2").put("user_id", 2));
        app = App.getInstance();
        app.getSharedPreferences(CoreApp.PREFS_SERVER, Context.MODE_PRIVATE).edit().putInt(CoreApp.KEY_PORT, server.getPort()).commit();
        app.setUser_2(USER_1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object await() throws Exception {
        int count = events.size() + 1;
        LscmsScreens.waitFor(() -> events.size() >= count);
        assertEquals(events.toString(), count, events.size());
        return events.get(count - 1);
    }

    private final DataRequest.DataCallback<Object> record = new DataRequest.DataCallback<Object>() {
        @Override
        public void onSuccess(boolean isAppend, Object data) {
            events.add(data);
        }

        @Override
        public void onFail(ApiException e) {
            events.add(e);
        }
    };

    private ContentModeInfo info(Account user, long id) throws Exception {
        app.setUser_2(user);
        new ActivityCameApi(app).getContentInfo(id, (DataRequest.DataCallback) record);
        return (ContentModeInfo) await();
    }

    @Test
    public void likeAndFavouriteAreTakenPerUser() throws Exception {
        ActivityCameApi api = new ActivityCameApi(app);
        api.onPraiseStatus(2002, false, record);
        assertEquals(true, await());
        api.farityToptic(2002, true, record);
        assertEquals(true, await());
        ContentModeInfo mine = info(USER_1, 2002);
        ContentModeInfo theirs = info(new Account("token-2", new Account.User(2, "雨城小李")), 2002);
        assertTrue(mine.isHas_like() && mine.isHas_favorite());
        assertTrue(!theirs.isHas_like() && !theirs.isHas_favorite());
        assertEquals(1, theirs.getLike_count());
        assertEquals(1, theirs.getFavorite_count());

        // Taken back by the user who gave them; taking back a like not given fails.
        app.setUser_2(USER_1);
        api.onPraiseStatus(2002, true, record);
        assertEquals(true, await());
        api.farityToptic(2002, false, record);
        assertEquals(true, await());
        api.onPraiseStatus(2002, true, record);
        assertTrue(await() instanceof ApiException);
        mine = info(USER_1, 2002);
        assertTrue(!mine.isHas_like() && !mine.isHas_favorite());
        assertEquals(0, mine.getLike_count());
    }
}
