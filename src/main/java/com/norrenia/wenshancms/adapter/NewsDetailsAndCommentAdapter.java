/*
 * Renders a news detail page inside one RecyclerView: each INewsCommentPageItem in the list
 * reports a view type, which selects both the layout built in onCreateViewHolder and the bind
 * method run in onBindViewHolder. Only one web view and one externally supplied VideoPlayView are
 * kept as fields. The player is moved into whichever video cell was bound last, and the horizontal
 * video list changes the video by writing new data into that cell and rebinding it. Comment items
 * form a block that updateCommentData swaps in place. Likes, reply taps and the close button are
 * passed to an optional OnEventClickListener. setVideoPlayer must be called before the video cell
 * binds, or playback is skipped.
 */
package com.norrenia.wenshancms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.core.common.Util.PixelUtil;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.core.common.adapter.BaseRecyclerViewAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.core.common.view.CircleButton;
import com.norrenia.core.img.GlideImgManager;
import com.norrenia.openimage.OpenImageUtils;
import com.norrenia.videoijkplayer.VideoPlayView;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.bean.AD2DCodeData;
import com.norrenia.wenshancms.bean.ADData;
import com.norrenia.wenshancms.bean.CommentData;
import com.norrenia.wenshancms.bean.CommentRequestData;
import com.norrenia.wenshancms.bean.ICommentReplyData;
import com.norrenia.wenshancms.bean.INewsCommentPageItem;
import com.norrenia.wenshancms.bean.ITVData;
import com.norrenia.wenshancms.bean.IVideoData;
import com.norrenia.wenshancms.bean.NewsComment;
import com.norrenia.wenshancms.bean.NewsCommentHeader;
import com.norrenia.wenshancms.bean.NewsDetailVideoHeader;
import com.norrenia.wenshancms.bean.NewsDetailsData;
import com.norrenia.wenshancms.frag.BaseAndroidWebFragment;
import com.norrenia.wenshancms.util.IntentUtils;
import com.norrenia.wenshancms.util.NewsWebSettings;
import com.norrenia.wenshancms.util.StringUtil;
import com.norrenia.wenshancms.util.UtilHelp;
import com.norrenia.wenshancms.util.WebSettingUtils;
import com.norrenia.wenshancms.view.CommentReplyContentListView;
import com.just.library.AgentWeb;
import com.just.library.ChromeClientCallbackManager;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Positions map one-to-one onto the entries of list, and getItemViewType reads each entry's own
 * ViewType, so a list can mix item kinds in any order.
 */
public class NewsDetailsAndCommentAdapter extends BaseRecyclerViewAdapter {

    /**
     * Null until the first update call, and getItemCount reports 0 while it is null. update and
     * updateCommentData keep the caller's list object itself and then add to it in place.
     */
    protected List<INewsCommentPageItem> list;
    protected Activity activity;

    /**
     * Bound to the main looper, so runnables posted from JavaScript callbacks or delayed scroll
     * tasks run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Optional outer client. NewsDetailWebViewClient passes page start and finish events on to it
     * after its own handling.
     */
    private WebViewClient webViewClient;
    /**
     * Holds the WebView from the most recent web cell creation. Each call to selectedWebView
     * overwrites it, and setNewsWebData and link handling use whatever it holds.
     */
    private WebView webView;
    /**
     * The single player instance set by the host. setNewsVideoData and addVideoToContainer move it
     * between containers instead of creating new players.
     */
    private VideoPlayView videoPlayer;
    private FrameLayout videoContainer;
    private RecyclerView videoListRecyclerView;
    /**
     * Item and position recorded by the last bind of a video cell. The video list selection
     * listener writes new video data into this item and refreshes this position.
     */
    private INewsCommentPageItem<IVideoData> videoPageItem;
    private int videoPageItemPosition;
    private AgentWeb mAgentWeb;

