/*
 * Holds the Context that subclass getters pass to their requests, plus a shared page size.
 */
package com.norrenia.wenshancms.business;

import android.content.Context;

public class BaseHttpGetter {
    protected static final int PAGE_SIZE = 20;
    protected Context context;
    public BaseHttpGetter(Context context){
        this.context = context;
    }
}
