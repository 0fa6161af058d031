/*
 * Stand-in for ultra-pull-to-refresh (in.srain.cube.views.ptr, load-more fork), written from its
 * callers: a handler that also takes pulls up, to load the next page.
 */
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler2 extends PtrHandler {

    /** Whether a pull up may start now, e.g. the content is scrolled to its end. */
    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    /** The user released a pull up past the footer: load the next page. */
    void onLoadMoreBegin(PtrFrameLayout frame);
}