    /**
     * May be null; each click handler checks it before forwarding.
     */
    private OnEventClickListener eventClickListener;
    public NewsDetailsAndCommentAdapter(Activity context) {
        this.activity = context;
    }
    /**
     * When appending to an existing list, the new items are inserted after the old count. For
     * example, 10 items plus 5 gives notifyItemRangeInserted(10, 5), and null data inserts a range
     * of 0. Any other call replaces the list reference and redraws everything.
     */
    public void update(List<INewsCommentPageItem> data, boolean isAdd) {
        if(isAdd && list != null) {
            int startIndex = getItemCount();
            int i = data == null ? 0 : data.size();
            if(data != null) {
                list.addAll(data);
            }
            notifyItemRangeInserted(startIndex, i);
        } else {
            list = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces or extends the comment block. A non-append call on an empty adapter adopts data
     * without notifying. When no comment title exists yet, data is simply appended. When a title
     * exists, non-empty data replaces every title and comment item. Append calls add to the end.
     */
    public void updateCommentData(List<INewsCommentPageItem> data, boolean isAdd) {

        if(!isAdd) {
            if(list == null) {
                list = data;
            } else  {
                // Despite its name, this returns the index of the first comment title item, or -1
                // when there is none. The index is taken before removal so the new block is
                // inserted where the old title stood.
                int commentHeaderItemCount = findCommentHeaderCount();
                if(commentHeaderItemCount < 0) {
                    list.addAll(data);
                    notifyDataSetChanged();
                } else {
                    if(data != null && !data.isEmpty()) {
                        // Removal runs before insertion so the freshly inserted items are not
                        // themselves removed. Because the title is removed too, data is expected
                        // to carry its own title item. For example, [title, web, commentTitle, c1,
                        // c2] has the title at index 2, shrinks to [title, web], and then receives
                        // data at index 2.
                        removeCommentDataFromShowListCount();
                        list.addAll(commentHeaderItemCount, data);
                        // The old and new comment blocks may differ in size, so the whole list is
                        // redrawn.
                        notifyDataSetChanged();
                    }
                }
            }
        } else {
            list.addAll(data);
            notifyDataSetChanged();
        }
    }
    /**
     * Drops every comment and comment title item from the list without notifying;
     * updateCommentData redraws afterwards.
     */
    private void removeCommentDataFromShowListCount() {
        for(int i = 0; i < list.size(); i++) {
            INewsCommentPageItem item = list.get(i);
            if(item.getViewType() == INewsCommentPageItem.ViewType.TYPE_NEWS_COMMENT) {
                list.remove(i);
                // Steps back after a removal so the element that shifted into index i is also
                // checked. Without this, two adjacent comments would leave the second one in
                // place.
                i--;
            } else if(item.getViewType() == INewsCommentPageItem.ViewType.TYPE_NEWS_COMMENT_TITLE) {
                list.remove(i);
                i--;
            }
        }
    }


    /**
     * Linear scan for the first TYPE_NEWS_COMMENT_TITLE entry. Returns -1 when there is none, and
     * updateCommentData treats that as "append".
     */
    private int findCommentHeaderCount() {
        for(int i = 0; i < list.size(); i++) {
            INewsCommentPageItem item = list.get(i);
            if(item.getViewType() == INewsCommentPageItem.ViewType.TYPE_NEWS_COMMENT_TITLE) {
                return i;
            }
        }
        return -1;
    }


    public List<INewsCommentPageItem> getList() {
        return list;
    }
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The int comes from getItemViewType, which stores the enum's type code, so it is mapped
        // back to the same ViewType here.
        INewsCommentPageItem.ViewType itemType = INewsCommentPageItem.ViewType.getViewType(viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = null;
        switch (itemType) {
            case TYPE_NEWS_TITLE:
                // Layouts are inflated with a null root, so the root element's layout_ attributes
                // from XML are not applied until RecyclerView assigns its own params.
                v = inflater.inflate(R.layout.news_title_layout, null);
                break;
            case TYPE_NEWS_VIDEO:
                v = inflater.inflate(R.layout.news_video_layout, null);
                break;
            case TYPE_NEWS_VIDEO_LIST:
                v = inflater.inflate(R.layout.news_video_list_layout, null);
                break;
            case TYPE_NEWS_IMAGE_LIST:
                v = inflater.inflate(R.layout.news_image_list_layout, null);
                break;
            case TYPE_NEWS_WEB:
                // The web cell is built in code rather than inflated, and building it also
                // replaces the webView field.
                v = selectedWebView(parent);
                break;
            case TYPE_NEWS_AD:
                v = inflater.inflate(R.layout.news_ad_layout, null);
                break;
            case TYPE_NEWS_AD_2D_CODE:
                v = inflater.inflate(R.layout.news_ad_2d_code_layout, null);
                break;
            case TYPE_NEWS_COMMENT_TITLE:
                v = getNewsCommentTitleView(inflater);
                break;
            case TYPE_NEWS_COMMENT:
                v = inflater.inflate(R.layout.news_comment_layout, null);
                break;
        }
        BaseRecyclerViewHolder holder = new BaseRecyclerViewHolder(v, viewType);
        return holder;
    }

    /**
     * Protected so a subclass can supply a different comment title layout. The bind step only
     * needs an R.id.tv_news_comment_num view in it.
     */
    protected View getNewsCommentTitleView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.news_comment_title_layout, null);
    }

