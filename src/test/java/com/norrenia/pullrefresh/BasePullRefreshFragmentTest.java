package com.norrenia.pullrefresh;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.core.common.adapter.BaseViewHodler;
import com.norrenia.lzcms.liveroom.adapter.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * No first-commit subclass compiles yet (each needs its app's R), so a page written as
 * HostListFragment is: a ListView over a live-room list adapter, page 1 on a pull down, the next
 * page appended on a pull up.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePullRefreshFragmentTest {

    public static class PagedFragment extends BasePullRefreshFragment {
        ListView list;
        BaseListViewAdapter<String> adapter;
        int page;
        int pagesOnServer = 2;
        String edition = "a";

        @Override
        public View getPullRefreshContentView() {
            list = new ListView(context);
            adapter = new BaseListViewAdapter<String>(context) {
                @Override
                public int getItemViewLayoutId() {
                    return android.R.layout.simple_list_item_1;
                }

                @Override
                public void setItemViewData(BaseViewHodler holder, int position) {
                    ((TextView) holder.getView(android.R.id.text1)).setText(list.get(position));
                }
            };
            list.setAdapter(adapter);
            return list;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            page = 1;
            load(false);
        }

        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            page++;
            load(true);
        }

        private void load(boolean append) {
            List<String> rows = new ArrayList<String>();
            for (int i = 0; page <= pagesOnServer && i < 2; i++) {
                rows.add(edition + page + "." + i);
            }
            adapter.update(rows, append);
            onLoadingOver(adapter.getData().isEmpty());
        }
    }

    @Test
    public void pullDownRefreshesAndPullUpAppendsTheNextPage() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PagedFragment page = new PagedFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(getMainLooper()).idle();
        PtrFrameLayout frame = page.refreshLayout;

        // The refresh shows until the page is in, then the list is back at the top.
        page.adapter.update(Arrays.asList("old"), false);
        drag(frame, 300);
        assertEquals(Arrays.asList("a1.0", "a1.1"), page.adapter.getData());
        assertEquals(0, page.list.getTop());

        drag(frame, -300);
        assertEquals(Arrays.asList("a1.0", "a1.1", "a2.0", "a2.1"), page.adapter.getData());

        // A short pull starts nothing; a pull down gives page 1 again in place of the rest.
        page.edition = "b";
        drag(frame, 20);
        assertEquals(4, page.adapter.getCount());
        drag(frame, 300);
        assertEquals(Arrays.asList("b1.0", "b1.1"), page.adapter.getData());

        // Shown by code, as a page's own reload does: the header stays until the load is over.
        frame.autoRefresh(true, true);
        assertTrue(page.list.getTop() > 0);
        page.onRefreshComplete();
        assertEquals(0, page.list.getTop());
    }

    /** A finger put on the middle of the frame and moved by dy pixels, then lifted. */
    private static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y + dy * step / 4f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(getMainLooper()).idle();
    }
}
