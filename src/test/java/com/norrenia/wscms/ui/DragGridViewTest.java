package com.norrenia.wscms.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DragGridViewTest {
    private DragGridView grid;
    private TitleAdapter adapter;
    private final StringBuilder clicks = new StringBuilder();

    /** A column editor's adapter in small: one title a cell, a click notes the title. */
    private class TitleAdapter extends DragAdapter {
        TitleAdapter(Context context, String... titles) {
            super(context);
            for (String t : titles) {
                CustomItem item = new CustomItem();
                item.title = t;
                mCustomItemList.add(item);
            }
        }

        String order() {
            StringBuilder b = new StringBuilder();
            for (CustomItem item : mCustomItemList) b.append(item.title);
            return b.toString();
        }

        public int getCount() { return mCustomItemList.size(); }

        public Object getItem(int position) { return mCustomItemList.get(position); }

        public long getItemId(int position) { return position; }

        public View getView(int position, View convertView, ViewGroup parent) {
            final TextView v = new TextView(mContext);
            v.setText(mCustomItemList.get(position).title);
            v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) { clicks.append(v.getText()); }
            });
            return v;
        }
    }

    @Before
    public void setUp() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        grid = new DragGridView(act, null);
        grid.setNumColumns(3);
        adapter = new TitleAdapter(act, "A", "B", "C", "D", "E", "F");
        grid.setAdapter(adapter);
        FrameLayout root = new FrameLayout(act);
        root.addView(grid, new FrameLayout.LayoutParams(300, 400));
        act.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, View cell) {
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0));
    }

    @Test
    public void longPressAndDragMovesTheItemStepByStep() {
        View first = grid.getChildAt(0);
        View fifth = grid.getChildAt(4);
        touch(MotionEvent.ACTION_DOWN, first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        touch(MotionEvent.ACTION_MOVE, fifth);
        touch(MotionEvent.ACTION_UP, fifth);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BCDEAF", adapter.order());
        assertEquals("", clicks.toString());
    }

    @Test
    public void aTapIsAClickAndMovesNothing() {
        View second = grid.getChildAt(1);
        touch(MotionEvent.ACTION_DOWN, second);
        touch(MotionEvent.ACTION_UP, second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("ABCDEF", adapter.order());
        assertEquals("B", clicks.toString());
    }
}
