/*
 * Holds one content-server column: its id and parent link, the codes that choose how it is shown,
 * its order values and the ids of its slider and dynamic lists. Only dlist and totalWorks can be
 * changed after loading, and dlist receives the children when the column tree is built.
 */
package com.norrenia.lscms.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A column of the content server; ColumnHelperManager hangs the children (dlist) under their
 * parent.
 */
public class ColumnCmsEntry implements Serializable {
    private long id;
    private long parent_id;
    private String name;
    private String key;
    private String type;
    /**
     * NewsTwoListFragment passes this as its "type" argument.
     */
    private String machine_code;
    private String list_type;
    private String icon_url;
    private String description;
    private int place_in_list;
    private int weight;
    /**
     * NewsTwoListFragment passes this as "slideId" and dynamic_id as "dynamicId".
     */
    private long slider_id;
    private long dynamic_id;
    /**
     * Null until setDlist hangs the child columns here.
     */
    private ArrayList<ColumnCmsEntry> dlist;
    private long totalWorks;

    public long getId() {
        return id;
    }

    public long getParentId() {
        return parent_id;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getMachine_code() {
        return machine_code;
    }

    public String getList_type() {
        return list_type;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getDescription() {
        return description;
    }

    public int getPlace_in_list() {
        return place_in_list;
    }

    public int getWeight() {
        return weight;
    }

    public long getSliderId() {
        return slider_id;
    }

    public long getDynamicId() {
        return dynamic_id;
    }

    public ArrayList<ColumnCmsEntry> getDlist() {
        return dlist;
    }

    public void setDlist(ArrayList<ColumnCmsEntry> dlist) {
        this.dlist = dlist;
    }

    public long getTotalWorks() {
        return totalWorks;
    }

    public void setTotalWorks(long totalWorks) {
        this.totalWorks = totalWorks;
    }
}
