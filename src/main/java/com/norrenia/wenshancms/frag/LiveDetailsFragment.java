/*
 * Shows a live broadcast's details: a video header on top of the comment list, plus an embedded
 * web page when there is a web link but no native live URL. Data comes either straight from the
 * list item in the fragment arguments, when its web link starts with "http" (no request, no
 * comments), or from a LiveDetailsGetter request by nid, after which comments are loaded. Both
 * paths end in onLiveDetailsGetSuccess, which stores the result as detailsData. showLiveDetails
 * then sets the host's top and bottom bars when the host is a LiveDetailsActivity. The embedded
 * web view is destroyed with the fragment's view.
 */
package com.norrenia.wenshancms.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.view.CustomeProgressDialog;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.act.LiveDetailsActivity;
import com.norrenia.wenshancms.adapter.LiveDetailsCommentAdapter;
import com.norrenia.wenshancms.bean.ILiveData;
import com.norrenia.wenshancms.bean.INewsCommentPageItem;
import com.norrenia.wenshancms.bean.LiveData;
import com.norrenia.wenshancms.bean.LiveDetailsData;
import com.norrenia.wenshancms.bean.LiveVideoHeader;
import com.norrenia.wenshancms.bean.NewsComment;
import com.norrenia.wenshancms.bean.NewsCommentHeader;
import com.norrenia.wenshancms.business.IGetLiveDetails;
import com.norrenia.wenshancms.business.LiveDetailsGetter;
import com.just.library.AgentWeb;
import com.just.library.ChromeClientCallbackManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 函数功能：直播详情Fragment
 */

public class LiveDetailsFragment extends NewsDetailsWebFragment {