    /**
     * Wraps a new WebView in a ScrollView. Both use full width and wrapped height, share the
     * AgentWeb setting helper and the custom client, and the result becomes the adapter's current
     * webView.
     */
    private View selectedWebView(ViewGroup parent) {

        ScrollView webScrollContainer = new ScrollView(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webScrollContainer.setLayoutParams(lp);

        WebView web = new WebView(parent.getContext());
        web.setLayoutParams(lp);
        webScrollContainer.addView(web);

        WebSettingUtils.toAgentWebSettings(web);
        web.setWebViewClient(new NewsDetailWebViewClient());
        // Page scripts reach ImageClickInterface.openImage under the JavaScript name imagelistner.
        web.addJavascriptInterface(new ImageClickInterface(activity), "imagelistner");

        webView = web;


        View v = webScrollContainer;
        return v;
    }

    /**
     * Builds an AgentWeb inside the parent with the news settings, the same
     * NewsDetailWebViewClient and strict security type, and starts it on about:blank. Setting
     * mAgentWeb makes setNewsWebData and onPageFinished take the AgentWeb path.
     */
    private View selectedAgentWeb(ViewGroup parent) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAgentWeb = AgentWeb.with(activity)
                .setAgentWebParent(parent, lp)
                .useDefaultIndicator()
                .defaultProgressBarColor() // 使用默认进度条颜色
                .setReceivedTitleCallback(new ChromeClientCallbackManager.ReceivedTitleCallback() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                    }
                }) //设置 Web 页面的 title 回调
                .setAgentWebSettings(NewsWebSettings.getInstance())
                .setWebChromeClient(new WebChromeClient()) //WebChromeClient
                .setWebViewClient(new NewsDetailWebViewClient()) //WebViewClient
                .setSecutityType(AgentWeb.SecurityType.strict) //是否需要校验来源
                .createAgentWeb()//创建 AgentWeb。
                .ready()//执行在 Web 端交互的准备工作。注意，必须在 go(url) 之前执行
                .go("about:blank");

        mAgentWeb.getJsInterfaceHolder().addJavaObject("imagelistner", new ImageClickInterface(activity));
        // Exposes this adapter as App, so the page can call resize with its content height once
        // loading finishes.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("App", this);

        View v = mAgentWeb.getWebCreator().getGroup();
        return v;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // Dispatches on the same ViewType that chose the layout, so each bind method can cast the
        // item's content to the type its layout expects.
        int itemViewType = getItemViewType(position);
        INewsCommentPageItem.ViewType itemType = INewsCommentPageItem.ViewType.getViewType(itemViewType);
        switch (itemType) {
            case TYPE_NEWS_TITLE:
                setNewsTitleData(holder, position);
                break;
            case TYPE_NEWS_VIDEO:
                setNewsVideoData(holder, position);
                break;
            case TYPE_NEWS_VIDEO_LIST:
                setNewsVideoListData(holder, position);
                break;
            case TYPE_NEWS_IMAGE_LIST:
                setImageListData(holder, position);
                break;
            case TYPE_NEWS_WEB:
                setNewsWebData(holder, position);
                break;
            case TYPE_NEWS_AD:
                setNewsADData(holder, position);
                break;
            case TYPE_NEWS_AD_2D_CODE:
                setNews2DCodeData(holder, position);
                break;
            case TYPE_NEWS_COMMENT_TITLE:
                setNewsCommentTitleData (holder, position);
                break;
            case TYPE_NEWS_COMMENT:
                setNewsCommentData(holder, position);
                break;
        }

    }

    /**
     * Shows the first image of the item's image list as a thumbnail. The note label is visible
     * only when the list is non-empty. A tap opens the full gallery starting at index 0.
     */
    protected void setImageListData(BaseRecyclerViewHolder holder, int position) {
        ImageView imageView = holder.getView(R.id.image_list_thumb);
        TextView tvImageListNote = holder.getView(R.id.tv_image_list);
        TextView tvReply = holder.getView(R.id.tv_news_reply_count);
        INewsCommentPageItem<NewsDetailsData> pageItem = list.get(position);
        NewsDetailsData data = pageItem.getPageContentData();
        List<String> imageList = data.getBaoLiaoImageList();
        String thumb = StringUtil.getFirstImageFromList(imageList);

        GlideImgManager.getInstance().showImg(activity, imageView, thumb);
        if(imageList != null && imageList.size() > 0) {
            tvImageListNote.setVisibility(View.VISIBLE);
        } else {
            tvImageListNote.setVisibility(View.GONE);
        }
        tvReply.setText("回复("+data.getComment()+")");
        // The data travels in a view tag, so the click handler reads the item that was bound last,
        // not one captured in the closure.
        imageView.setTag(R.id.tag_news_image_list, data);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsDetailsData newsDetailsData = (NewsDetailsData) v.getTag(R.id.tag_news_image_list);
                if(newsDetailsData != null) {
                    List<String> imageList = newsDetailsData.getBaoLiaoImageList();
                    if(imageList != null && !imageList.isEmpty()) {
                        // Converts to the String[] that OpenImageUtils.openImage takes.
                        String[] arr = imageList.toArray(new String[0]);
                        OpenImageUtils.openImage(activity, 0, arr);
                    }
                }
            }
        });
    }

    private void setNewsWebData(BaseRecyclerViewHolder holder, int position) {

        INewsCommentPageItem pageItem = list.get(position);
        NewsDetailsData data = (NewsDetailsData) pageItem.getPageContentData();
        if(mAgentWeb != null) {
            mAgentWeb.getWebCreator().get().loadDataWithBaseURL("file:///android_asset/", data.getHtmlContent(), "text/html", "utf-8", null);
        } else {
            // resumeTimers applies to every WebView in the process. It restarts JavaScript timers
            // before the content is loaded.
            webView.resumeTimers();

            webView.loadDataWithBaseURL("file:///android_asset/", data.getHtmlContent(), "text/html", "utf-8", null);
        }
    }

    /**
     * Fills the QR-code cell. Null data yields empty strings for both image URLs and both
     * captions, so the views are cleared instead of throwing.
     */
    protected void setNews2DCodeData(BaseRecyclerViewHolder holder, int position) {
        ImageView appImage = holder.getView(R.id.item_app_image_code);
        ImageView wxImage = holder.getView(R.id.item_wx_image_code);
        TextView tvAppCode = holder.getView(R.id.tv_app_code_text);
        TextView tvWXCode = holder.getView(R.id.tv_wx_code_text);

        INewsCommentPageItem<AD2DCodeData> pageitem = list.get(position);
        AD2DCodeData data = pageitem.getPageContentData();
        String appUrl = data == null ? "" : data.getAppImage();
        String wxUrl = data == null ? "" : data.getWXImage();

        GlideImgManager.getInstance().showImg(activity, appImage, appUrl);
        GlideImgManager.getInstance().showImg(activity, wxImage, wxUrl);

        String textApp = data == null ? "" : data.getAppCodeTitle();
        String s = data == null ? "" : data.getWXTitle();
        tvAppCode.setText(textApp);
        tvWXCode.setText(s);
    }

    /**
     * Title text, date formatted by StringUtil.toTimeYearDay, and view count. The tv_bao_liao view
     * opens the screen from IntentUtils.goBaoliao.
     */
    protected void setNewsTitleData(BaseRecyclerViewHolder holder, int position) {
        INewsCommentPageItem pageItem = list.get(position);
        NewsDetailsData data = (NewsDetailsData) pageItem.getPageContentData();
        TextView tvTitle = holder.getView(R.id.tv_news_title);
        TextView tvTime = holder.getView(R.id.tv_news_time);
        TextView tvseenum = holder.getView(R.id.tv_see_num);
        TextView tvBaoliao = holder.getView(R.id.tv_bao_liao);

        tvTitle.setText(data.getTitle());
        tvTime.setText(StringUtil.toTimeYearDay(data.getChangedTime()));
        tvseenum.setText("浏览量: " + data.getSeeNum());
        tvBaoliao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.goBaoliao(activity);
            }
        });
    }


    /**
     * Each bind gives the embedded list a new horizontal LinearLayoutManager and a new
     * VideoListRecyclerAdapter. The list view is kept in videoListRecyclerView so the selection
     * listener can scroll it later.
     */
    protected void setNewsVideoListData(BaseRecyclerViewHolder holder, int position) {
        ImageView leftScrollImage = holder.getView(R.id.video_left_scroll);
        ImageView rightScrollImage = holder.getView(R.id.video_right_scroll);
        RecyclerView recyclerView = holder.getView(R.id.video_recycler_view);
        videoListRecyclerView = recyclerView;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        VideoListRecyclerAdapter recyclerAdapter = new VideoListRecyclerAdapter(activity);
        recyclerView.setAdapter(recyclerAdapter);

        INewsCommentPageItem<List<ITVData>> pageItem = list.get(position);
        List<ITVData> listTv = pageItem.getPageContentData();
        if(listTv != null) {
            recyclerAdapter.update(listTv, false);
            // After 500 ms on the main handler, TVVideoScroll brings the item after the selected
            // one into view.
            handler.postDelayed(new TVVideoScroll(recyclerView, listTv), 500);
        }
        leftScrollImage.setTag(recyclerView);
        leftScrollImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerView recyclerView = (RecyclerView) v.getTag();
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int leftPos =layoutManager.findFirstCompletelyVisibleItemPosition();
                // Moves back by half the visible count, using integer division. With 3 items
                // visible and the first fully visible at index 5, scroll = 5 - 1 = 4. Results
                // below 0 are clamped to 0.
                int scroll = leftPos - getVideoListShowNum() / 2;
                if(scroll < 0) {
                    scroll = 0;
                }
                recyclerView.smoothScrollToPosition(scroll);
            }
        });

        rightScrollImage.setTag(recyclerView);
        rightScrollImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerView recyclerView = (RecyclerView) v.getTag();
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int rightPos = layoutManager.findLastCompletelyVisibleItemPosition();
                // Moves forward by half the visible count from the last fully visible item, capped
                // at the last index. With 3 visible, last at 7 and 10 items, this scrolls to 8.
                // With last at 9, the target would be 10 and is capped to 9.
                int scroll = rightPos + getVideoListShowNum() / 2;
                int maxSize = recyclerView.getAdapter().getItemCount();
                if(scroll >= maxSize) {
                    scroll = maxSize - 1;
                }
                recyclerView.smoothScrollToPosition(scroll);
            }
        });

        // A newly chosen entry replaces the video cell's data, marks it played and rebinds it, and
        // that rebind restarts the player with the new URL. Choosing the current entry again only
        // resumes a stopped player.
        recyclerAdapter.setOnSelectedChangeListener(new VideoListRecyclerAdapter.OnSelectedChangeListener() {
            @Override
            public void onSelectedItem(boolean isChange, int position, ITVData data) {
                // Nothing happens until a player has been set and a video cell has been bound.
                if(videoPlayer == null || videoPageItem == null) return;

                if(isChange) {
                    if(data instanceof  IVideoData) {
                        IVideoData videoData = (IVideoData) data;
                        // Only a NewsDetailVideoHeader item receives the new data. For other item
                        // kinds the list is still centered, but the playing video is left
                        // unchanged.
                        if(videoPageItem instanceof NewsDetailVideoHeader) {
                            videoPageItem.setPageContentData(videoData);
                            videoPageItem.setVideoPlayed(true);
                            notifyItemChanged(videoPageItemPosition);
                        }
                        if(videoListRecyclerView != null) {
                            setRecyclerViewCenterPos(videoListRecyclerView, position);
                        }
                    }
                } else {
                    if(!videoPlayer.isPlay()) {
                        videoPlayer.start();
                    }
                }
            }
        });
    }

    /**
     * Counts how many 117dp items fit across the screen, using integer division. For example, a
     * 1080 px wide screen at density 3 gives 1080 / 351 = 3.
     */
    private int getVideoListShowNum() {

        int  screenW = activity.getWindowManager().getDefaultDisplay().getWidth();
        int videoListItemW = PixelUtil.dp2px(activity, 117);
        return screenW / videoListItemW;
    }

    /**
     * Scrolls so the chosen entry moves away from the edges. Targets before the visible range aim
     * half a screen further back, and targets after it aim half a screen further forward. Targets
     * inside the range shift half a screen toward their side of the range's midpoint. The result
     * is capped at the last index, and any exception is only printed.
     */
    private void setRecyclerViewCenterPos(RecyclerView recyclerView, int pos) {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPos =layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
            int scrollIndex = getVideoListShowNum() / 2;
            int scroll = pos;
            if(pos < firstPos) {
                scroll = pos - scrollIndex;
            } else if(pos >= firstPos && pos <= lastPos) {

                // With first 2, last 6 and a half-count of 1, the center is 4.0. Position 3 then
                // aims at 2, position 5 at 6, and position 4 (not below center) at 5.
                float center = (firstPos + lastPos) / 2.0f;
                int centerScroll = scrollIndex * (pos < center ? -1 : 1);
                scroll = pos + centerScroll;
            } else if(pos > lastPos) {
                scroll = pos + scrollIndex;
            }
            int maxSize = recyclerView.getAdapter().getItemCount();
            if(scroll >= maxSize) {
                scroll = maxSize - 1;
            }
            recyclerView.smoothScrollToPosition(scroll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index of the first entry flagged selected. Returns 0 when none is flagged or the list is
     * null.
     */
    private int findSelectedTVPos(List<ITVData> listTv) {
        if(listTv != null) {
            for(int i = 0; i < listTv.size(); i++) {
                if(listTv.get(i).isSelected()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Binds the video cell and makes it the current video target. It moves the shared player into
     * this cell's container and attaches completion and error listeners for this position. The
     * cover is shown until the item is marked played. A tap on the play icon marks the item played
     * and starts the URL.
     */
    protected void setNewsVideoData(BaseRecyclerViewHolder holder, final int position) {

        videoPageItemPosition = position;
        videoPageItem = list.get(position);
        final IVideoData data = videoPageItem.getPageContentData();
        videoContainer = holder.getView(R.id.video_container);
        final View videoCoverView = holder.getView(R.id.video_cover_view);
        ImageView bkgImage = holder.getView(R.id.video_thumb_iamge);
        ImageView videoPlayView = holder.getView(R.id.video_play_image);
        ImageView closeImage = holder.getView(R.id.item_close_act_img);
        TextView tvVideoIntro = holder.getView(R.id.tv_video_intro);
        View videoIntroView = holder.getView(R.id.item_video_intro_view);
        // A View can have only one parent, so the player is detached from its previous container
        // before being added here. addView would throw otherwise.
        if(videoPlayer != null && videoPlayer.getParent() != videoContainer) {
            ViewGroup videoParent = (ViewGroup) videoPlayer.getParent();
            if(videoParent != null) {
                videoParent.removeView(videoPlayer);
            }
            videoContainer.addView(videoPlayer);
        }

        if(videoPlayer != null) {
            // New listeners are created on every bind so their callbacks refer to this cell's
            // current position.
            videoPlayer.setCompletionListener(new DetailsVideoListener(position));
            videoPlayer.setErrorListener(new DetailsVideoListener(position));
        }
        closeImage.setVisibility(data.isVisibleBackView() ? View.VISIBLE : View.GONE);
        videoCoverView.setVisibility(videoPageItem.isVideoPlayed() ? View.GONE : View.VISIBLE);
        GlideImgManager.getInstance().showImg(activity, bkgImage, data.getVideoThumb());

        videoPlayView.setTag(position);
        videoPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the view tag set just above, so the handler reads
                // whichever item the view was last bound to.
                int pos = (int) v.getTag();
                INewsCommentPageItem item = list.get(pos);
                IVideoData data = (IVideoData) item.getPageContentData();
                item.setVideoPlayed(true);
                notifyItemChanged(pos);
                videoCoverView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(data.getVideoUrl())) {
                    if(videoPlayer != null) {
                        videoPlayer.start(data.getVideoUrl(), data.isLiveData());
                    }
                } else {
                    // An empty or null video URL shows a toast instead of starting the player.
                    Toast.makeText(activity, "没有可用的播放地址", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Rebinding an item already marked played stops, releases and restarts the player with the
        // item's current URL. This is how a selection from the video list takes effect after
        // notifyItemChanged.
        if(videoPlayer != null && videoPageItem.isVideoPlayed()) {
            videoPlayer.stop();
            videoPlayer.release();
            Log.e("TAG", "video url == " + data.getVideoUrl());
            videoPlayer.start(data.getVideoUrl(), data.isLiveData());
        }

        // The close icon's visibility comes from isVisibleBackView; a tap is only forwarded to the
        // host listener.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(eventClickListener != null) {
                    eventClickListener.onCloseWindowClick(v);
                }
            }
        });
        String videoIntroText = data.getVideoIntro();
        // The intro row is hidden when the text is null or empty.
        if(!TextUtils.isEmpty(videoIntroText)) {
            videoIntroView.setVisibility(View.VISIBLE);
            tvVideoIntro.setText(videoIntroText);
        } else {
            videoIntroView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the ad image and always hides the ad label. A tap opens the first entry of the ad's
     * link list in a web screen, and does nothing when that entry is empty.
     */
    protected void setNewsADData(BaseRecyclerViewHolder holder, final int position) {
        INewsCommentPageItem<ADData> pageItem = list.get(position);
        ADData adData = pageItem.getPageContentData();
        TextView adFlagText = holder.getView(R.id.ad_note_text);
        ImageView imageView = holder.getView(R.id.image_news_ad);
        GlideImgManager.getInstance().showImg(activity, imageView, adData.getADImagePtah());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item at the position captured when this cell was bound, not the ad
                // shown on screen.
                INewsCommentPageItem<ADData> item = list.get(position);
                ADData adData = (ADData) item.getPageContentData();
                String url = StringUtil.getFirstImageFromList(adData.getADLinkList());
                if(!TextUtils.isEmpty(url)) {
                    IntentUtils.goWeb(activity, url);
                }
            }
        });
        adFlagText.setVisibility(View.GONE);
    }

    protected void setNewsCommentTitleData(BaseRecyclerViewHolder holder, int position) {
        TextView tvCommentNum = holder.getView(R.id.tv_news_comment_num);
        INewsCommentPageItem<NewsCommentHeader> itemPage = list.get(position);
        NewsCommentHeader commentHeader = (NewsCommentHeader) itemPage.getPageContentData();
        // Shows the header's total comment count after a fixed label.
        tvCommentNum.setText("评论 " + commentHeader.getCommentAllNum());
    }

    /**
     * Fills one comment cell with avatar, name, time, text, like count and a nested reply list.
     * Likes, reply taps and the reply icon are translated into listener calls that carry comment
     * ids.
     */
    private void setNewsCommentData(BaseRecyclerViewHolder holder, final int position) {
        CircleButton userLogImage = holder.getView(R.id.comment_logo);
        TextView tvuserName = holder.getView(R.id.tv_comment_user_name);
        TextView tvTime = holder.getView(R.id.tv_comment_time);
        TextView tvContent = holder.getView(R.id.tv_comment_content);
        ImageView iamgeComment = holder.getView(R.id.tv_comment_message_image);
        TextView zanTextView = holder.getView(R.id.tv_zan_num);
        CommentReplyContentListView replyContentListView = holder.getView(R.id.comment_reply_list);

        INewsCommentPageItem<NewsComment> itemPage = list.get(position);
        NewsComment newsComment = itemPage.getPageContentData();
        iamgeComment.setTag(newsComment);
        UtilHelp.showUserLogo(activity, userLogImage, newsComment.getComment().getUserLogo());
        tvuserName.setText(newsComment.getComment().getUsername());
        String timeText = StringUtil.toTimeYearDayHour(newsComment.getComment().getCreatedTime());
        tvTime.setText(timeText);
        tvContent.setText(newsComment.getComment().getCommentContent());
        // The reply list is expected to be non-null. The nested view is shown only when it has
        // entries.
        ArrayList<CommentData> replyList = newsComment.getReplyCommentList();
        if(!replyList.isEmpty()) {
            replyContentListView.setVisibility(View.VISIBLE);
            ArrayList<ICommentReplyData> replyData = new ArrayList<>();
            // Copies the replies into a list of the interface type that showReply accepts.
            // CommentData can be added here because it is an ICommentReplyData.
            for(CommentData data :  replyList) {
                replyData.add(data);
            }
            replyContentListView.showReply(replyData);
        } else {
            replyContentListView.setVisibility(View.GONE);
        }

        zanTextView.setText("" + newsComment.getComment().getZanNum());
        // The tagged CommentData supplies the comment id at click time. The like animation plays
        // even when no listener is set.
        zanTextView.setTag(newsComment.getComment());
        zanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation clickAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_zan_scale);
                v.startAnimation(clickAnim);
                if(eventClickListener != null) {
                    CommentData commentData = (CommentData) v.getTag();
                    if(commentData != null) {
                        eventClickListener.onZanClick(v, commentData.getCid(), position);
                    }
                }
            }
        });

        replyContentListView.setOnEventClickListener(new CommentReplyContentListView.OnEventClickListener() {
            @Override
            public void onCommentItemClick(View v, ICommentReplyData data) {
                CommentData data1 = (CommentData) data;
                if(eventClickListener != null) {
                    // Replying to a nested reply targets that reply's own id, with a hint built
                    // from its author's name.
                    CommentRequestData data2 = new CommentRequestData(data1.getCid());
                    data2.setHintDescribe("给"+data1.getUsername() +"回复");
                    eventClickListener.onCommentClick(v, data2);
                }
            }
        });

        iamgeComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsComment comment = (NewsComment) v.getTag();
                if(eventClickListener != null) {
                    // The reply icon targets the top-level comment taken from the view tag.
                    CommentRequestData data = new CommentRequestData(comment.getComment().getCid());
                    data.setHintDescribe("给"+comment.getComment().getUsername() +"回复");
                    eventClickListener.onCommentClick(v, data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null-safe, so an adapter that has never been given data shows nothing.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the enum's numeric code. onCreateViewHolder and onBindViewHolder turn it back
        // into the enum.
        INewsCommentPageItem.ViewType viewType = list.get(position).getViewType();
        return viewType.getType();
    }

    /**
     * Re-attaches the shared player to the container from the last video bind, removing it from
     * any other parent and clearing that container first. Does nothing until both exist.
     */
    public void addVideoToContainer() {
        if(videoPlayer != null && videoContainer != null) {
            ViewGroup videoParent = (ViewGroup) videoPlayer.getParent();
            if(videoParent != null) {
                videoParent.removeView(videoPlayer);
            }
            videoContainer.removeAllViews();
            videoContainer.addView(videoPlayer);
        }
    }
    public AgentWeb getAgentWeb() {
        return mAgentWeb;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Must be set before the video cell binds. Every player use in the bind code and listeners is
     * skipped while this is null.
     */
    public void setVideoPlayer(VideoPlayView videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    /**
     * Receives the page start and finish events that NewsDetailWebViewClient forwards.
     */
    public void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    /**
     * Called from page JavaScript as App.resize. Such calls do not arrive on the UI thread, so the
     * work is posted to the main handler. The AgentWeb view becomes screen width wide and height ×
     * density pixels tall; for example, 1200 CSS px at density 3.0 gives 3600 px. It also shows
     * the height in a toast.
     */
    @JavascriptInterface
    public void resize(final float height) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, height+"", Toast.LENGTH_LONG).show();
                mAgentWeb.getWebCreator().get().setLayoutParams(new ViewGroup.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels, (int) (height * activity.getResources().getDisplayMetrics().density)));
            }
        });
    }

    /**
     * Delayed task that scrolls the video list one entry past the selected one, capped at the last
     * index. For example, with 4 entries and entry 2 selected it scrolls to 3, and with entry 3
     * selected it targets 4, which is capped back to 3.
     */
    private class TVVideoScroll implements Runnable {
        private RecyclerView recyclerView;
        private List<ITVData> itvDataList;
        public TVVideoScroll(RecyclerView recyclerView, List<ITVData> itvDataList) {
            this.recyclerView = recyclerView;
            this.itvDataList = itvDataList;
        }
        @Override
        public void run() {
            int scrollTo = findSelectedTVPos(itvDataList) + 1;
            if(scrollTo >= itvDataList.size()) {
                scrollTo = itvDataList.size() - 1;
            }
            recyclerView.smoothScrollToPosition(scrollTo);
        }
    }

    /**
     * One instance serves as both completion and error listener for the video cell at
     * adapterPosition. Each checks that the position still exists in the list before touching it.
     */
    class DetailsVideoListener implements  VideoPlayView.CompletionListener, VideoPlayView.OnErrorListener{

        private int adapterPosition;
        public DetailsVideoListener(int pos) {
            adapterPosition = pos;
        }

        @Override
        public void completion(IMediaPlayer mp) {
            // On completion the item is marked not played and rebound, which shows the cover and
            // play icon again.
            if(adapterPosition >= 0 && adapterPosition < list.size()) {
                list.get(adapterPosition).setVideoPlayed(false);
                notifyItemChanged(adapterPosition);
            }
        }

        /**
         * 出错时如数据要求则重新播放，否则通知适配器恢复显示播放按钮
         * @param mp
         * @return 是否已重新播放
         */
        @Override
        public boolean errorListener(IMediaPlayer mp) {

            // A position outside the current list returns false and changes nothing.
            if(adapterPosition >= 0 && adapterPosition < list.size()) {
                INewsCommentPageItem pageItem = list.get(adapterPosition);
                IVideoData videoData = (IVideoData) pageItem.getPageContentData();
                boolean isRestart = pageItem.getPageContentData() != null && videoData != null &&  videoData.isRestartOnError();
                if(isRestart) {
                    videoPlayer.start(videoData.getVideoUrl(), videoData.isLiveData());
                } else {
                    pageItem.setVideoPlayed(false);
                    notifyItemChanged(adapterPosition);
                    return false;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Runs this adapter's own page handling first, then passes events to the optional outer
     * webViewClient. Every link is kept out of the WebView.
     */
    private class NewsDetailWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if(webViewClient != null) {
                webViewClient.onPageStarted(view, url, favicon);
            }
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            if(mAgentWeb != null) {
                // Only in AgentWeb mode: asks the page to report its body height through
                // App.resize, so the web view can be sized to its content.
                view.loadUrl("javascript:App.resize(document.body.getBoundingClientRect().height)");
            }
            super.onPageFinished(view, url);

            // Calls an imgResize function that must exist in the loaded HTML or its assets.
            view.loadUrl("javascript:imgResize()");

            if(webViewClient != null) {
                webViewClient.onPageFinished(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload is sent to the string overload, so both callback forms
            // follow the same rules.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.e("TAG", "web request url == " + url);
            // URLs not starting with "http" are handed to the system through ACTION_VIEW with the
            // BROWSABLE category. Component and selector are cleared so no explicit target is
            // forced. A failure, for example when no app handles the scheme, is only printed.
            if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    activity.startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                webView.resumeTimers();
                if (!TextUtils.isEmpty(url)) {
                    // 在新的网页界面中打开链接
                    Bundle bundle = new Bundle();
                    // http and https links open in a new WhiteTopBarActivity that hosts
                    // BaseAndroidWebFragment. The URL travels under the bundle key that fragment
                    // reads.
                    bundle.putString("BaseAndroidWebFragment_web_url", url);
                    WhiteTopBarActivity.startAct(activity, BaseAndroidWebFragment.class.getName(), "", "", bundle);
                }

            }
            // Returning true for every URL keeps the detail WebView from navigating away from the
            // loaded article.
            return true;
        }
    }
    /**
     * Bridge object registered as imagelistner. It passes the page's image data and start index
     * straight to OpenImageUtils.
     */
    class ImageClickInterface {
        private Context context;
        public ImageClickInterface(Context context) {
            this.context = context;
        }
        /**
         * Only methods carrying this annotation can be called from page JavaScript.
         */
        @JavascriptInterface
        public void openImage(String object, int position) {
            OpenImageUtils.openImage(context,object,position);
        }
    }

    /**
     * Passing null turns off the like, reply and close callbacks.
     */
    public void setOnEventClickListener(OnEventClickListener listener) {
        this.eventClickListener  = listener;
    }
    /**
     * onZanClick receives the comment id and the adapter position of the tapped comment.
     * onCommentClick receives a CommentRequestData with the target id and a reply hint.
     * onCloseWindowClick comes from the video cell's close icon.
     */
    public interface OnEventClickListener {
        void onZanClick(View view, long commentId, int position);
        void onCommentClick(View view, CommentRequestData data);
        void onCloseWindowClick(View view);
    }
}
