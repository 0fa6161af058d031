/*
 * Shows one news column as a pull-to-refresh ListView whose header can hold an image banner, a
 * short list of urgent messages and a horizontal strip of topic cards. The arguments packed by
 * newInstance decide which of these appear. A slider id other than 0 and -1 turns on the banner.
 * The home column turns on the recommended-video row, the urgent messages and the topic strip. A
 * dynamic id other than 0 and -1 turns on the quick-subscribe row. Each page from the main
 * HeadlineListManager is enriched on an io thread (ads by row, live status, video durations) and
 * then handed to the adapter on the main thread, where synthetic rows and ads are inserted. Scroll
 * callbacks decide when an inline video stops or auto-plays in the player owned by the host
 * activity, and an RxBus subscription held from onViewCreated to onDestroy stops playback when the
 * outer page changes.
 */
package com.norrenia.lscms.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.core.common.view.banner.BannerDataHelper;
import com.norrenia.core.common.view.banner.BannerItem;
import com.norrenia.core.common.view.banner.BaseBanner;
import com.norrenia.core.common.view.banner.SimpleImageBanner;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.img.GlideRoundTransform;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.act.DzTopBarActivity;
import com.norrenia.lscms.app.act.LiveTvFragmentActivity;
import com.norrenia.lscms.app.act.MainTabActivity;
import com.norrenia.lscms.app.adapter.ListViewAdapter;
import com.norrenia.lscms.app.business.ColumnBasicListManager;
import com.norrenia.lscms.app.business.ContentCmsApi;
import com.norrenia.lscms.app.business.HeadlineListManager;
import com.norrenia.lscms.app.business.IGetPriseManager;
import com.norrenia.lscms.app.business.NewsDatailHelper;
import com.norrenia.lscms.app.model.AdsEntry;
import com.norrenia.lscms.app.model.ColumnCmsEntry;
import com.norrenia.lscms.app.model.ContentCmsEntry;
import com.norrenia.lscms.app.model.ContentCmsInfoEntry;
import com.norrenia.lscms.app.model.LiveInfo;
import com.norrenia.lscms.app.model.PraistmpType;
import com.norrenia.lscms.app.model.ScrollItem;
import com.norrenia.lscms.app.view.LoadingView;
import com.norrenia.lzcms.liveroom.view.EmptyView;
import com.norrenia.lzcms.liveroom.view.adwareVIew.VideoAdwarePlayView;
import com.norrenia.pullrefresh.BasePullRefreshFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * refreshLayout, context, onRefreshComplete and onLoadingOver are used below but not declared
 * here, so they come from BasePullRefreshFragment.
 */
public class HeadLinePtrFragment extends BasePullRefreshFragment {
    private static final String TAG = "HeadLineFragment";
    Context _Context;
    public static final int RESULT_OK = -1;
    private SimpleImageBanner topBanner;
    private static final int SLIDER_PAGE_MAX_NUMBER = 5;
    private LinearLayout mEmengryGroup;
    private ListViewAdapter adapter;
    private EmptyView emptyView;
    /**
     * firstVisible and visibleCount are rewritten on every onScroll call, and autoPlayVideo uses
     * visibleCount as the number of children to inspect.
     */
    private int firstVisible;
    private int visibleCount;
    private int totalItemCount;
    private boolean showReVideoFlag;
    private TextView textMore;
    private LinearLayout special_scroll;
    private View viewSpecialContainer;
    /**
     * Maps entry id to entry for the last first page that was recorded; updateList compares a
     * fresh first page against it to count new items.
     */
    private Map<Long, ContentCmsEntry> mFirstPageMaps;
    /**
     * Maps row index to ad for the page being loaded; it is replaced on the io thread for every
     * page and read by createRowAdware once the adapter has the new rows.
     */
    private Map<Integer, AdsEntry> adRowMap;
    private boolean mBshowViewPager = false;
    /**
     * Banner height in pixels; it stays at 250 unless the banner is shown, in which case it
     * becomes 182dp converted to pixels.
     */
    private int destheight = 250;
    private TextView topHeaderEngy;
    /**
     * Number of the last page loaded: it starts at 1, goes up by one for each appended page that
     * arrives, and goes back to 1 in onRefreshBegin.
     */
    private int offset = 1;
    /**
     * True only while the finger drags the list; both idle and fling set it back to false.
     */
    boolean isScrollbean = false;
    Animation shakeIn = null;
    Animation shakeOut = null;
    /**
     * Column id, slider id and dynamic id stay at these defaults until onViewCreated reads the
     * arguments.
     */
    long mCLoumnType = -1;
    long mSliderId = -1;
    long dynamicId = 0;
    /**
     * Changes only after onCreate has set isCreated; the RxBus handler reads it so that only the
     * page on screen stops its video.
     */
    boolean isUserVisible = false;
    private boolean _ishowQucikentry = false;
    ContentCmsApi _contentCmsApi;
    private View headerEmengContainer;
    private Activity parent;
    private int mScreenWidth;
    private Subscription tabItemSubscription;
    protected NewsDatailHelper newsDatailHelper;
    private static final int defaultIndex = 0;
    /**
     * Separate requesters for the main list, the urgent messages, the banner, the topic strip and
     * the dynamic column, each bound to its own column id.
     */
    private HeadlineListManager dataRequester;
    private HeadlineListManager emengyDataRequester;
    private HeadlineListManager looperDataRequester;
    private HeadlineListManager hotSpeacialRequester;
    private HeadlineListManager dynamicRequset;
    ArrayList<ScrollItem.ScrollItemEx> itemList;
    String columnCode;
    /**
     * Holds the banner entries after they are trimmed to five, so a banner click position indexes
     * straight into it.
     */
    private ArrayList<ContentCmsEntry> looperDataList;
    /**
     * Zero means the topic image size has not been computed yet; createSpecialView fills both
     * values on first use.
     */
    private int hotImageWidth=0;
    private int hotImageHeight=0;

