package com.norrenia.procamera.act;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.procamera.R;
import com.norrenia.procamera.busniness.ActivityGridManager;
import com.norrenia.procamera.busniness.MyViewPagerSelecter;
import com.norrenia.procamera.fragment.FullVideoFragment;
import com.norrenia.procamera.model.ContentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a grid full screen, one FullVideoFragment a page, turned by swiping up and down
 * (a sideways swipe is the page's own: the author's home or back). Opens at the video tapped
 * ("activity_click_posititon" in "activity_list"); the selected page plays and its neighbours
 * pause. On the last page of a full list the grid's next page ("activity_theme_id",
 * "activity_type") is fetched and added.
 */
public class PagerActivity extends AppCompatActivity {
    private final List<ContentModel> list = new ArrayList<ContentModel>();
    private ActivityGridManager gridManager;
    private FragmentStatePagerAdapter adapter;
    private boolean isLoadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ViewPager viewPager = new VerticalViewPager(this);
        // Fragment pages are added to their container by its id, so the pager needs one.
        viewPager.setId(R.id.act_video_pager);
        viewPager.setBackgroundColor(Color.BLACK);
        setContentView(viewPager);

        // Without a list the pager opens empty.
        List<ContentModel> models = (List<ContentModel>) getIntent().getSerializableExtra("activity_list");
        if (models != null) {
            list.addAll(models);
        }
        // A missing theme id is sent as "-1"; the type defaults to 1.
        gridManager = new ActivityGridManager(this, String.valueOf(getIntent().getLongExtra("activity_theme_id", -1)),
                getIntent().getIntExtra("activity_type", 1));
        gridManager.setCallback(new DataRequest.DataCallback<ArrayList<ContentModel>>() {
            @Override
            public void onSuccess(boolean isAppend, ArrayList<ContentModel> data) {
                // Cleared on success and on failure, so the next arrival at the last page can
                // fetch again.
                isLoadingMore = false;
                if (data != null) {
                    list.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(ApiException e) {
                isLoadingMore = false;
                e.printStackTrace();
            }
        });

        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return FullVideoFragment.newInstance(list.get(position));
            }

            @Override
            public int getCount() {
                return list.size();
            }
        };
        viewPager.setAdapter(adapter);
        final MyViewPagerSelecter selecter = new MyViewPagerSelecter(adapter);
        viewPager.addOnPageChangeListener(selecter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int size = list.size();
                // Fetches only on the last page, only when the list is a whole multiple of
                // OFFSET_SIZE (a shorter list means the grid has ended), and only when no fetch is
                // running. If OFFSET_SIZE were 20, 40 loaded videos would ask for page 3.
                if (position == size - 1 && size % ActivityGridManager.OFFSET_SIZE == 0 && !isLoadingMore) {
                    isLoadingMore = true;
                    gridManager.start(true, false, size / ActivityGridManager.OFFSET_SIZE + 1);
                }
            }
        });
        // No animation. ViewPager clamps an out-of-range position to the first or last page.
        viewPager.setCurrentItem(getIntent().getIntExtra("activity_click_posititon", 0), false);
        // The first page is selected without a page change: play it once the pages are made.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                selecter.onPageSelected(viewPager.getCurrentItem());
            }
        });
    }

    /** A ViewPager turned on its side: pages lie top to bottom and go by vertical swipes. */
    static class VerticalViewPager extends ViewPager {

        VerticalViewPager(Context context) {
            super(context);
            // The edge glow is drawn for sideways paging and would appear on the wrong edges.
            setOverScrollMode(OVER_SCROLL_NEVER);
            setPageTransformer(true, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // Cancels the built-in sideways slide and moves the page by its height
                    // instead. The next page (position 1) sits one height below.
                    page.setTranslationX(-position * page.getWidth());
                    page.setTranslationY(position * page.getHeight());
                }
            });
        }

        /** Swaps the event's x and y, scaled to the other side's length. */
        private MotionEvent swapXY(MotionEvent ev) {
            float width = getWidth();
            float height = getHeight();
            // On a 1080x1920 view, a touch at y=480 becomes x=270. An upward swipe therefore reads
            // as a leftward one and turns to the next page.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
            return ev;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
            // The swap is its own inverse; swapping back hands child views the real coordinates,
            // which the page's own sideways swipe relies on.
            swapXY(ev);
            return intercepted;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Not swapped back, because the event ends here.
            return super.onTouchEvent(swapXY(ev));
        }
    }
}
