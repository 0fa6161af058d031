package com.norrenia.lscms.app.model;

/**
 * A lottery of the content server.
 */
public class LotteryDetailsEntry {
    /**
     * Only the id is kept.
     */
    private long id;

    public long getId() {
        return id;
    }
}
