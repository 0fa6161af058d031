package com.norrenia.lscms.app.model;

/**
 * The kinds of items whose read, praise and favourite marks IGetPriseManager keeps.
 */
public enum PraistmpType {
    /**
     * The only kind; each new kind of item needs its own constant.
     */
    PRISE_NEWS
}
