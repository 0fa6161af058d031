package com.norrenia.wenshancms.business;


import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.App;
import com.norrenia.wenshancms.WenshanScreens;
import com.norrenia.wenshancms.bean.IMyComment;
import com.norrenia.wenshancms.bean.INewsData;
import com.norrenia.wenshancms.bean.IStoreData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The newer version's data getters against the content server, under its own App. */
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
            WenshanScreens.waitFor(() -> done);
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

    @Test
    public void commentLikeIsCountedOncePerSignedInUser() throws Exception {
        CommentZanHelper zan = new CommentZanHelper(app);
        Answer<Boolean> anonymous = new Answer<>();
        zan.zanComments(1001, anonymous);
        assertTrue(anonymous.await().error.getMessage().contains("403"));

        s.logIn("wenshan", "wenshan123");
        for (int i = 0; i < 2; i++) {
            Answer<Boolean> like = new Answer<>();
            zan.zanComments(1001, like);
            assertTrue(like.await().data);
        }
        Answer<Integer> count = new Answer<>();
        zan.getCommentZanNum(1001, count);
        assertEquals(2, (int) count.await().data);
    }

    @Test
    public void myFavouritesAndMyCommentsOfTheSignedInUser() throws Exception {
        Answer<List<IStoreData>> anonymous = new Answer<>();
        new MyStoreGetter(app).getMyStoreList(0, anonymous);
        assertTrue(anonymous.await().error.getMessage().contains("403"));

        s.logIn("wenshan", "wenshan123");
        for (long nid : new long[]{2, 4, 2}) {
            Answer<Boolean> flag = new Answer<>();
            new MyStoreHelper(app).autoStoreNews(nid, app.getUser_2().id, flag);
            assertTrue(flag.await().data);
        }
        Answer<List<IStoreData>> store = new Answer<>();
        new MyStoreGetter(app).getMyStoreList(0, store);
        List<IStoreData> favourites = store.await().data;
        assertEquals(2, favourites.size());
        assertEquals(4, favourites.get(0).getStoreNid());
        assertEquals("要闻第2条", favourites.get(1).getStoreTitle());
        assertTrue(favourites.get(1).getStoreThumbImage().endsWith("/sites/default/files/news.png"));

        Answer<List<IMyComment>> mine = new Answer<>();
        new MyCommentListGetter(app).getMyCommentList(0, mine);
        List<IMyComment> comments = mine.await().data;
        assertFalse(mine.append);
        assertEquals(2, comments.size());
        assertEquals("视频拍得真好", comments.get(0).getCommentContent());
        assertEquals("要闻第4条", comments.get(0).getCommentNewsTitle());
        assertEquals(1, comments.get(1).getCommnetNewsNid());
    }
}
