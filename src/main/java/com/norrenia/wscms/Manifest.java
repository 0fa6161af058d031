/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.norrenia.wscms;

public final class Manifest {
    public static final class permission
    {
        public static final String MIPUSH_RECEIVE="com.norrenia.wscms.permission.MIPUSH_RECEIVE";
    }
}
