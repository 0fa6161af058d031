package com.norrenia.lscms.app.model;

/**
 * What the hosts list shows of a host.
 */
public interface IHostData {
    /**
     * Any model that implements these three can be shown in the hosts list.
     */
    long getHostId();

    String getHostLogo();

    String getHostName();
}