    private View topEmengyView;

    public HeadLinePtrFragment() {

    }

    /**
     * Stores the four values under the keys onViewCreated reads back; passing 0 or -1 as slideId
     * or dynaicId leaves that header part off.
     */
    public static HeadLinePtrFragment newInstance(long id, String type, long slideId, long dynaicId) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putString("type", type);
        bundle.putLong("slideId", slideId);
        bundle.putLong("dynamicId", dynaicId);
        HeadLinePtrFragment fragment = new HeadLinePtrFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen width is cached here because the banner is later sized to the full width.
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        newsDatailHelper = new NewsDatailHelper(getContext());
        // Set last, so setUserVisibleHint calls that arrive before onCreate leave isUserVisible
        // false.
        isCreated = true;
    }


    @Override
    public void onDestroy() {
        // Ending the RxBus subscription keeps its handler from touching the adapter after the
        // fragment is gone.
        super.onDestroy();
        if (tabItemSubscription != null) {
            tabItemSubscription.unsubscribe();
        }
        // The player belongs to the host activity and is null for any host other than
        // MainTabActivity or LiveTvFragmentActivity, hence the check.
        if (getVideoPlyer() != null)
            getVideoPlyer().onDestroy();
    }

    @Override
    public View getPullRefreshContentView() {
        // onViewCreated uses list straight away, so this method has to have run first.
        list = new ListView(getActivity());
        // Zero divider height together with a null divider removes the line between rows.
        list.setDividerHeight(0);
        list.setDivider(null);
        return list;
    }
    protected ListView list;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing keys read as 0, which the checks below treat the same as -1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            //非本模块需使用的或有可能为空或不完整的参数不进行防错处理
            mCLoumnType = bundle.getLong("id");//栏目id
            columnCode = bundle.getString("type");
            mSliderId = bundle.getLong("slideId");
            dynamicId = bundle.getLong("dynamicId");
            // Both 0 and -1 mean no slider column, so the banner is built only for a real id.
            if (mSliderId != -1 && mSliderId != 0) {
                mBshowViewPager = true;
            }
            // Only the home news column gets the recommended-video row, the urgent messages and
            // the topic strip.
            long homeId = ColumnBasicListManager.getInstance().getHomeNewsId();
            if (homeId == mCLoumnType) {
                showReVideoFlag = true;
            }
            if (dynamicId != 0 && dynamicId != -1)
                _ishowQucikentry = true;
        }
        _Context = getActivity();
        // This API object is used both on the io thread inside the page chain and on the main
        // thread in the click handlers.
        _contentCmsApi = newsDatailHelper.getmContentCmsApi();
        shakeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.head_view_top_in);
        shakeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.head_view_top_out);
        dynamicRequset = new HeadlineListManager(getActivity(), dynamicId + "", dynamicId, "dynamic");
        looperDataRequester = new HeadlineListManager(getActivity(), mSliderId + "", mSliderId, "slider");
        // The main requester is tied to the column id and type code; its callback below handles
        // first-page refreshes and appended pages alike.
        dataRequester = new HeadlineListManager(getActivity(), "1", mCLoumnType, columnCode);
        dataRequester.setCallback(new DataRequest.DataCallback<ArrayList<ContentCmsEntry>>() {
            @Override
            public void onSuccess(final boolean isAppend, ArrayList<ContentCmsEntry> data) {
                // The pull or load-more indicator is ended as soon as any reply comes, before the
                // rows are processed.
                onRefreshComplete();
                if (isAppend) {
                    // Example: offset is 1, load more asks for page 2, and its arrival raises
                    // offset to 2 so the next load more asks for page 3.
                    offset += 1;
                }
                if (data != null && !data.isEmpty()) {
                    // Enrichment runs on Schedulers.io() because every _contentCmsApi call inside
                    // is a blocking lookup.
                    Observable.just(data)
                            .subscribeOn(Schedulers.io())
                            .flatMap(new Func1<ArrayList<ContentCmsEntry>, Observable<ContentCmsEntry>>() {
                                @Override
                                public Observable<ContentCmsEntry> call(ArrayList<ContentCmsEntry> topicalEntry) {
                                    // Example: the adapter holds 20 rows and 10 arrive as an
                                    // append, so ads are requested for rows 20 to 30; on a refresh
                                    // the range is 0 to 10 because the old rows are replaced.
                                    int start = adapter.getCount();
                                    int size = topicalEntry.size();
                                    int row_start = start;
                                    int row_end;
                                    if (isAppend) {
                                        row_end = start + size;
                                    } else {
                                        row_start = 0;
                                        row_end = size;
                                    }
                                    // Filled before the rows reach the adapter, so createRowAdware
                                    // in onNext sees ads for exactly this page.
                                    adRowMap = _contentCmsApi.getListAdsEntry(mCLoumnType, row_start, row_end);
                                    // Fills the shared positions and lists that onNext reads when
                                    // it inserts the synthetic rows.
                                    buildRecommenVideoAndQuick();
                                    // Emits the entries one at a time so the map step below can
                                    // enrich each before toList gathers them again.
                                    return Observable.from(topicalEntry);
                                }
                            }).map(new Func1<ContentCmsEntry, ContentCmsEntry>() {
                        @Override
                        public ContentCmsEntry call(ContentCmsEntry contentcms) {
                            // For mode type 3 the detail record supplies the show id, which is
                            // then used to look up the live status.
                            if (contentcms.getModeType() == 3) {
                                ContentCmsInfoEntry info = _contentCmsApi.getEnteyFromJson(contentcms.getId());
                                if (info != null) {
                                    contentcms.setShow_id(info.getLiveId());
                                    LiveInfo liveInfo = _contentCmsApi.getLiveInfoStatus(contentcms.getShow_id());
                                    contentcms.setLiveInfo(liveInfo);
                                }
                            }
                            // For mode type 11 the visible fields are copied from the detail
                            // record, and the first thumbnail becomes the poster when there is
                            // one.
                            if (contentcms.getModeType() == 11) {
                                ContentCmsInfoEntry info = _contentCmsApi.getEnteyFromJson(contentcms.getId());
                                if (info != null) {
                                    contentcms.setType(info.getType());
                                    contentcms.setId(info.getId());
                                    contentcms.setTitle(info.getTitle());
                                    contentcms.setView_count(info.getView_count());
                                    contentcms.setPublish_time(info.getPublish_time());

                                    if (info.getThumbnail_urls() != null && !info.getThumbnail_urls().isEmpty()) {
                                        contentcms.setPoster_url(info.getThumbnail_urls().get(0));
                                    }
                                }
                            }

                            // Entries already flagged as video get their duration by looking up
                            // their video id.
                            if (contentcms.isContainVideo()) {
                                ContentCmsInfoEntry.VideosBean videosBean = _contentCmsApi.getWebVideoBeanById(contentcms.getVideoId());
                                contentcms.setVideoDuration(videosBean.getDuration());
                            }
                            //根据id获取视频详细信息
                            if ("video".equals(contentcms.getType())&&!contentcms.isContainVideo()) {
                                // A "video" entry that is not flagged takes the duration of its
                                // first video group and is then flagged, so later code treats it
                                // like any other video entry.
                                ContentCmsInfoEntry cmsInfoEntry = _contentCmsApi.getEnteyFromJson(contentcms.getId());
                                if (cmsInfoEntry != null && cmsInfoEntry.getVideoGroups() != null
                                        && !cmsInfoEntry.getVideoGroups().isEmpty()
                                        && cmsInfoEntry.getVideoGroups().get(0) != null) {
                                    ContentCmsInfoEntry.VideosBean videosBean = cmsInfoEntry.getVideoGroups().get(0);
                                    contentcms.setVideoDuration(videosBean.getDuration());
                                    contentcms.setContainVideo(true);
                                }
                            }
                            // The same object is returned after being changed in place.
                            return contentcms;
                        }
                    }).toList()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<List<ContentCmsEntry>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    // Only once the adapter is initialised does a failed
                                    // enrichment switch to the empty or content state.
                                    if (adapter.isInited()) {
                                        onLoadingOver(adapter.getData() == null || adapter.getData().isEmpty());
                                    }
                                }

                                @Override
                                public void onNext(List<ContentCmsEntry> data) {

                                    // A null list shows the load-over view and continues with an
                                    // empty list, so the adapter update below still runs.
                                    if (data == null) {
                                        emptyView.loadOver();
                                        data = new ArrayList<>();
                                    }
                                    boolean recomFlag = ColumnBasicListManager.getInstance().isRecommenVideolistExist();
                                    // The show type 10 row is added only on a first-page load of
                                    // the home column after the recommended list is cached;
                                    // position -1 skips it. Example: position 3 with 10 rows
                                    // inserts at index 3, and position 15 appends.
                                    if (showReVideoFlag && !isAppend && recomFlag) {
                                        int pos = ColumnBasicListManager.getInstance().getShowPosition();
                                        ContentCmsEntry showEntry = new ContentCmsEntry();
                                        showEntry.setShowType(10);
                                        if (pos != -1) {
                                            if (pos < data.size()) {
                                                data.add(pos, showEntry);
                                            } else {
                                                data.add(showEntry);
                                            }
                                        }
                                    }
                                    //快捷订阅专区
                                    boolean syynixFlag = ColumnBasicListManager.getInstance().isSysyylistExist();
                                    // The show type 12 row goes in after the type 10 row, so its
                                    // position counts that row too: with positions 2 and 5, the
                                    // type 12 row lands at index 5 of a list that already holds
                                    // the type 10 row at index 2.
                                    if (_ishowQucikentry && !isAppend && syynixFlag) {
                                        int pos = ColumnBasicListManager.getInstance().getSynicPosition();
                                        ContentCmsEntry showEntry = new ContentCmsEntry();
                                        showEntry.setShowType(12);
                                        if (pos != -1) {
                                            if (pos < data.size()) {
                                                data.add(pos, showEntry);
                                            } else {
                                                data.add(showEntry);
                                            }
                                        }
                                    }
                                    adapter.update((ArrayList<ContentCmsEntry>) data, isAppend);
                                    // Ads go in after the update so that their row keys refer to
                                    // the list as it now stands, synthetic rows included.
                                    createRowAdware();
                                    if (adapter.isInited()) {
                                        onLoadingOver(adapter.getData() == null || adapter.getData().isEmpty());
                                    }
                                }
                            });
                }

                // When the page has rows the loading state is decided once the io chain above has
                // updated the adapter; an empty page decides it here.
                if ((data == null || data.isEmpty()) && adapter.isInited()) {
                    onLoadingOver(adapter.getData() == null || adapter.getData().isEmpty());
                }
            }

            @Override
            public void onFail(ApiException e) {
                // A failed page ends the indicator and shows the empty state only when the adapter
                // holds no rows.
                e.printStackTrace();
                onRefreshComplete();
                onLoadingOver(adapter.getData() == null || adapter.getData().isEmpty());
            }
        });
        // The adapter exists before onResume sends the first request; when state was saved it is
        // restored here, and because onResume requests only for an adapter that is not
        // initialised, a restored list is not fetched again.
        adapter = new ListViewAdapter(getActivity());
        list.setAdapter(adapter);
        if (savedInstanceState != null) {
            adapter.init(savedInstanceState);

        }

        // The header becomes a child of the list, which is why its views are found through
        // list.findViewById.
        list.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.banner_recommend_layout, null));
        topHeaderEngy = (TextView) list.findViewById(R.id.top_header_name);
        headerEmengContainer = (LinearLayout) list.findViewById(R.id.header_emengy_container);
        mEmengryGroup = (LinearLayout) list.findViewById(R.id.emenrg_group);
        topEmengyView = list.findViewById(R.id.top_emengy_view);
        topBanner = (SimpleImageBanner) list.findViewById(R.id.simple_img_banner);
        textMore = (TextView) list.findViewById(R.id.text_more);
        special_scroll = (LinearLayout) list.findViewById(R.id.special_scroll);
        viewSpecialContainer = list.findViewById(R.id.special_container);
        // The tap only posts an Intent on RxBus; whatever handles that action subscribes
        // elsewhere.
        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到滚动专题界面
                RxBus.getInstance().post(new Intent().setAction("com.norrenia.lscms.app.util.IntentConstants_zhuanti_click_ACTION"));
            }
        });
        // The banner is stretched to the full screen width and 182dp high, and the first banner
        // request goes out at once.
        if (mBshowViewPager) {
            destheight = Util.dp2px(getActivity(), 182);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topBanner.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(mScreenWidth, destheight);
            } else {
                params.width = mScreenWidth;
                params.height = destheight;
            }
            topBanner.setLayoutParams(params);
            topBanner.setDelay(4);
            topBanner.setPeriod(4);
            topBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
                @Override
                public void onItemClick(int position) {
                    // The bounds check drops a click whose position no longer exists in the
                    // current banner data.
                    if (looperDataList != null && position >= 0 && position < looperDataList.size()) {
                        goDetail(looperDataList.get(position));
                    }
                }
            });

            getLooperImageData();
        }
        //增加突发咨询提示
        topEmengyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 标题 + type
                Bundle bundle = DzTopBarActivity.getTitleBundle(0, "雅安紧急广播");
                // Opens the multi-item urgent message screen in a DzTopBarActivity, with the title
                // passed through the bundle.
                Intent intent = new Intent();
                intent.putExtras(bundle);
                DzTopBarActivity.start(getActivity(), EmengyMulityFragment.class.getName(),intent);
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Header rows carry no ViewHolder tag, so vmHolder is null for them and the tap is
                // ignored.
                ListViewAdapter.ViewHolder vmHolder = (ListViewAdapter.ViewHolder) view.getTag();

                // Playback is stopped before any navigation so the video does not keep running
                // behind the new screen.
                adapter.stopPlay();
                if (vmHolder != null) {
                    ContentCmsEntry entry = vmHolder.item;
                    if (entry != null) {
                        // An ad row reports the click with kind 4 and then opens its poster URL in
                        // the web fragment, because ads keep their link in that field.
                        if (TextUtils.equals(entry.getType(), "adtype")) { //选择了广告
                            _contentCmsApi.onADClickNetRequest(entry.getId(), entry.getShow_id(), 4);
                            Bundle bundle = new Bundle();
                            bundle.putString("BaseAndroidWebFragment_web_url", entry.getPoster_url());
                            WhiteTopBarActivity.startAct(context, NewsWebVoteFragment.class.getName(), "", "", bundle);
                        } else {
                            // Ordinary rows are marked as read and opened through gotoAct.
                            gotoAct(view, entry);
                        }
                    }
                }

            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    // Auto-play is tried only once the list comes to rest, so the containers are
                    // measured in their final positions.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        // 当不滚动时
                        // 判断滚动到底部
                        isScrollbean = false;
                        if (list.getLastVisiblePosition() == (list.getCount() - 1)) {

                        } else
                            // 判断滚动到顶部

                            if (list.getFirstVisiblePosition() == 0) {
                            }

                        // Reached whatever the top and bottom checks above find, since both of
                        // their branches are empty.
                        autoPlayVideo(absListView);
                    }

                    break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                        isScrollbean = true;

                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                        isScrollbean = false;

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Saves the visible window for autoPlayVideo, which runs later when scrolling
                // becomes idle.
                firstVisible = firstVisibleItem;
                visibleCount = visibleItemCount;
                // The play index counts adapter rows, so the header count is added to compare it
                // with list positions; example: one header and play index 4 give list position 5.
                int selectedItem = adapter.getPlayVideoIndex();
                if (selectedItem != -1) {
                    boolean isStop = false;
                    int selectedHeaderPos = selectedItem + list.getHeaderViewsCount();
                    int allCount = list.getChildCount();
                    if (selectedHeaderPos == firstVisibleItem) {      //第一个可见点的逻辑

                        // When the playing row is the first child it stops once less than a
                        // quarter of it shows: height 400 and top -320 leave 80, which is under
                        // 100.
                        View selectedItemView = list.getChildAt(0);
                        int viewTop = selectedItemView.getTop();
                        int height = selectedItemView.getHeight();
                        // A row whose top sits exactly at the padding is fully visible and is
                        // skipped.
                        if (viewTop != list.getPaddingTop()) {
                            if (height - Math.abs(viewTop) < (height / 4)) {
                                isStop = true;
                                adapter.setPlayVideoIndex(-1);
                            }
                        }
                    } else if (selectedHeaderPos == (firstVisibleItem + visibleItemCount - 1)) { //最后一个可见点逻辑
                        allCount = list.getChildCount();
                        // When the playing row is the last child, list height minus its top is the
                        // visible part; list height 1000, row height 400 and top 920 leave 80,
                        // under 100, so it stops, while top 900 leaves exactly 100 and it keeps
                        // playing.
                        View selectedItemView = list.getChildAt(allCount - 1);
                        int viewTop = selectedItemView.getTop();
                        int viewHeight = selectedItemView.getHeight();
                        int height = list.getHeight();
                        if (viewTop != list.getHeight()) {
                            if (height - Math.abs(viewTop) < (viewHeight / 4)) {
                                isStop = true;
                                adapter.setPlayVideoIndex(-1);
                            }
                        }

                    }
                    // The play index was already reset to -1 above, so the adapter no longer
                    // treats that row as playing when the player is torn down.
                    if (isStop) {
                        stopVideo();
                    }
                }
            }
        });
        // Subscribes to the RxBus page-switch events; the subscription is ended in onDestroy.
        initAction();

        // The home column also loads the urgent messages and the topic strip, and only the urgent
        // messages are reloaded on a programmatic refresh.
        if (showReVideoFlag) {

            getTopEmengyMsg();

            getHotSpeacial();
        }
    }
    /**
     * 根据滚动的位置判断点播的　viewholder item 是否可见，如果可见就自动播放视频
     *
     * @param view
     */
    void autoPlayVideo(AbsListView view) {
        // Checks each visible child for a video container and starts one only when the container
        // is fully visible, its holder is not the one already playing, and the row is an ad with
        // column id 1.
        for (int i = 0; i < visibleCount; i++) {
            if (view != null && view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.video_container) != null) {
                FrameLayout videoContainer = (FrameLayout) view.getChildAt(i).findViewById(R.id.video_container);
                if (videoContainer != null) {
                    Rect rect = new Rect();
                    videoContainer.getLocalVisibleRect(rect);

                    int videoHeight = videoContainer.getHeight();
                    ListViewAdapter.Videoholder holder = (ListViewAdapter.Videoholder) videoContainer.getTag();
                    // Example: a 300px container reporting a visible rect of 0 to 300 qualifies,
                    // while 40 to 300 is partly cut off at the top and is skipped.
                    if (rect.top == 0 && rect.bottom == videoHeight && holder != null && holder.pos != adapter.getPlayVideoIndex()) {
                        if (TextUtils.equals(holder.item.getType(), "adtype") && (holder.item.getColumn_id() == 1)) {
                            adapter.autoPlayVideoInfo(holder);
                        }
                    }
                }
            }
        }
    }

    protected void createRowAdware() {
        // Returns when there are no rows to place ads among or no ads were fetched for this page.
        if (adapter == null ||
                adapter.getCount() == 0 ||
                adRowMap == null ||
                adRowMap.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<Integer, AdsEntry>> iterator = adRowMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, AdsEntry> entry = iterator.next();
            int row;
            AdsEntry adsEntry;

            // The map key is the adapter row where the converted ad is inserted.
            row = entry.getKey();
            adsEntry = entry.getValue();

            if (adsEntry != null) {
                // Ads that are null or fail to convert are skipped, and the adapter is still
                // refreshed for that entry.
                ContentCmsEntry cms = newsDatailHelper.covertToContent(adsEntry);
                if (cms != null) {
                    adapter.insertAd(row, cms);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    //获取推荐视频列表和快捷订阅专区列表
    public void buildRecommenVideoAndQuick() {

        // Runs on the io thread from the page chain; the results are stored in the
        // ColumnBasicListManager singleton, and a position of -1 means not loaded yet, so each
        // list is fetched until a load succeeds.
        if (showReVideoFlag) {
            if (ColumnBasicListManager.getInstance().getShowPosition() == -1) {

                // The column is found by its machine code, and its place_in_list becomes the row
                // position of the recommended-video row.
                ColumnCmsEntry col = ColumnBasicListManager.getInstance().findColumnByMachine("rmsp");
                if (col != null) {

                    List<ContentCmsEntry> list = _contentCmsApi.getSyniColumnList(col.getId());
                    // An empty or missing list leaves the position at -1, so the next page tries
                    // again.
                    if (list != null && !list.isEmpty()) {
                        int pos = col.getPlace_in_list();
                        ColumnBasicListManager.getInstance().setShowPosition(pos);
                        ColumnBasicListManager.getInstance().setReommentVideo(list);
                    }
                }
            }
        }
        if (_ishowQucikentry) {
            if (ColumnBasicListManager.getInstance().getSynicPosition() == -1) {
                // The child column matching dynamicId is searched under this column only to read
                // its position; the list itself is fetched by dynamicId either way.
                ColumnCmsEntry parent = ColumnBasicListManager.getInstance().findColumnByMachine(columnCode);
                ColumnCmsEntry col = null;
                if (parent != null && parent.getDlist() != null && !parent.getDlist().isEmpty()) {
                    Iterator<ColumnCmsEntry> iterator = parent.getDlist().iterator();
                    while (iterator.hasNext()) {
                        ColumnCmsEntry column = iterator.next();
                        if (column.getId() == dynamicId) {
                            col = column;
                            break;
                        }
                    }
                }
                List<ContentCmsEntry> list = _contentCmsApi.getSyniColumnList(dynamicId);
                if (list != null && !list.isEmpty()) {
                    List<ContentCmsInfoEntry> dlist = new ArrayList<>();
                    for (ContentCmsEntry entry : list) {
                        // Each entry's detail is fetched one by one, and entries without detail
                        // are left out of the quick-subscribe list.
                        ContentCmsInfoEntry contentInfo = _contentCmsApi.getContentCmsInfo(entry.getId());
                        if (contentInfo != null) {
                            dlist.add(contentInfo);
                        }
                    }
                    int pos = 0;
                    // Example: a missing child column or a place_in_list of -2 gives position 0,
                    // so the row goes first.
                    if (col != null && col.getPlace_in_list() >= 0) {
                        pos = col.getPlace_in_list();
                    } else {
                        pos = 0;
                    }
                    ColumnBasicListManager.getInstance().setSynicPosition(pos);
                    ColumnBasicListManager.getInstance().setSynsicList(dlist);
                }
            }
        }

    }

    protected void setRefreshEmptyView(LinearLayout container) {

        // The empty view starts in the loading state and switches to the load-over layout when
        // loadOver is called.
        emptyView = EmptyView.newInstance(context);
        View eV = LayoutInflater.from(context).inflate(R.layout.no_default_frg_layout, null);
        ImageView btnStart = (ImageView) eV.findViewById(R.id.retyr_btn);
        emptyView.setLoadOverView(eV);
        LoadingView loadingView = new LoadingView(getActivity());
        emptyView.setLoadingView(loadingView);
        emptyView.loading();
        container.addView(emptyView);
        // Clicks on the empty view itself do nothing; only the retry image reloads.
        emptyView.setOnClickListener(null);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry requests page 1 as a non-appended load, so the result replaces the list.
                dataRequester.start(false, 1);
            }
        });
    }//ptr 刷新下拉刷新等事件

    /**
     * Triggers a refresh from code: it shows the refresh animation, reloads page 1 and the banner,
     * reloads the urgent messages for the home column and scrolls back to the top.
     */
    public  void onRefrshPullDownData(){
        if (refreshLayout != null) {
            refreshLayout.autoRefresh(true, true);
        }
        dataRequester.start(false, false, 1);
        if (mBshowViewPager) {
            getLooperImageData();
        }

        if (showReVideoFlag) {

            getTopEmengyMsg();

        }
        list.smoothScrollToPosition(0);
    }

    boolean isCreated = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes before onCreate are ignored, so isUserVisible stays false until the
        // fragment has been created.
        if (isCreated) {
            if (!isVisibleToUser) {

                isUserVisible = false;

            } else {
                isUserVisible = true;
            }
        }
    }
    private boolean init = true;
    /**
     * Counts how many entries of a new first page are missing from the last recorded first page;
     * example: recorded ids 1, 2, 3 and new ids 4, 1, 2 give a count of 1 and the text "1条更新".
     */
    public void updateList(boolean isAppend, List<ContentCmsEntry> data) {
        boolean isUp = false;
        String countText = "";
        // The update check runs only for a first-page load while the requester's show-update flag
        // is set, and the flag is cleared so the check happens once per setting.
        if (!isAppend && dataRequester.isShowUpdate()) {
            dataRequester.setIsShowUpdate(false);
            if (data != null && data.size() > 0) {
                Log.e(TAG, "获取条目数===:" + data.size());
                Log.e(TAG, "获取第一条目数===:" + data.get(0).getTitle().toString());
                Log.e(TAG, "获取最后一条目数===:" + data.get(data.size() - 1).getTitle().toString());

                int count = 0;
                // On the first call the map is null, so nothing counts as new and the map is
                // simply built below.
                if (mFirstPageMaps != null) {
                    for (ContentCmsEntry entry : data) {
                        ContentCmsEntry tag = mFirstPageMaps.get(entry.getId());
                        if (tag == null) {
                            count += 1;
                        }
                    }
                }
                if (count > 0) {
                    countText = count + "条更新";
                    isUp = true;
                }
            } else {
                Log.e(TAG, "没有获取条目数===:");

            }
        }
        if (data != null && !data.isEmpty()) {
            adapter.update((ArrayList<ContentCmsEntry>) data, isAppend);

            // The recorded first page is replaced only when new items were found or no map existed
            // yet, so a page with no new items keeps the older baseline.
            if (isUp || mFirstPageMaps == null) {
                if (mFirstPageMaps == null) {
                    mFirstPageMaps = new HashMap<>();
                }
                if (mFirstPageMaps.size() > 0) {
                    mFirstPageMaps.clear();
                }
                for (ContentCmsEntry entry : data) {
                    mFirstPageMaps.put(entry.getId(), entry);
                }
                Log.e(TAG, "map 的大小 ==" + mFirstPageMaps.size());
            }
        }
    }


    /**
     * Greys the tapped row's title, records the item through the prise token with these flags, and
     * then opens the detail screen.
     */
    public void gotoAct(View parent, ContentCmsEntry item) {
        if (parent != null) {
            TextView titleText = (TextView) parent.findViewById(R.id.news_list_item_title);
            if (titleText != null) {
                // Rows without a title view skip the recolouring but are still recorded and
                // opened.
                titleText.setTextColor(getActivity().getResources().getColor(R.color.news_item_title_forget_color));
            }
            IGetPriseManager.getInstance().getProseToken(PraistmpType.PRISE_NEWS).updateValuse(item.getId(), false, false, true);
        }

        goDetail(item);
    }

    public void goDetail(ContentCmsEntry item) {
        newsDatailHelper.goDetail(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The adapter state saved here is what onViewCreated passes to adapter.init when the
        // fragment is recreated.
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            adapter.saveInstanceState(outState);
        }

    }

    private static final String ACTION_UPDATE_VIEWPAGER_SCROLL_ITEM = "com.norrenia.lscms.app.util.IntentConstants_UPDTA_SCORLLITEM";

    private void initAction() {
        tabItemSubscription = RxBus.getInstance().toObserverable(Intent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        // Reacts only to the scroll-item action; a position of -1 or 0 does
                        // nothing.
                        if (intent.getAction().equals(ACTION_UPDATE_VIEWPAGER_SCROLL_ITEM)) {
                            int pos = intent.getIntExtra("pos", -1);
                            if (pos != -1
                                    && pos != 0) {  //在本职被展示的情况下的界面滚动  执行之前视频停止操作
                                // Only the page currently on screen stops its playback, using the
                                // flag kept by setUserVisibleHint.
                                if (isUserVisible) {
                                    adapter.stopPlay();
                                }
                            }
                        }
                    }
                });
    }

    public VideoAdwarePlayView getVideoPlyer() {
        if (getActivity() instanceof MainTabActivity) {
            return ((MainTabActivity) getActivity()).getVideoPlayer();
        } else if (getActivity() instanceof LiveTvFragmentActivity) {
            return ((LiveTvFragmentActivity) getActivity()).getVideoPlayer();
        }
        return null;
    }

    /**
     * Stops, releases and detaches the shared player, then uses the holder stored as the player's
     * tag to bring back its overlay, thumbnail and play icon.
     */
    public void stopVideo() {
        if (getVideoPlyer() != null) {
            getVideoPlyer().stop();
            getVideoPlyer().release();
            removeVideoPlayer();
            if (getVideoPlyer().getTag() != null) {
                ListViewAdapter.Videoholder holder = (ListViewAdapter.Videoholder) getVideoPlyer().getTag();
                if (holder != null) {
                    holder.forgrondlay.setVisibility(View.VISIBLE);
                    if (holder.thumbnailImageView != null) {
                        holder.thumbnailImageView.setVisibility(View.VISIBLE);
                    }
                    if (holder.btnplay != null) {
                        holder.btnplay.setImageResource(R.drawable.icon_list_play);
                        holder.btnplay.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // The volume is reopened through the manager even when there is no player.
        ColumnBasicListManager.getInstance().openVolunes(getActivity());
    }

    private void removeVideoPlayer() {
        if (getVideoPlyer() != null) {
            // The player is removed from whichever container holds it, so it can later be attached
            // to another row.
            ViewGroup view = (ViewGroup) getVideoPlyer().getParent();
            if (view != null)
                view.removeView(getVideoPlyer());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback when a video is playing or the parent tab is not at index 2; example:
        // play index -1 with tab 2 does not stop, and a parent that is not ImportNewsFragment
        // gives -1, which does stop.
        if (adapter.getPlayVideoIndex() != -1 || getCurrentIndex() != 2) {
            adapter.stopPlay();
        }
        ColumnBasicListManager.getInstance().openVolunes(getActivity());

    }

    public int getCurrentIndex() {
        int position = -1;
        // Returns -1 unless the parent fragment is an ImportNewsFragment.
        if (getParentFragment()!=null&&getParentFragment() instanceof ImportNewsFragment)
            position = ((ImportNewsFragment) getParentFragment()).getSelectIndex();
        return position;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first page is requested only while the adapter is not initialised, which covers the
        // first display but not a list restored from saved state.
        if (adapter != null && !adapter.isInited()) {
            dataRequester.start(false, true, offset);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // A pull-down reloads page 1 and resets the page counter, so the next load more asks for
        // page 2.
        dataRequester.start(false, false, 1);
        offset = 1;
        if (mBshowViewPager) {
            getLooperImageData();
        }
        refreshLayout.autoRefresh(true, true);
    }

    /**
     * Example: with offset 2 this asks for page 3.
     */
    @Override
    public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
        // The next page is requested; the offset is only raised once that page arrives, so a
        // failed load-more asks for the same page again.
        dataRequester.start(true, false, offset + 1);
    }

    private void getLooperImageData() {
        // The request is started before this call sets the callback, and each call replaces the
        // callback used for the banner.
        looperDataRequester.start(false, 1);
        looperDataRequester.setCallback(new DataRequest.DataCallback<ArrayList<ContentCmsEntry>>() {
            @Override
            public void onSuccess(boolean isAppend, ArrayList<ContentCmsEntry> data) {
                looperDataList = data;
                if (data != null && data.size() > 0 && topBanner != null) {

                    // Removes from the end until five entries remain: size 7 drops index 6 and
                    // then index 5; this also trims looperDataList, since both refer to the same
                    // list.
                    if (data.size() > 5) {
                        for (int count = data.size(); count > 5; count = data.size()) {
                            count -= 1;
                            data.remove(count);
                        }
                    }
                    topBanner.setVisibility(View.VISIBLE);
                    ((SimpleImageBanner) topBanner.setSource(bannerDataHelper.getBannerItems(data))).startScroll();
                } else {
                    topBanner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(ApiException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Turns a banner entry into an image URL and a title for SimpleImageBanner.
     */
    private BannerDataHelper bannerDataHelper = new BannerDataHelper<ContentCmsEntry>() {

        @Override
        public BannerItem changeToBannerItem(ContentCmsEntry data) {
            BannerItem item = new BannerItem();
            String thumb = data.getPoster_url();
            // A null or empty poster URL falls back to the first thumbnail, and stays empty when
            // there are no thumbnails.
            if (thumb == null || (thumb != null && TextUtils.isEmpty(thumb))) {
                if (data.getThumbnail_urls() != null && data.getThumbnail_urls().size() > 0) {
                    thumb = data.getThumbnail_urls().get(0);
                }
            }
            item.imgUrl = thumb;
            item.title = data.getTitle();
            return item;
        }
    };

    //获取突发咨询内容
    public void createEmengryMsgGroup(List<ContentCmsEntry> msglist) {
        // Old rows are removed before rebuilding, so repeated loads do not stack up messages.
        if (mEmengryGroup != null && mEmengryGroup.getChildCount() != 0) {
            mEmengryGroup.removeAllViews();
        }
        int count = 0;
        if (msglist != null && !msglist.isEmpty()) {
            for (int i = 0; i < msglist.size(); i++) {

                ContentCmsEntry entry = msglist.get(i);
                if (entry != null) {
                    // At most two non-null entries are shown; null entries are skipped and not
                    // counted. Example: a, null, b, c shows a and b and returns on reaching c.
                    if (count == 2) {
                        return;
                    } else {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_emerg_messgae_item, null);
                        TextView timeView = (TextView) view.findViewById(R.id.tvAcceptTime);
                        TextView titleView = (TextView) view.findViewById(R.id.tvAcceptStation);
                        TextView dotView = (TextView) view.findViewById(R.id.tvDot);
                        // Only the title is shown; the time view is hidden.
                        timeView.setVisibility(View.GONE);
                        titleView.setText(entry.getTitle());
                        count += 1;
                        // The entry is kept in the view's tag so the shared click listener can
                        // read it back and open it.
                        view.setTag(entry);
                        mEmengryGroup.addView(view);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getTag() != null && v.getTag() instanceof ContentCmsEntry) {

                                    ContentCmsEntry tag = (ContentCmsEntry) v.getTag();
                                    if (tag != null) {
                                        goDetail(tag);
                                    }
                                }
                            }
                        });

                    }
                }

            }
        }
    }

    /**
     * Needs the urgent-message column from the manager; without it nothing is requested and the
     * header block keeps its layout visibility.
     */
    private void getTopEmengyMsg() {
        //增加突发事件
        ColumnCmsEntry emengyMsg = ColumnBasicListManager.getInstance().getYingjiColumn();
        if (emengyMsg != null) {
            topHeaderEngy.setText(emengyMsg.getName());
            // The requester is created once and reused on each refresh.
            if (emengyDataRequester == null) {
                emengyDataRequester = new HeadlineListManager(getActivity(), emengyMsg.getId() + "", emengyMsg.getId(), "");
            }

            emengyDataRequester.start(false, 1);
            emengyDataRequester.setCallback(new DataRequest.DataCallback<ArrayList<ContentCmsEntry>>() {
                @Override
                public void onSuccess(boolean isAppend, ArrayList<ContentCmsEntry> data) {
                    // A reply that arrives after the fragment is detached or the activity is
                    // finishing is dropped before any views are touched.
                    if (getContext() == null) {
                        return;
                    }
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    if (data != null && !data.isEmpty()) {
                        // The urgent block is shown only when messages arrive and hidden when the
                        // reply is empty.
                        headerEmengContainer.setVisibility(View.VISIBLE);
                        createEmengryMsgGroup(data);
                    } else {
                        headerEmengContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFail(ApiException e) {
                    e.printStackTrace();
                }
            });

        }
    }
    private void getHotSpeacial() {
        // The topic column is looked up by its machine code, and the strip loads only for the home
        // column.
        ColumnCmsEntry cmsEntry = ColumnBasicListManager.getInstance().findColumnByMachine("rmzt");
        if (showReVideoFlag && cmsEntry != null) {
            if (hotSpeacialRequester == null) {
                hotSpeacialRequester = new HeadlineListManager(getActivity(), cmsEntry.getId() + "", cmsEntry.getId(), "");
            }
            // Here the callback is set before the request starts.
            hotSpeacialRequester.setCallback(new DataRequest.DataCallback<ArrayList<ContentCmsEntry>>() {
                @Override
                public void onSuccess(boolean isAppend, ArrayList<ContentCmsEntry> data) {
                    if (data != null && data.size() > 0) {
                        viewSpecialContainer.setVisibility(View.VISIBLE);

                        initHotSpeacialData(data);
                    } else {
                        viewSpecialContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFail(ApiException e) {
                    Log.e("onFail: ", e.getMessage());
                }
            });
            hotSpeacialRequester.start(false, 1);
        }
    }

    private void initHotSpeacialData(List<ContentCmsEntry> data) {
        // The strip is rebuilt from scratch, so a reload replaces the old cards rather than adding
        // to them.
        special_scroll.removeAllViews();
        for (ContentCmsEntry e : data) {
            special_scroll.addView(createSpecialView(e));
        }
    }

    private View createSpecialView(final ContentCmsEntry entry) {
        // Inflating with the list as root but not attaching it gives the card layout params
        // without adding it to the list.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_item_special_topic_layout, list, false);
        ImageView image = (ImageView) view.findViewById(R.id.image_thumbnail);
        TextView text = (TextView) view.findViewById(R.id.text_title);
        // Both image sizes are computed once, as 125dp by 80dp converted to pixels, and reused for
        // every card.
        if (hotImageWidth ==0 ||hotImageHeight ==0) {
             hotImageWidth = Util.dp2px(context, 125);
             hotImageHeight = Util.dp2px(context, 80);
        }
        image.getLayoutParams().width = hotImageWidth;
        image.getLayoutParams().height = hotImageHeight;

        // The image's layout params are cast to RelativeLayout.LayoutParams, which holds only
        // while the card layout places the image inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
        layoutParams.setMarginEnd(Util.dp2px(context, 10));

        // The first thumbnail is loaded with corners rounded by 3 and a default image on error; a
        // card without thumbnails goes through Util.LoadThumebImage with an empty URL.
        if (entry.getThumbnail_urls() != null && entry.getThumbnail_urls().size() > 0) {
            Glide.with(context)
                    .load(entry.getThumbnail_urls().get(0))
                    .placeholder(R.color.transparent)
                    .transform(new GlideRoundTransform(context, 3))
                    .error(R.drawable.glide_default_image)
                    .crossFade()
                    .into(image);
        } else {
            Util.LoadThumebImage(image, "", null);
        }

        text.setText(entry.getTitle());

        // Tapping a card opens that entry's detail.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goDetail(entry);
            }
        });

        return view;
    }
}
