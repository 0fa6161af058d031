package com.norrenia.wenshancms.bean;

/**
 * A reply being written: the comment it answers and the hint shown in the input box.
 */
public class CommentRequestData {
    private long cid;
    private String hintDescribe;

    /**
     * The cid is fixed once made; only the hint can change.
     */
    public CommentRequestData(long cid) {
        this.cid = cid;
    }

    public long getCid() {
        return cid;
    }

    public String getHintDescribe() {
        // null until setHintDescribe is called.
        return hintDescribe;
    }

    public void setHintDescribe(String hintDescribe) {
        this.hintDescribe = hintDescribe;
    }
}
