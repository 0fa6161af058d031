/*
 * Drives the favourites screen, reached from the settings grid, against the test content server.
 * The test seeds three favourite flags for user 5001 and expects the video tab and the news tab to
 * list their rows apart. It then long-presses a news row to unfavourite it and checks that both
 * the server and the list drop it. The static helpers are shared: SettingActivityTest calls tile
 * to open the history screen.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrenia.wscms.AppJobTest;
import com.norrenia.wscms.R;
import com.norrenia.wscms.WscmsStart;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoriteTest extends AppJobTest {

    /** The settings screen's shortcut tiles: history, favourites, comments, disclosures. */
    static Activity tile(Activity settings, int position) throws Exception {
        // The grid is found by position, not by id: the first child of the setting_undk group,
        // then that child's first child. A layout change that wraps or reorders these views breaks
        // every caller.
        View grid = ((android.view.ViewGroup) ((android.view.ViewGroup) settings.findViewById(R.id.setting_undk)).getChildAt(0)).getChildAt(0);
        shadowOf((android.widget.GridView) grid).performItemClick(position);
        // The item click is expected to start a screen, and next() hands that screen back.
        return next();
    }

    static ListView rows(Activity act, int id) {
        // The list ids name pull-to-refresh wrappers, and the rows, headers and footers live in
        // the inner ListView.
        return ((PullToRefreshListView) act.findViewById(id)).getRefreshableView();
    }

    static List<String> titles(ListView list, int titleId) {
        List<String> out = new ArrayList<String>();
        // Only attached child views are read, and the header and footer views at either end are
        // skipped. For example, one header, two rows and one footer give a child count of 4, so
        // indexes 1 to 2 are read.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount() - list.getFooterViewsCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
        return out;
    }

    @Test
    public void favouritesListVideosAndNewsApartAndALongPressUnfavourites() throws Exception {
        // Nodes 5001 to 5003 each get a flag with its own timestamp, 1699990000 plus the nid. The
        // asserts below expect one of them to list as video and two as news.
        for (int nid = 5001; nid <= 5003; nid++)
            server.add("flag", new JSONObject().put("flag_name", "favorites").put("entity_id", nid).put("uid", 5001).put("timestamp", 1699990000 + nid));
        // Tile position 1 is favourites, following the order in tile's comment.
        Activity favourites = tile(open(columnsSignedIn(), R.id.settingsImageView), 1);
        final ListView videos = rows(favourites, R.id.listLive);
        // Rows load off the test thread, so the check waits for the list to fill before reading
        // it.
        until(() -> titles(videos, R.id.titleTextView).size() == 1);
        assertEquals("[普者黑荷花开了]", titles(videos, R.id.titleTextView).toString());

        ((TabHost) favourites.findViewById(R.id.DownTabHost)).setCurrentTab(1);
        WscmsStart.run(50);
        // Both tabs use the same list id, so the list is looked up again after the tab switch
        // instead of reusing videos.
        final ListView news = rows(favourites, R.id.listLive);
        // News rows carry their title under a different view id than video rows.
        until(() -> titles(news, R.id.followed_list_item_title).size() == 2);
        assertEquals("[老君山云海, 文山三七丰收]", titles(news, R.id.followed_list_item_title).toString());
        // A finger held on the first row asks to unfavourite it, and does not open it.
        View first = news.getChildAt(news.getHeaderViewsCount());
        float x = first.getLeft() + first.getWidth() / 2, y = first.getTop() + first.getHeight() / 2;
        news.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The clock moves past the platform's long-press timeout plus 100 ms before the up event.
        // Without this wait the gesture would count as a tap and open the article.
        WscmsStart.run(ViewConfiguration.getLongPressTimeout() + 100);
        news.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
        WscmsStart.run(100);
        // A null here means the long press started no screen.
        assertNull(next());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> "取消收藏成功！！！！".equals(ShadowToast.getTextOfLatestToast()));
        WscmsStart.run(100);
        assertEquals("[文山三七丰收]", titles(news, R.id.followed_list_item_title).toString());
        // Three flags were seeded and one was removed, so 3 - 1 = 2 flags remain for uid 5001.
        assertEquals(2, server.where("flag", "uid", 5001).size());
        // The dialog closed, a tap on the row left opens its article.
        news.getChildAt(news.getHeaderViewsCount()).performClick();
        // The article is opened with its node id in the "index" extra, and 5001 is the id expected
        // for the remaining row.
        assertEquals(5001, next().getIntent().getIntExtra("index", 0));
    }
}
