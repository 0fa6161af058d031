package com.norrenia.lscms.app.model;

/**
 * A bus event that asks for the bottom tab of this name (the community posts it for its TV tab;
 * nothing in the tree listens for it).
 */
public class TabItem {
    /**
     * Must match the name of the bottom tab it asks for.
     */
    private String name;

    public TabItem(String name) {
        this.name = name;
    }
}
