package com.norrenia.wenshancms.business;


import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.LscmsScreens;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.WenshanScreens;
import com.norrenia.wenshancms.bean.INewsData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The newer version's column news getter against the content server, under its own App: the
 * fields of a page, and the next page appended (the lists of WenshanListsTest show the first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class WenshanGettersTest {
    private WenshanScreens s;
    private App app;

    @Before
    public void setUp() throws Exception {
        s = new WenshanScreens();
        app = s.app;
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    /** Collects the one answer of a getter, waiting for it on the main looper. */
    private static class Answer<T> implements DataRequest.DataCallback<T> {
        T data;
        ApiException error;
        boolean append;
        boolean done;

        @Override
        public void onSuccess(boolean isAppend, T data) {
            this.append = isAppend;
            this.data = data;
            done = true;
        }

        @Override
        public void onFail(ApiException e) {
            error = e;
            done = true;
        }

        Answer<T> await() throws Exception {
            LscmsScreens.waitFor(() -> done);
            return this;
        }
    }

    @Test
    public void columnNewsListIsPagedNewestFirst() throws Exception {
        NewsGetter getter = new NewsGetter(app, "services/news_headline.json");
        Answer<List<INewsData>> first = new Answer<>();
        getter.getNewsList(0, first);
        List<INewsData> news = first.await().data;
        assertEquals(20, news.size());
        assertEquals("要闻第1条", news.get(0).getShowTitle());
        assertEquals(3, news.get(0).getCommentNum());
        assertTrue(news.get(0).getShowThumb().get(0).endsWith("/sites/default/files/news.png"));
        assertTrue(news.get(3).isVideoNews());

        Answer<List<INewsData>> second = new Answer<>();
        getter.getNewsList(1, second);
        assertTrue(second.await().append);
        assertEquals("要闻第21条", second.data.get(0).getShowTitle());
        assertEquals(4, second.data.size());
    }
}
