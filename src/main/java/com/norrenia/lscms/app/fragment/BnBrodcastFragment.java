package com.norrenia.lscms.app.fragment;

/**
 * A radio channel (arguments "type", its column, and "channel", its content): played live, with
 * the start ads, in its LiveTvFragmentActivity, over the programme on air.
 */
public class BnBrodcastFragment extends LiveTvFragment {
}
