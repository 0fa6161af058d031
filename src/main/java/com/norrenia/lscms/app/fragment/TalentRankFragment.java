package com.norrenia.lscms.app.fragment;

/**
 * The talent rankings ("达人榜"), a tab each: by likes received, comments, fans and gifts sent.
 */
public class TalentRankFragment extends AbsPagerFragment {
    /**
     * The order fixes each ranking's type, index + 1: 点赞榜 is 1 and 礼物榜 is 4.
     */
    private static final String[] RANKS = {"点赞榜", "评论榜", "粉丝榜", "礼物榜"};

    @Override
    protected boolean isShowBack() {
        return false;
    }

    @Override
    protected void initData() {
        // Cleared first, so running initData again does not double the tabs.
        fragments.clear();
        titles.clear();
        for (int i = 0; i < RANKS.length; i++) {
            // The ranking's type, 1 to 4, goes under the argument that TalentRanklistFragment reads it from.
            fragments.add(TalentRanklistFragment.newInstance(i + 1));
            titles.add(RANKS[i]);
        }
        // The view is built only once fragments and titles are filled.
        initView();
    }
}
