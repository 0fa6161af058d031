package com.norrenia.core.common.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A list screen's adapter as the paged lists use it (ActGridPtrFragment: page 1 replaces, later
 * pages append, an empty last page adds nothing); no first-commit subclass compiles yet.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerViewDataAdapterTest {

    static class TitleAdapter extends BaseRecyclerViewDataAdapter<String> {
        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseRecyclerViewHolder(new TextView(parent.getContext()), viewType);
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(list.get(position));
        }
    }

    @Test
    public void appendedPagesAreBoundInOrder() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        TitleAdapter adapter = new TitleAdapter();
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);

        adapter.update(new ArrayList<String>(Arrays.asList("old")), false);
        adapter.update(new ArrayList<String>(Arrays.asList("a1", "a2")), false);
        adapter.update(new ArrayList<String>(Arrays.asList("b1", "b2")), true);
        adapter.update(null, true);
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 480, 800);

        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            shown.add(((TextView) recyclerView.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("a1", "a2", "b1", "b2"), shown);
    }
}
