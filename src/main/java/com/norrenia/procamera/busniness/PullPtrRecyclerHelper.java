package com.norrenia.procamera.busniness;

import com.norrenia.lzcms.liveroom.view.PullToRefreshRecyclerView;

/**
 * A parent fragment that tells its grids when they may be pulled to refresh.
 */
public interface PullPtrRecyclerHelper extends PullToRefreshRecyclerView.PullRecyclerHelper {
}
