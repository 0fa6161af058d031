package com.norrenia.procamera.model;

import com.norrenia.lzcms.liveroom.util.ConcernChanegeInfo;

/**
 * Posted on the RxBus when the viewer follows or unfollows a video's author.
 */
public class ConcernInfo {
    /**
     * The author's id, for subscribers to match against a video's author_id.
     */
    private long autherId;
    private ConcernChanegeInfo concernChanegeInfo;

    public ConcernInfo(long autherId, ConcernChanegeInfo concernChanegeInfo) {
        this.autherId = autherId;
        this.concernChanegeInfo = concernChanegeInfo;
    }

    public long getAutherId() {
        return autherId;
    }

    public ConcernChanegeInfo getConcernChanegeInfo() {
        return concernChanegeInfo;
    }
}