    /**
     * Container for the embedded web page; visible only in web-link mode.
     */
    private FrameLayout liveWebContainer;
    /**
     * Created in showLiveDetails when web-link mode is chosen; null otherwise, and destroyed in
     * onDestroyView.
     */
    private AgentWeb mAgentWeb;
    /**
     * Item from the live list, read from the fragment arguments; stays null when no arguments were
     * passed.
     */
    private ILiveData listItemData;
    /**
     * Built on first use in getData and reused by later calls.
     */
    private IGetLiveDetails detailGetter;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read before super.onViewCreated, so listItemData is already set while the parent's
            // view setup runs.
            listItemData = (ILiveData) getArguments().getSerializable("LiveDetailsActivity_list_item_data");
        }
        super.onViewCreated(view, savedInstanceState);
        liveWebContainer = (FrameLayout) view.findViewById(R.id.web_container);


    }

    @Override
    protected void setAdapter(RecyclerView recyclerView) {
        adapter = new LiveDetailsCommentAdapter(act);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Falls back to the parent's share title when the description is empty.
     */
    @Override
    public String getShareDiscrible() {
        String des = super.getShareDiscrible();
        if (TextUtils.isEmpty(des)) {
            des = super.getShareTitle();
        }
        return des;
    }

    @Override
    public String getShareThumb() {
        return super.getShareThumb();
    }

    /**
     * With an empty description the title becomes the app name, and getShareDiscrible returns the
     * real title; with a description both come from the parent unchanged.
     */
    @Override
    public String getShareTitle() {
        String desc = super.getShareDiscrible();
        return TextUtils.isEmpty(desc) ? context.getResources().getString(R.string.app_name) : super.getShareTitle();
    }

    @Override
    protected void getData() {
        // Example: an item whose link is "http..." gets a LiveDetailsData built locally from nid,
        // link, title and the image path resolved by Util.getImagePath, plus the type when it is a
        // LiveData; any other item, or none, goes to the network request.
        if (listItemData != null && listItemData.getLiveWebLink() != null && listItemData.getLiveWebLink().startsWith("http")) {//H5直播直接使用列表数据，不发请求
            LiveDetailsData data = new LiveDetailsData();
            data.setNid(listItemData.getLiveNid());
            data.setLiveWebLink(listItemData.getLiveWebLink());
            data.setTitle(listItemData.getLiveTitle());
            String thumb = Util.getImagePath(listItemData.getLiveImageUrl());
            data.setLiveThumbUrl(thumb);
            if (listItemData instanceof LiveData) {
                LiveData liveData = (LiveData) listItemData;
                data.setType(liveData.getType());
            }
            // false: the local path skips the comment request.
            onLiveDetailsGetSuccess(data, false);
        } else {
            if (detailGetter == null) {
                detailGetter = new LiveDetailsGetter(act);
            }
            // Dismisses any dialog still showing before opening a new one, so repeated calls don't
            // stack dialogs.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = CustomeProgressDialog.show(act, "加载中...");
            // Requests by the nid field, not by listItemData.
            detailGetter.getLiveDetails(nid, new DataRequest.DataCallback<LiveDetailsData>() {
                @Override
                public void onSuccess(boolean isAppend, LiveDetailsData data) {
                    onLiveDetailsGetSuccess(data, true);
                }

                @Override
                public void onFail(ApiException e) {
                    // On failure only a toast is shown and the dialog closed; detailsData and
                    // isGettedData stay as they were.
                    e.printStackTrace();
                    Toast.makeText(act, e.getMessage(), Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                }
            });
        }
    }

    /**
     * Common end of both load paths: stores the data in the shared detailsData and sets
     * isGettedData before rendering, then closes the dialog.
     */
    private void onLiveDetailsGetSuccess(LiveDetailsData data, boolean isLoadComment) {
        detailsData = data;
        isGettedData = true;
        showLiveDetails(data);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Only the network path passes true, so comments are fetched only for details loaded by
        // nid.
        if (isLoadComment) {
            getNewsCommentListData();
        }
    }

    /**
     * Rebuilds the comment section from scratch with a count header first.
     */
    @Override
    protected void setNewsCommentListShow(List<NewsComment> data) {
        List<INewsCommentPageItem> list = new ArrayList<>();
        // null counts as 0, so an empty or null list still yields one header showing 0; 3 comments
        // give 4 items.
        int size = data == null ? 0 : data.size();
        list.add(new NewsCommentHeader(size));
        if (size > 0) {
            for (NewsComment comment : data) {
                list.add(comment);
            }
        }
        adapter.updateCommentData(list, false);
    }


    /**
     * Null until details have loaded; casts detailsData, which onLiveDetailsGetSuccess sets to a
     * LiveDetailsData.
     */
    public String getWebLink() {
        return detailsData != null ? ((LiveDetailsData) detailsData).getLiveWebLink()
                : null;
    }


    /**
     * Replaces the list content with a single video header, then picks the mode: an empty live URL
     * with a non-empty web link loads the link into a new AgentWeb; any other case hides the web
     * container.
     */
    private void showLiveDetails(LiveDetailsData data) {
        if (data != null) {
            List<INewsCommentPageItem> list = new ArrayList<INewsCommentPageItem>();
            LiveVideoHeader videoHeader = new LiveVideoHeader(data);
            // The video player is handed to the adapter before update, and only when both exist.
            if (adapter != null && videoPlayer != null) {
                adapter.setVideoPlayer(videoPlayer);
            }
            list.add(videoHeader);
            adapter.update(list, false);
            String webLink = data.getLiveWebLink();
            if (TextUtils.isEmpty(data.getLiveUrl()) && !TextUtils.isEmpty(webLink)) {//如果原生视频直播url为空，播放H5直播
                liveWebContainer.setVisibility(View.VISIBLE);
                // The -1 layout params are MATCH_PARENT in both directions, so the web page fills
                // the container; the title callback does nothing.
                mAgentWeb = AgentWeb.with(this)
                        .setAgentWebParent(liveWebContainer, new FrameLayout.LayoutParams(-1, -1))
                        .useDefaultIndicator()
                        .setReceivedTitleCallback(new ChromeClientCallbackManager.ReceivedTitleCallback() {
                            @Override
                            public void onReceivedTitle(WebView view, String title) {

                            }
                        })
                        .setWebChromeClient(new WebChromeClient())
                        .setWebViewClient(new WebViewClient())
                        .createAgentWeb()
                        .ready()
                        .go(webLink);
                // Web mode hides the bottom bar and sets the top bar to its web state; the else
                // branch does the reverse.
                setBottomBarVisible(false);
                setTopbarStatus(true);
            } else {
                liveWebContainer.setVisibility(View.GONE);
                setBottomBarVisible(true);
                setTopbarStatus(false);
            }


        }
    }

    /**
     * No-op unless the host is a LiveDetailsActivity; the same holds for setBottomBarVisible.
     */
    private void setTopbarStatus(boolean isWeb) {
        if (act instanceof LiveDetailsActivity) {
            ((LiveDetailsActivity) act).setTopBarStatus(isWeb);
        }
    }

    private void setBottomBarVisible(boolean isVisible) {
        if (act instanceof LiveDetailsActivity) {
            ((LiveDetailsActivity) act).setBottomBarVisiable(isVisible);
        }
    }

    /**
     * Destroys the web view only if web mode created one, after the parent's teardown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAgentWeb != null) {
            mAgentWeb.destroy();
        }
    }

}
