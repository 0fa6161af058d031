package com.norrenia.procamera.busniness;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list that shows one full page at a time and snaps to it, as a pager does, and tells its
 * OnViewPagerListener which page came and went. It also keeps the screen's LoadingDataListener.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    /**
     * Attached to the list in onAttachedToWindow; it is what stops a fling on a whole page.
     */
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    private LoadingDataListener loadingDataListener;

    public ViewPagerLayoutManager(Context context, int orientation) {
        // Not reversed: position 0 is the top page.
        super(context, orientation, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // attachToRecyclerView throws if the list already has another fling listener, so this must
        // be the list's only snap helper.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                // Fires whenever a child attaches while it is the only one: the first page, and
                // again after the list was emptied and filled anew.
                if (onViewPagerListener != null && getChildCount() == 1) {
                    onViewPagerListener.onInitComplete();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                if (onViewPagerListener != null) {
                    // A page leaving at the top is released as the one passed (isNext); any other,
                    // also one laid out beyond the page shown while snapping, as one below.
                    onViewPagerListener.onPageRelease(getChildAt(0) == child, getPosition(child));
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // The page nearest the snap point; null while the list is empty.
        View page = snapHelper.findSnapView(this);
        // Only once the snap has settled, so a drag or fling reports no page on its way.
        if (state == RecyclerView.SCROLL_STATE_IDLE && page != null && onViewPagerListener != null) {
            int position = getPosition(page);
            // With a single item the page is both top and bottom.
            onViewPagerListener.onPageSelected(position, position == 0, position == getItemCount() - 1);
        }
    }

    /**
     * Called only for a vertical list; a horizontal one never reports onTopScrollFinish.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        // Only for a pull down (dy < 0) that the list could not wholly follow. At the top super
        // scrolls less than asked: dy -30 with scrolled -10 reports -20, the part left over.
        if (dy < 0 && scrolled > dy && onViewPagerListener != null) {
            onViewPagerListener.onTopScrollFinish(dy - scrolled);
        }
        return scrolled;
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        onViewPagerListener = listener;
    }

    public LoadingDataListener getLoadingDataListener() {
        return loadingDataListener;
    }

    public void setLoadingDataListener(LoadingDataListener listener) {
        loadingDataListener = listener;
    }

    /** Loads more pages for the screen: afresh, or after the last. */
    public interface LoadingDataListener {
        void loadRefresh();

        void loadMore();
    }
}
