package com.norrenia.lzcms.liveroom.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.core.common.adapter.BaseViewHodler;
import com.norrenia.lzcms.liveroom.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A grid of three columns, as VodGridFragment's column grid is, over seven items.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseGridListAdapterTest {

    @Test
    public void rowsHoldTheirItemsAndATapNamesRowAndColumn() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ListView list = new ListView(activity);
        BaseGridListAdapter<String> adapter = new BaseGridListAdapter<String>(activity) {
            @Override
            public int getColumnCount() {
                return 3;
            }

            @Override
            public int getGridItemLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public void setGridItemViewData(BaseViewHodler holder, String data) {
                ((TextView) holder.getView(android.R.id.text1)).setText(data);
            }
        };
        final List<String> taps = new ArrayList<String>();
        adapter.setOnGridItemClickListener(new BaseGridListAdapter.OnGridItemClickListener() {
            @Override
            public void onGridItemClick(int linePosition, int column) {
                taps.add(linePosition + "," + column);
            }
        });
        adapter.update(Arrays.asList("一", "二", "三", "四", "五", "六", "七"), false);
        assertEquals(3, adapter.getCount());

        // A recycled row shows the items of its new place; cells past the last item are hidden.
        View row = adapter.getView(1, null, list);
        row = adapter.getView(2, row, list);
        LinearLayout line = (LinearLayout) row.findViewById(R.id.item_cul_line_container);
        assertEquals(5, line.getChildCount());
        assertEquals("七", ((TextView) line.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals(View.INVISIBLE, line.getChildAt(2).getVisibility());
        assertEquals(View.INVISIBLE, line.getChildAt(4).getVisibility());

        line.getChildAt(0).performClick();
        line.getChildAt(2).performClick();
        adapter.getView(1, row, list);
        line.getChildAt(4).performClick();
        assertEquals(Arrays.asList("2,0", "1,2"), taps);
    }
}
