/*
 * Shows one news item as a RecyclerView list: header items for title, video, image list and web
 * content come first, then ad, 2D-code ad and comment items are added. onViewCreated takes the
 * item id and visitor count from the arguments, builds the list, helpers and result queue, and
 * onStart calls getData until one load succeeds. A successful load fills the headers, opens the
 * queue for the tags "ad", "ad2d" and "comment", and fires three requests that push their results,
 * which the manager hands back to onAsyncCallBack to dispatch by tag. moveToPosition and the
 * scroll listener together bring the comment section to the top, and the adapter's AgentWeb
 * follows the fragment's pause, resume and destroy.
 */
package com.norrenia.wenshancms.frag;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.core.common.act.BaseFragment;
import com.norrenia.core.common.view.CustomeProgressDialog;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.videoijkplayer.VideoPlayView;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.act.NewsDetailsWebActivity;
import com.norrenia.wenshancms.adapter.NewsDetailsAndCommentAdapter;
import com.norrenia.wenshancms.bean.AD2DCodeData;
import com.norrenia.wenshancms.bean.ADData;
import com.norrenia.wenshancms.bean.CommentRequestData;
import com.norrenia.wenshancms.bean.INewsCommentPageItem;
import com.norrenia.wenshancms.bean.NewsComment;
import com.norrenia.wenshancms.bean.NewsCommentHeader;
import com.norrenia.wenshancms.bean.NewsDetailHeaderData;
import com.norrenia.wenshancms.bean.NewsDetailsData;
import com.norrenia.wenshancms.bean.NodeDetailsData;
import com.norrenia.wenshancms.business.ADGetter;
import com.norrenia.wenshancms.business.AsyncResultQueueManager;
import com.norrenia.wenshancms.business.CommentZanHelper;
import com.norrenia.wenshancms.business.ICommentZan;
import com.norrenia.wenshancms.business.IGetAD;
import com.norrenia.wenshancms.business.IGetNewsDetail;
import com.norrenia.wenshancms.business.INewsComment;
import com.norrenia.wenshancms.business.NewsCommentHelper;
import com.norrenia.wenshancms.business.NewsDetailsGetter;
import com.norrenia.wenshancms.util.StringUtil;
import com.norrenia.wenshancms.view.ScrollControlLinearLayoutManager;
import com.just.library.AgentWeb;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailsWebFragment extends BaseFragment implements NewsDetailsAndCommentAdapter.OnEventClickListener {

    /**
     * Posts onto the looper of the thread that created the fragment, so the scroll-to-top after a
     * page load runs as a later message instead of inside the WebViewClient callback.
     */
    private Handler handler = new Handler();

    /**
     * Argument keys read in onViewCreated; a value of 0 under either key counts as absent.
     */
    public static final String KEY_NEWS_NID = "NewsDetailsWebFragment_news_nid";
    public static final String KEY_NEWS_SEE_NUM = "NewsDetailsWebFragment_visitor_num";
    private View loadingView;
    protected CustomeProgressDialog progressDialog;
    /**
     * Id of the news item, given by arguments or initFragmentData; it is passed to the detail
     * getter and the comment request.
     */
    protected long nid;
    private long seeNum;

    protected RecyclerView recyclerView;
    protected NewsDetailsAndCommentAdapter adapter;
    protected NodeDetailsData detailsData;

    /**
     * Comment count taken from the loaded detail; scrollToCommentPosition does nothing while it is
     * 0.
     */
    private int commentAllNum;
    /**
     * Adapter position of the comment section; 0 means no comments have been shown.
     */
    private int commentStartPosition;

    private ScrollControlLinearLayoutManager linearLayoutManager;
    private RecyclerViewScrollListener recyclerViewScrollListener;
    protected VideoPlayView videoPlayer;
    protected AsyncResultQueueManager resultQueueManager;

    /**
     * Becomes true only in getData's success callback, so every onStart retries the load until one
     * succeeds.
     */
    protected boolean isGettedData;
    /**
     * Set when moveToPosition had to smooth-scroll toward a target below the visible range; the
     * scroll listener clears it and finishes the move.
     */
    private boolean isRecyclerViewScroll;
    private IGetAD ADGetter;
    private INewsComment commentHelper;
    private IGetNewsDetail detailGetter;
    private ICommentZan zanHelper;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // Reset so a newly created view loads its data again in onStart.
        isGettedData = false;

        if (getArguments() != null) {

            // A missing or zero argument keeps the earlier value: after initFragmentData(42, ...)
            // with no nid argument, getLong returns 0 and nid stays 42.
            long aId = getArguments().getLong(KEY_NEWS_NID, 0);
            if (aId == 0) aId = nid;
            nid = aId;

            long aSeeNum = getArguments().getLong(KEY_NEWS_SEE_NUM, 0);
            if (aSeeNum == 0) aSeeNum = seeNum;
            seeNum = aSeeNum;
        }

        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The helpers need the host activity, and initView must run first because it creates the
        // adapter that later callbacks use.
        ADGetter = new ADGetter(act);
        commentHelper = new NewsCommentHelper(act);
        zanHelper = new CommentZanHelper(act);

        // Created here, before onStart can call getData, because the success path calls startQueue
        // on it.
        resultQueueManager = new AsyncResultQueueManager();
        resultQueueManager.setQueueCallBack(new AsyncResultQueueManager.QueueCallBack() {
            @Override
            public void onQueueCall(List<AsyncResultQueueManager.ResultQueue> data) {
                onAsyncCallBack(data);
            }
        });
    }

    /**
     * Meant to run before the view exists; nonzero argument values still win in onViewCreated.
     */
    public void initFragmentData(long nid, long seeNum, VideoPlayView videoPlayer) {
        this.nid = nid;
        this.videoPlayer = videoPlayer;
        this.seeNum = seeNum;
    }

    public void initFragmentData(VideoPlayView videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    /**
     * Does nothing until initView has created the adapter.
     */
    public void addVideoPlayerToContainer(){
        if (adapter != null){
            adapter.addVideoToContainer();
        }
    }

    /**
     * The share getters return an empty string until a detail load has succeeded.
     */
    public String getShareThumb() {
        String img = "";
        if (detailsData != null) {
            img = detailsData.getNodeThumb();
        }
        return img;
    }

    public String getShareDiscrible() {
        String disc = "";
        if (detailsData != null) {
            disc = detailsData.getNodeDescribe();
        }
        return disc;
    }

    public String getShareTitle() {
        String text = "";
        if (detailsData != null) {
            text = detailsData.getTitle();
        }
        return text;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isGettedData) {
            getData();
        }
    }

    /**
     * Each result is matched by the tag it was pushed with, and the unchecked casts depend on each
     * get method pushing the matching list type. Only a null "ad" result is turned into an
     * ApiException for onGetADDataError; null "ad2d" or "comment" results and unknown tags are
     * ignored.
     */
    public void onAsyncCallBack(List<AsyncResultQueueManager.ResultQueue> dataList) {
        if (dataList != null) {
            for (AsyncResultQueueManager.ResultQueue result : dataList) {
                Object resultData = result.getResultData();
                if (TextUtils.equals(result.getTag(), "ad")) {
                    if (resultData != null) {
                        List<ADData> list = (List<ADData>) resultData;
                        showNewsADData(list);
                    } else {
                        ApiException e = new ApiException("获取广告失败");
                        onGetADDataError(e);
                    }
                } else if (TextUtils.equals(result.getTag(), "ad2d")) {
                    if (resultData != null) {
                        List<AD2DCodeData> list = (List<AD2DCodeData>) resultData;
                        showAD2DData(list);
                    }
                } else if (TextUtils.equals(result.getTag(), "comment")) {
                    if (resultData != null) {
                        List<NewsComment> list = (List<NewsComment>) resultData;
                        setNewsCommentListShow(list);
                    }
                }
            }
        }
    }

    protected void initView(View v) {
        loadingView = v.findViewById(R.id.details_loading_view);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        linearLayoutManager = new ScrollControlLinearLayoutManager(act);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerViewScrollListener = new RecyclerViewScrollListener();
        recyclerView.addOnScrollListener(recyclerViewScrollListener);

        // setAdapter must assign the adapter field, since the listener is set on it right after.
        setAdapter(recyclerView);
        adapter.setOnEventClickListener(this);
    }

    protected void setAdapter(RecyclerView recyclerView) {
        adapter = new NewsDetailsAndCommentAdapter(act);
        recyclerView.setAdapter(adapter);
        adapter.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(0);
                    }
                });
            }
        });
    }

    /**
     * Second step of moveToPosition: when a smooth scroll started for an off-screen target stops,
     * the target is now on screen and can be aligned exactly.
     */
    class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Calling moveToPosition again takes its scrollBy branch if the target is visible; the
            // flag is cleared first, so this only repeats when that call sets it again.
            if (isRecyclerViewScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                isRecyclerViewScroll = false;
                Log.e("TAG", "22222222222222222222");
                moveToPosition(commentStartPosition);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public int getRootLayout() {
        return R.layout.frag_news_details;
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Returning to portrait jumps the list back to the top.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e("TAG", "web == ");
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * The position is reset first, so an empty or null list leaves commentStartPosition at 0 and
     * scrollToCommentPosition does nothing. With 5 items in the adapter, commentStartPosition
     * becomes 6, one past the current count. The header is built from the number of comments
     * received.
     */
    protected void setNewsCommentListShow(List<NewsComment> data) {
        commentStartPosition = 0;
        if (data != null && data.size() > 0) {

            commentStartPosition = adapter.getItemCount() + 1;

            ArrayList<INewsCommentPageItem> list = new ArrayList<>();
            NewsCommentHeader header = new NewsCommentHeader(data.size());
            list.add(header);

            for (NewsComment d : data) {
                list.add(d);
            }
            adapter.updateCommentData(list, false);
        }
    }


    /**
     * The getter is built once with the nid of that moment, so later changes to nid don't reach
     * it. An open dialog is dismissed before a new one is shown, so repeated calls never stack
     * dialogs.
     */
    protected void getData() {

        if (detailGetter == null) {
            detailGetter = new NewsDetailsGetter(act, nid);
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = CustomeProgressDialog.show(act, "加载中...");
        detailGetter.getNewsDetail(new DataRequest.DataCallback<NewsDetailsData>() {
            @Override
            public void onSuccess(boolean isAppend, NewsDetailsData data) {
                isGettedData = true;

                // A nonzero visitor count from the arguments replaces the loaded one.
                if (data != null && seeNum != 0) {
                    data.setSeeNum(seeNum);
                }

                detailsData = data;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                onGetNewsDetailsData(data);
            }

            @Override
            public void onFail(ApiException e) {
                // On failure isGettedData stays false, so the next onStart tries again.
                e.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(act, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 移至任意位置
     */
    private void moveToPosition(int position) {
        // Three cases by visible range. Take first visible 3 and last visible 8: position 2
        // smooth-scrolls up to it; position 5 is on screen as child 5 - 3 = 2, and scrolling by
        // that child's top puts it at the top; position 10 smooth-scrolls down and sets the flag,
        // so the listener repeats the move once scrolling stops.
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.smoothScrollToPosition(position);
            isRecyclerViewScroll = true;
        }
    }

    /**
     * startQueue names the three tags before any request starts, so no result can be pushed before
     * the manager knows its tag.
     */
    protected void onGetNewsDetailsData(NewsDetailsData data) {
        showNewsDetail(data);
        resultQueueManager.startQueue("ad", "ad2d", "comment");
        getNewsADData();
        getAD2DData();
        getNewsCommentListData();
    }

    /**
     * Fetches the comments again; the result goes back through the "comment" tag of the queue.
     */
    public void updateCommentData(){
        getNewsCommentListData();
    }

    public void scrollToCommentPosition(){
        // Needs both a positive comment count from the detail and a comment list that has been
        // shown.
        if (commentAllNum > 0 && commentStartPosition > 0) {
            moveToPosition(commentStartPosition);
        }
    }

    /**
     * A failure pushes null, which onAsyncCallBack turns into a call to onGetADDataError.
     */
    protected void getNewsADData(){

        ADGetter.getADList(new DataRequest.DataCallback<List<ADData>>() {
            @Override
            public void onSuccess(boolean isAppend, List<ADData> data) {
                resultQueueManager.push("ad", data);
            }

            @Override
            public void onFail(ApiException e) {
                resultQueueManager.push("ad", null);
            }
        }, "services/app_ad_singlenews.json");
    }

    /**
     * Goes around the queue and calls showADData and onGetADDataError straight away; showADData is
     * empty here and is meant to be overridden.
     */
    protected void getADData(String... apis) {
        ADGetter.getADList(new DataRequest.DataCallback<List<ADData>>() {
            @Override
            public void onSuccess(boolean isAppend, List<ADData> data) {
                showADData(data);
            }

            @Override
            public void onFail(ApiException e) {
                onGetADDataError(e);
            }
        }, apis);
    }

    protected void getAD2DData() {
        ADGetter.getAD2DCodeList(new DataRequest.DataCallback<List<AD2DCodeData>>() {
            @Override
            public void onSuccess(boolean isAppend, List<AD2DCodeData> data) {
                resultQueueManager.push("ad2d", data);
            }

            @Override
            public void onFail(ApiException e) {
                e.printStackTrace();
                // A null push for "ad2d" is ignored by onAsyncCallBack, so a failed request adds
                // nothing.
                resultQueueManager.push("ad2d", null);
            }
        });
    }

    protected void showAD2DData(List<AD2DCodeData> data) {
        if (data != null && data.size() > 0) {
            // Items are copied into a new list because List<AD2DCodeData> is not assignable to
            // List<INewsCommentPageItem>; ad lists are passed with true, the header list with
            // false.
            List<INewsCommentPageItem> ad2DList = new ArrayList<>();
            for (AD2DCodeData d : data) {
                ad2DList.add(d);
            }
            adapter.update(ad2DList, true);
        }
    }


    protected void showADData(List<ADData> data) {

    }

    protected void showNewsADData(List<ADData> data){
        if (data != null && data.size() > 0) {
            List<INewsCommentPageItem> adList = new ArrayList<>();
            for (ADData d : data) {
                adList.add(d);
            }
            adapter.update(adList, true);
        }
    }

    protected void onGetADDataError(ApiException e) {
        e.printStackTrace();
    }


    /**
     * Header items are added in fixed order (title, video, image list, web content), each only
     * when its field is not empty. The video player reaches the adapter only when there is a video
     * URL, and the comment count label is set only when the host is NewsDetailsWebActivity.
     */
    protected void showNewsDetail(NewsDetailsData data) {

        if (data != null) {
            commentAllNum = data.getComment();

            if (act instanceof NewsDetailsWebActivity){
                ((NewsDetailsWebActivity) act).setRightText(commentAllNum + " 评论");
            }

            ArrayList<INewsCommentPageItem> list = new ArrayList<>();
            if (!TextUtils.isEmpty(data.getTitle())) {
                NewsDetailHeaderData headerData = new NewsDetailHeaderData(INewsCommentPageItem.ViewType.TYPE_NEWS_TITLE, data);
                list.add(headerData);
            }
            if (!TextUtils.isEmpty(data.getVideoUrl())) {
                adapter.setVideoPlayer(videoPlayer);
                NewsDetailHeaderData headerData = new NewsDetailHeaderData(INewsCommentPageItem.ViewType.TYPE_NEWS_VIDEO, data);
                list.add(headerData);
            }
            List<String> baoLiaoIamgeList = data.getBaoLiaoImageList();
            if (baoLiaoIamgeList != null && baoLiaoIamgeList.size() > 0) {
                NewsDetailHeaderData headerData = new NewsDetailHeaderData(INewsCommentPageItem.ViewType.TYPE_NEWS_IMAGE_LIST, data);
                list.add(headerData);
            }
            if (!TextUtils.isEmpty(data.getHtmlContent())) {
                NewsDetailHeaderData headerData = new NewsDetailHeaderData(INewsCommentPageItem.ViewType.TYPE_NEWS_WEB, data);
                list.add(headerData);
            }
            adapter.update(list, false);
        }
    }

    /**
     * A failure pushes null for "comment", which leaves the comment section unchanged.
     */
    protected void getNewsCommentListData() {
        commentHelper.getNewsCommentList(nid, new DataRequest.DataCallback<List<NewsComment>>() {
            @Override
            public void onSuccess(boolean isAppend, List<NewsComment> data) {
                resultQueueManager.push("comment", data);
            }

            @Override
            public void onFail(ApiException e) {
                e.printStackTrace();
                resultQueueManager.push("comment", null);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The AgentWeb and WebView come from the adapter, so both checks are null until the
        // adapter exists; the scroll listener is removed along with them.
        if (getAgentWeb() != null) {
            getAgentWeb().getWebLifeCycle().onDestroy();
        }
        if (getWebView() != null) {
            getWebView().clearHistory();
            getWebView().destroy();
        }
        if (recyclerView != null && recyclerViewScrollListener != null) {
            recyclerView.removeOnScrollListener(recyclerViewScrollListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are passed on to the web view's lifecycle when the adapter holds an
        // AgentWeb.
        if (getAgentWeb() != null) {
            getAgentWeb().getWebLifeCycle().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getAgentWeb() != null) {
            getAgentWeb().getWebLifeCycle().onResume();
        }
    }

    private AgentWeb getAgentWeb() {
        return adapter != null ? adapter.getAgentWeb() : null;
    }

    private WebView getWebView() {
        return adapter != null ? adapter.getWebView() : null;
    }

    @Override
    public void onCloseWindowClick(View v) {

    }

    @Override
    public void onCommentClick(View v, CommentRequestData requestData) {
        // Forwarded only when there is request data and the host is NewsDetailsWebActivity.
        if (requestData != null && act instanceof NewsDetailsWebActivity){
            ((NewsDetailsWebActivity) act).onPersonCommentClick(requestData);
        }
    }

    @Override
    public void onZanClick(final View v, final long cid, final int listPosition) {
        zanHelper.zanComments(cid, new DataRequest.DataCallback<Boolean>() {
            @Override
            public void onSuccess(boolean isAppend, Boolean data) {

                if (v instanceof TextView){
                    TextView tv = (TextView) v;
                    int count = StringUtil.toInt(tv.getText().toString());
                    tv.setText("" + (count + 1));
                }

                zanHelper.getCommentZanNum(cid, new DataRequest.DataCallback<Integer>() {
                    @Override
                    public void onSuccess(boolean isAppend, Integer data) {
                        List<INewsCommentPageItem> list = adapter.getList();
                        if (list != null && listPosition >= 0 && listPosition < list.size()){
                            INewsCommentPageItem item = list.get(listPosition);
                            if (item.getPageContentData() instanceof NewsComment){
                                NewsComment comment = (NewsComment) item.getPageContentData();
                                if (comment != null && comment.getComment() != null){
                                    if (comment.getComment().getCid() == cid){
                                        comment.getComment().setZanNum(data);
                                        adapter.notifyItemChanged(listPosition);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFail(ApiException e) {
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
