/*
 * Holds a community column's id and name, and has setters so an entry can also be built by hand.
 */
package com.norrenia.lscms.app.model;

import java.io.Serializable;

/**
 * A community column.
 */
public class ColumnEntry implements Serializable {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
