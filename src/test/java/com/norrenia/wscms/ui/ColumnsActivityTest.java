package com.norrenia.wscms.ui;

import android.os.AsyncTask;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.wscms.WscmsStart;
import com.norrenia.wscms.business.SocirtyNewsEntity.SocirtyNewsChannel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WscmsStart.RealTabHost.class, WscmsStart.RealTabSpec.class})
public class ColumnsActivityTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = WscmsStart.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The titles of the list's news and videos (its galleries, topics, ads and pinned rows left out). */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter rows = list.getAdapter();
        // The adapter counts headers and footers; only the rows between them are read, each cast
        // as a news row.
        for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++) {
            SocirtyNewsChannel row = (SocirtyNewsChannel) rows.getItem(i);
            // typeId 0 or 1 marks news and videos.
            if (row.typeId <= 1) out.add(row.newsTitle);
        }
        return out;
    }

    @Test
    public void welcomeLeadsToTheColumnsAndEachColumnListsItsNews() throws Exception {
        ColumnsActivity act = (ColumnsActivity) WscmsStart.launch();
        List<String> headline = titles(WscmsStart.loadedColumn(act, 1));
        assertEquals(20, headline.size());
        for (int i = 0; i < 20; i++)
            assertEquals("要闻第" + (i + 1) + "条", headline.get(i));

        // The next page, one swipe away, is the politics column with its own news.
        act.getViewPager().setCurrentItem(1, false);
        assertEquals("时政新闻", act.getNavigationBar().getItemTitle(act.getNavigationBar().getItemSelected()));
        List<String> politics = titles(WscmsStart.loadedColumn(act, 8));
        assertEquals("[时政第1条, 时政第2条]", politics.toString());
    }

    @Test
    public void aColumnWhoseListTheServerFailsStaysEmptyWhileTheOthersLoad() throws Exception {
        // A stored node without an id makes the server fail the politics list (HTTP 500).
        server.add("node", new JSONObject().put("column", "politics").put("title", "坏数据"));
        ColumnsActivity act = (ColumnsActivity) WscmsStart.launch();
        assertEquals(20, titles(WscmsStart.loadedColumn(act, 1)).size());
        // The columns' tasks run one after another: one queued now runs after the politics list had its answer.
        final boolean[] answered = new boolean[1];
        // On the single-thread executor that startServer set, this runs only after every task
        // queued before it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                answered[0] = true;
                return null;
            }
        }.execute();
        WscmsStart.until(() -> answered[0]);
        // A further 500 ms of looper time, so the politics answer's results posted to the main
        // thread reach the list.
        WscmsStart.run(500);
        ListView politics = WscmsStart.columnList(act, 8);
        assertEquals(0, titles(politics).size());
        // The failed list does not close the columns.
        assertFalse(act.isFinishing());
    }
}
