/*
 * Holds one live category with its parent link, key and weight. dList starts as null, and setdList
 * gives it the category's children when the tree is built.
 */
package com.norrenia.lscms.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A live category; LiveColumnHelper hangs the children under their parent.
 */
public class LiveColumnModel implements Serializable {
    private long id;
    private long parent_id;
    private String key;
    private String name;
    private int weight;
    /**
     * Named dList here and reached through getdList and setdList.
     */
    private ArrayList<LiveColumnModel> dList;

    public long getId() {
        return id;
    }

    public long getParentId() {
        return parent_id;
    }

    public String getKey() {
        return key;
    }

    public int getWeight() {
        return weight;
    }

    public ArrayList<LiveColumnModel> getdList() {
        return dList;
    }

    public void setdList(ArrayList<LiveColumnModel> dList) {
        this.dList = dList;
    }
}
