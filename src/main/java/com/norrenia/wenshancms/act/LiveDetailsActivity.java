package com.norrenia.wenshancms.act;

import android.os.Bundle;
import android.view.View;

import com.norrenia.wenshancms.bean.ILiveData;
import com.norrenia.wenshancms.frag.LiveDetailsFragment;
import com.norrenia.wenshancms.frag.NewsDetailsWebFragment;

/**
 * A live: LiveDetailsFragment with the live list's item (extra KEY_LIST_ITEM_DATA, whose nid is
 * the fragment's), under the article's title bar and comment box. An H5 live is a web page
 * without comments: the bar then names the live and the comment box is hidden.
 */
public class LiveDetailsActivity extends NewsDetailsWebActivity {
    public static final String KEY_LIST_ITEM_DATA = "LiveDetailsActivity_list_item_data";
    private ILiveData liveData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        liveData = (ILiveData) getIntent().getSerializableExtra(KEY_LIST_ITEM_DATA);
        // The nid must be in the extras before super.onCreate, which hands them to the fragment.
        // An nid given by the caller wins over the list item's.
        if (liveData != null && !getIntent().hasExtra(NewsDetailsWebFragment.KEY_NEWS_NID)) {
            getIntent().putExtra(NewsDetailsWebFragment.KEY_NEWS_NID, liveData.getLiveNid());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getFragmentName() {
        return LiveDetailsFragment.class.getName();
    }

    public void setTopBarStatus(boolean isWeb) {
        // Only a web live names the live in the bar. A native live, or one with no list item, gets
        // an empty title.
        getTopBarTitleText().setText(isWeb && liveData != null ? liveData.getLiveTitle() : "");
    }

    public void setBottomBarVisiable(boolean isVisible) {
        // GONE rather than INVISIBLE, so the page takes the bar's space.
        bottomBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
