package com.norrenia.lzcms.liveroom.util;

/**
 * A follow that was added or taken back, posted on the RxBus; type says what was followed.
 */
public class ConcernChanegeInfo {
    private boolean isAdd;
    private int type;

    /**
     * Both values are fixed when it is built; there are no setters.
     */
    public ConcernChanegeInfo(boolean isAdd, int type) {
        this.isAdd = isAdd;
        this.type = type;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public int getType() {
        return type;
    }
}
