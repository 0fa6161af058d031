/*
 * Plays one chosen channel with the strip of all channels beneath it. Channel data arrives through
 * initFragmentData before the view exists, or through updateTVData afterwards. showTVData draws
 * only once both the adapter and a channel are present, so whichever of onViewCreated or an update
 * comes second draws the rows. A single VideoPlayView is shared with the adapter. It is stopped
 * and released when the page is hidden.
 */
package com.norrenia.wenshancms.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrenia.core.common.act.BaseFragment;
import com.norrenia.videoijkplayer.VideoPlayView;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.adapter.NewsDetailsAndCommentAdapter;
import com.norrenia.wenshancms.adapter.TVVideoAdapter;
import com.norrenia.wenshancms.bean.CommentRequestData;
import com.norrenia.wenshancms.bean.INewsCommentPageItem;
import com.norrenia.wenshancms.bean.ITVData;
import com.norrenia.wenshancms.bean.NewsDetailVideoHeader;
import com.norrenia.wenshancms.bean.TVData;
import com.norrenia.wenshancms.bean.TVVideoListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV player: the chosen channel playing in its video row, with the strip of all channels
 * under it to switch to. The video row's back view returns to the channel grid; the player stops
 * while the page is hidden.
 */
public class TVVideoFragment extends BaseFragment implements NewsDetailsAndCommentAdapter.OnEventClickListener {
    /**
     * Only its grid request is used; a null listener makes the close view do nothing.
     */
    private ITVContentChange tvContentChange;
    private TVVideoAdapter adapter;
    private VideoPlayView videoPlayer;
    private TVData tvData;
    private List<ITVData> tvDataList;

    /**
     * Only stores the data, with no redraw. Meant for the time before the view exists;
     * onViewCreated then draws it.
     */
    public void initFragmentData(TVData tvData, List<ITVData> tvDataList) {
        this.tvData = tvData;
        this.tvDataList = tvDataList;
    }

    public void setITVContentChange(ITVContentChange change) {
        tvContentChange = change;
    }

    /**
     * Stores and redraws at once. Called before the view is created, it only stores, because
     * showTVData returns early without an adapter.
     */
    public void updateTVData(TVData tvData, List<ITVData> tvDataList) {
        initFragmentData(tvData, tvDataList);
        showTVData();
    }

    @Override
    public int getRootLayout() {
        return R.layout.frag_news_details;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(act));
        // One player per created view, handed to the adapter so the channel's row plays inside it.
        videoPlayer = new VideoPlayView(act);
        adapter = new TVVideoAdapter(act);
        adapter.setVideoPlayer(videoPlayer);
        // This fragment receives the row events; of these, only the close click does anything
        // here.
        adapter.setOnEventClickListener(this);
        recyclerView.setAdapter(adapter);
        showTVData();
    }

    /** The channel's video row, marked played so that it starts at once, then the channel strip. */
    private void showTVData() {
        // Either may still be missing, depending on whether data or view came first; the later
        // call draws.
        if (adapter == null || tvData == null) {
            return;
        }
        List<INewsCommentPageItem> rows = new ArrayList<>();
        NewsDetailVideoHeader header = new NewsDetailVideoHeader(tvData);
        header.setVideoPlayed(true);
        rows.add(header);
        rows.add(new TVVideoListItem(tvDataList));
        // False makes the adapter take these two rows as its content rather than adding them.
        adapter.update(rows, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding both stops and releases the player. Showing the page again does not redraw the
        // rows here.
        if (hidden && videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the player when the view is destroyed.
        videoPlayer.release();
    }

    @Override
    public void onCloseWindowClick(View view) {
        if (tvContentChange != null) {
            tvContentChange.onChangeShowTVGrid();
        }
    }

    @Override
    public void onZanClick(View view, long commentId, int position) {
    }

    @Override
    public void onCommentClick(View view, CommentRequestData data) {
    }
}
