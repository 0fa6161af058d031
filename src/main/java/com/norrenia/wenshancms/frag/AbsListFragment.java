package com.norrenia.wenshancms.frag;

/**
 * The live room's list page (pull down to refresh, up for more, an empty layout), for this app's
 * lists.
 */
public abstract class AbsListFragment extends com.norrenia.lzcms.liveroom.fragment.AbsListFragment {
}
