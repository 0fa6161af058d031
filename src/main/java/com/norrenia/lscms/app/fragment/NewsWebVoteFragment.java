package com.norrenia.lscms.app.fragment;

import com.norrenia.lzcms.liveroom.fragment.BaseAndroidWebFragment;

/**
 * The web page an ad of a news list links to (argument BaseAndroidWebFragment_web_url), such as a
 * vote.
 */
public class NewsWebVoteFragment extends BaseAndroidWebFragment {
}
