/*
 * Exercises three data-layer classes against a ContentServer on a free local port and records
 * every callback into one shared events list, in arrival order. setUp points the app at the server
 * by storing its port in the server preferences, and signs in user 1 so that requests go out with
 * that user's token. Each test issues a call, then blocks in await until the list reaches the
 * expected length. The HTTP listener adds one entry per call, while a record() callback adds two
 * on success. Assertions read the list by position, so the order of calls and awaits matters.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;

import com.norrenia.lscms.app.LscmsScreens;
import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.CoreApp;
import com.norrenia.core.common.model.Account;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.model.BlackNumEntry;
import com.norrenia.lscms.app.model.LiveColumnModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The lscms data layer against the content server, under its App: the signed-in user's blacklist,
 * favourites cancelled for each kind of item, and the live server's categories as a tree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LscmsDataTest {
    private ContentServer server;
    private App app;
    /**
     * Filled from the callbacks and never cleared; JUnit builds a fresh instance for each test, so
     * it starts empty.
     */
    private final List<Object> events = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back with getPort and
        // stored below before any request is made.
        server = ContentServer.start(0);
        app = App.getInstance();
        app.getSharedPreferences(CoreApp.PREFS_SERVER, Context.MODE_PRIVATE).edit().putInt(CoreApp.KEY_PORT, server.getPort()).commit();
        app.setUser_2(new Account("seed-token-1", new Account.User(1, "文山网友")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits for at least count entries, then requires exactly count, so a duplicate or extra
     * callback fails with the whole list in the message.
     */
    private void await(int count) throws Exception {
        LscmsScreens.waitFor(() -> events.size() >= count);
        assertEquals(events.toString(), count, events.size());
    }

    private final IHttpResponseListener http = new IHttpResponseListener() {
        @Override
        public void onComplete(Object tag, String result) {
            events.add("ok");
        }

        @Override
        public void onError(Object tag, ApiException e) {
            // Any error whose message mentions 404 is recorded as the string "404"; other errors
            // keep their message.
            events.add(e.getMessage().contains("404") ? "404" : e.getMessage());
        }
    };

    /**
     * On success adds isAppend and then the data, two entries; on failure adds the exception
     * alone. So getBlackList below moves the count from 3 to 5.
     */
    private <T> DataRequest.DataCallback<T> record() {
        return new DataRequest.DataCallback<T>() {
            @Override
            public void onSuccess(boolean isAppend, T data) {
                events.add(isAppend);
                events.add(data);
            }

            @Override
            public void onFail(ApiException e) {
                events.add(e);
            }
        };
    }

    @Test
    public void blacklistAddsListsAndRemovesForTheSignedInUser() throws Exception {
        BlackListManager manager = new BlackListManager(app);
        manager.addToList(2, http);
        await(1);
        manager.removeFromList(3, http);
        await(2);
        // The same removal again is expected to fail with 404, taking the count to 3.
        manager.removeFromList(3, http);
        await(3);
        manager.getBlackList(1, 20, this.<ArrayList<BlackNumEntry>>record());
        await(5);
        // The first four entries: add, remove, repeated remove, then the isAppend flag of the list
        // load.
        assertEquals("[ok, ok, 404, false]", events.subList(0, 4).toString());
        List<BlackNumEntry> list = (List<BlackNumEntry>) events.get(4);
        assertEquals(1, list.size());
        assertEquals("雨城小李", list.get(0).getNickname());
        assertTrue(list.get(0).getCreationTime() > 1546300800);
    }

    @Test
    public void favouritesAreCancelledForEachKind() throws Exception {
        CancelCollectFactory factory = new CancelCollectFactory(app);
        factory.getCancelInstance("cms").cancelCollect(101, http);
        factory.getCancelInstance("paike").cancelCollect(701, http);
        factory.getCancelInstance("live").cancelCollect(1, http);
        factory.getCancelInstance("community").cancelCollect(2, http);
        await(4);
        assertEquals("[ok, ok, ok, ok]", events.toString());
        // No favourite of user 1 is left on the server after the four cancellations.
        assertEquals(0, server.where("public_favors", "user_id", 1).size());
        factory.getCancelInstance("live").cancelCollect(1, http);
        await(5);
        // With the favourite gone, a second cancel of the same live item is expected to come back
        // as 404.
        assertEquals("404", events.get(4));
    }

    @Test
    public void liveCategoriesBecomeATreeKeptByKey() throws Exception {
        LiveColumnHelper helper = new LiveColumnHelper(app);
        // Set before getAllColumns, whose result arrives only through this callback, as isAppend
        // then the list.
        helper.setCallback(this.<ArrayList<LiveColumnModel>>record());
        helper.getAllColumns(false);
        await(2);
        List<LiveColumnModel> tops = (List<LiveColumnModel>) events.get(1);
        assertEquals(2, tops.size());
        assertEquals("tv_news", tops.get(0).getdList().get(0).getKey());
        // The singleton manager is read after the fetch with no call of its own, and is expected
        // to hold the same tree keyed by top-level key.
        assertEquals("radio_traffic", LiveColumnManager.getInstance().getHashMap().get("radio").getdList().get(0).getKey());
    }
}
