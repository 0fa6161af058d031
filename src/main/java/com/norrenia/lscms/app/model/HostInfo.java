/*
 * Presents a host's id, name and avatar address through IHostData, which is what the hosts list
 * reads; the avatar is used as the host's logo.
 */
package com.norrenia.lscms.app.model;

import java.io.Serializable;

/**
 * A host (presenter) of a column.
 */
public class HostInfo implements IHostData, Serializable {
    private long id;
    private String name;
    private String avatar_url;

    @Override
    public long getHostId() {
        return id;
    }

    @Override
    public String getHostLogo() {
        return avatar_url;
    }

    @Override
    public String getHostName() {
        return name;
    }
}
