package com.norrenia.lzcms.liveroom.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stands where a list has nothing to show: the loading view while loading(), then the load-over
 * view (e.g. "no data") after loadOver(). The loading view is a spinner unless one is set.
 */
public class EmptyView extends FrameLayout {
    private View loadingView;
    private View loadOverView;

    public static EmptyView newInstance(Context context) {
        return new EmptyView(context);
    }

    public EmptyView(Context context) {
        super(context);
        // The default spinner starts GONE because it replaces nothing. It shows on loading().
        setLoadingView(new ProgressBar(context));
    }

    public void setLoadingView(View view) {
        loadingView = replace(loadingView, view);
    }

    public void setLoadOverView(View view) {
        loadOverView = replace(loadOverView, view);
    }

    private View replace(View old, View view) {
        // A new view takes the visibility of the view it replaces. Swapping views during loading
        // keeps the new one shown. A first view starts GONE.
        int visibility = old == null ? View.GONE : old.getVisibility();
        if (old != null) {
            removeView(old);
        }
        // Passing null removes the current view and leaves that slot empty. loading() and
        // loadOver() then skip it.
        if (view != null) {
            view.setVisibility(visibility);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return view;
    }

    public void loading() {
        show(loadingView, loadOverView);
    }

    public void loadOver() {
        show(loadOverView, loadingView);
    }

    private void show(View shown, View hidden) {
        if (shown != null) {
            shown.setVisibility(View.VISIBLE);
        }
        if (hidden != null) {
            hidden.setVisibility(View.GONE);
        }
    }
}
