package com.norrenia.lscms.app.model;

import android.support.v4.app.Fragment;

/**
 * A page of a tab strip: its title, its fragment and the machine code of its column.
 */
public class ScrollItem {
    private String itemTitle;
    private Fragment fragment;
    /**
     * Stays null unless setMachcode is called.
     */
    private String machcode;

    public ScrollItem(String itemTitle, Fragment fragment) {
        this.itemTitle = itemTitle;
        this.fragment = fragment;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setMachcode(String machcode) {
        this.machcode = machcode;
    }

    /** A page that also carries the id of its column. */
    public static class ScrollItemEx extends ScrollItem {
        /**
         * The column's id, fixed when the item is made.
         */
        private long id;

        public ScrollItemEx(String itemTitle, Fragment fragment, long id) {
            super(itemTitle, fragment);
            this.id = id;
        }
    }
}
