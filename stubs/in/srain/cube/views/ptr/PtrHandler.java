/*
 * Stand-in for ultra-pull-to-refresh (in.srain.cube.views.ptr, load-more fork), written from its
 * callers: the pull-down half of a PtrFrameLayout's handler.
 */
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    /** Whether a pull down may start now, e.g. the content is scrolled to its top. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** The user released a pull down past the header: load the first page again. */
    void onRefreshBegin(PtrFrameLayout frame);
}
