package com.norrenia.core.network.datarequest;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.common.Util.JsonCreater;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shared data layer against the content server, used as the other versions' getters use it
 * (their own getters need the Applications of later issues): LiveColumnHelper's cached category
 * list, TvColumnFragment's tagged callback, ReportBackManager's token refresh on a 401.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRequestTest {
    private ContentServer server;
    private String base;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        base = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Category keys from the {"result": [...]} that a bare array becomes. */
    private DataFileCacheManager<ArrayList<String>> categories() {
        return new DataFileCacheManager<ArrayList<String>>(context, "live", "LiveColumnHelper.tx") {
            @Override
            public ArrayList<String> jsonToBean(JSONObject json) {
                JSONArray array = json.optJSONArray("result");
                ArrayList<String> keys = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    keys.add(array.optJSONObject(i).optString("key"));
                }
                return keys;
            }
        };
    }

    /** Records each result, checking that it arrives on the main thread. */
    private class Recorder implements DataRequest.DataCallback<Object> {
        @Override
        public void onSuccess(boolean isAppend, Object data) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            events.add(data);
        }

        @Override
        public void onFail(ApiException e) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            events.add(e);
        }
    }

    private void waitForEvents(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (events.size() < count) {
            if (System.currentTimeMillis() > end) fail("no answer, got " + events);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private DataRequest.HttpParams get(String path, String token) {
        return new DataRequest.HttpParamsBuilder().setUrl(base + path).setRequestType(DataReuqestType.GET).setToken(token).build();
    }

    @Test
    public void listArrivesParsedAndItsCachedPageComesBackWhenTheServerIsDown() throws Exception {
        categories().getData(get("/public/categories", "seed-token-1"), false, false).setCallback(new Recorder());
        waitForEvents(1);
        assertEquals("[tv, radio, tv_news, radio_traffic]", String.valueOf(events.get(0)));

        server.stop();
        events.clear();
        categories().getData(get("/public/categories", "seed-token-1"), false, true).setCallback(new Recorder());
        waitForEvents(2);
        assertEquals("[tv, radio, tv_news, radio_traffic]", String.valueOf(events.get(0)));
        assertTrue(String.valueOf(events.get(1)), events.get(1) instanceof ApiException
                && ((ApiException) events.get(1)).getMessage().contains("java.net.ConnectException"));
    }

    @Test
    public void taggedCallbackGetsItsViewAndOnlyTheTaggedSuccess() throws Exception {
        final View tag = new View(context);
        DataRequest.HttpParams params = new DataRequest.HttpParamsBuilder().setUrl(base + "/public/categories").setTagView(tag).build();
        categories().getData(params, true).setCallback(new DataRequest.DataCallbackTag<ArrayList<String>>() {
            @Override
            public void onSuccess(Object object, boolean isAppend, ArrayList<String> data) {
                assertSame(tag, object);
                assertTrue(isAppend);
                events.add(data);
            }

            @Override
            public void onSuccess(boolean isAppend, ArrayList<String> data) {
                fail("the untagged onSuccess is not called");
            }

            @Override
            public void onFail(ApiException e) {
                events.add(e);
            }
        });
        waitForEvents(1);
        assertEquals("[tv, radio, tv_news, radio_traffic]", String.valueOf(events.get(0)));
    }

    @Test
    public void unauthorizedAnswerTakesTheTokenRefreshPath() throws Exception {
        String expired = "expired-token";
        assertTrue(HttpUtil.executeGet(base + "/public/users/current", new HttpParameters(), expired).contains("unauthorized"));

        final DataRequest<String> nickname = new DataRequest<String>(context) {
            @Override
            public String jsonToBean(JSONObject json) {
                return json.optString("nickname");
            }
        };
        // As ReportBackManager: a 401 gets a new token through a TokenListener and asks again.
        final TokenListener refreshed = new TokenListener() {
            @Override
            public void tokenCallback(String token) {
                nickname.getData(get("/public/users/current", token), false);
            }
        };
        nickname.getData(get("/public/users/current", expired), false).setCallback(new Recorder() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                if (e.getMessage().contains("401")) refreshed.tokenCallback("seed-token-1");
            }
        });
        waitForEvents(2);
        assertEquals("请先登录", JsonCreater.getErrorMsgFromApi(events.get(0).toString()));
        assertEquals("文山网友", events.get(1));
    }
}
