package com.norrenia.procamera.busniness;

import android.content.Context;

/**
 * Data helper of the comment list; the list keeps one and calls nothing on it.
 */
public class MyDataHelper {
    /**
     * The context is not kept; the helper holds no state.
     */
    public MyDataHelper(Context context) {
    }
}
