package com.norrenia.reportback.view;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * An ItemTouchHelper over a DefaultItemTouchHelperCallback, with its drag and swipe switches.
 */
public class GetCallbackTouchHelper extends ItemTouchHelper {
    private final DefaultItemTouchHelperCallback callback;

    public GetCallbackTouchHelper(DefaultItemTouchHelperCallback.OnItemTouchCallbackListener listener) {
        this(new DefaultItemTouchHelperCallback(listener));
    }

    private GetCallbackTouchHelper(DefaultItemTouchHelperCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public void setDragEnable(boolean enable) {
        callback.setDragEnable(enable);
    }

    public void setSwipeEnable(boolean enable) {
        callback.setSwipeEnable(enable);
    }
}
