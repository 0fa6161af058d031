package com.norrenia.lscms.app.fragment;

/**
 * The home columns page that holds the news lists as its tabs: which tab is selected.
 */
public interface ImportNewsFragment {
    /**
     * Index of the tab now selected among the news lists.
     */
    int getSelectIndex();
}
