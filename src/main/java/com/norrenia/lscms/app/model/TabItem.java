package com.norrenia.lscms.app.model;

/**
 * A bus event that asks the main screen to show the bottom tab of this name.
 */
public class TabItem {
    private String name;

    public TabItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
