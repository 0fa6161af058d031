package com.norrenia.procamera.busniness;

/**
 * Page events of a ViewPagerLayoutManager.
 */
public interface OnViewPagerListener {
    /** The first page is laid out. */
    void onInitComplete();

    /** A page left the screen; isNext: the list moved on to a later page. */
    void onPageRelease(boolean isNext, int position);

    /** The list settled on a page. */
    void onPageSelected(int position, boolean isTop, boolean isBottom);

    /** The first page was dragged down by dy pixels. */
    void onTopScrollFinish(int dy);
}
