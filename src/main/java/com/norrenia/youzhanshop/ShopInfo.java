package com.norrenia.youzhanshop;

/**
 * The app's shop (GET /public/users/youzan/shop): its id (0 = no shop) and the web address of its
 * home page.
 */
public class ShopInfo {
    /**
     * Nothing in this class sets these fields; it only reads them.
     */
    private long sid;
    private String url;

    public long getSid() {
        return sid;
    }

    public String getUrl() {
        return url;
    }
}
