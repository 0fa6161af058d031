package com.norrenia.wenshancms.view;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * The live room's empty view, whose load-over view can also be given as a layout.
 */
public class EmptyView extends com.norrenia.lzcms.liveroom.view.EmptyView {

    public static EmptyView newInstance(Context context) {
        return new EmptyView(context);
    }

    public EmptyView(Context context) {
        super(context);
    }

    public void setLoadOverView(int layoutId) {
        // Inflated with this as parent for its layout params but not attached. The live room's
        // setter places it.
        setLoadOverView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }
}
