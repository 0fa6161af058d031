/*
 * Shows a vertical, page-per-screen feed of short videos that the user swipes through, with like,
 * favorite, comment, share, follow and block actions for the item on screen. onCreate reads a
 * content id, an optional id list and a theme from the intent, then getContentInfo fetches details
 * for those ids on an io thread and fills MyAdapter. Each page selection goes through playVideo,
 * which calls initParams to copy that item into shared fields such as actId, acver_id, the
 * counters and the flags, then starts the item's player; every action handler reads those fields
 * and writes its result back into the adapter item. Reaching the last page asks
 * ActivityGridManager for another server page, whose ids go back through getContentInfo and are
 * appended. A horizontal swipe of half the screen width, or a top over-scroll of a fifth of its
 * height, closes the screen or opens the author's home page. onPause saves whether playback was
 * running in SharedPreferences so that onResume can restart it.
 */
package com.norrenia.procamera.act;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrenia.core.CoreApp;
import com.norrenia.core.common.Util.IntentUtil;
import com.norrenia.core.common.Util.JsonCreater;
import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.adapter.BaseRecyclerViewDataAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.core.common.model.Account;
import com.norrenia.core.common.view.CircleButton;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lzcms.liveroom.AbsVideoScreenSwitchActivity;
import com.norrenia.lzcms.liveroom.util.IsLoginCheck;
import com.norrenia.lzcms.liveroom.util.RXBusUtil;
import com.norrenia.lzcms.liveroom.util.StringUtil;
import com.norrenia.lzcms.liveroom.view.CommendOperPopupwindow;
import com.norrenia.lzcms.liveroom.view.LiveServiceSharePopupwindow;
import com.norrenia.lzcms.liveroom.view.adwareVIew.VideoAdwarePlayView;
import com.norrenia.procamera.R;
import com.norrenia.procamera.busniness.ActivityCameApi;
import com.norrenia.procamera.busniness.ActivityGridManager;
import com.norrenia.procamera.busniness.OnCommendDialoglister;
import com.norrenia.procamera.busniness.OnDialogCallBack;
import com.norrenia.procamera.busniness.OnViewPagerListener;
import com.norrenia.procamera.busniness.ViewPagerLayoutManager;
import com.norrenia.procamera.fragment.CommendHeaderPopupwindow;
import com.norrenia.procamera.fragment.CommendPopupwindow;
import com.norrenia.procamera.model.CommendEntry;
import com.norrenia.procamera.model.ContentModeInfo;
import com.norrenia.procamera.model.ContentModel;
import com.norrenia.procamera.model.SendBlackNum;
import com.norrenia.procamera.view.BlackNumSharePopupWindow;
import com.norrenia.procamera.view.CommendCustomDilog;
import com.norrenia.procamera.view.ConfirmBlackNumDialog;
import com.norrenia.procamera.view.FullIjkVideoPlayer;
import com.norrenia.report.activity.GoReportActivity;
import com.norrenia.report.business.ReportType;
import com.norrenia.report.model.ReportModel;
import com.norrenia.thirdloginandshare.ShareCallBackEvent;
import com.norrenia.thirdloginandshare.share.AbsShare;
import com.norrenia.thirdloginandshare.share.ShareContent;
import com.norrenia.thirdloginandshare.share.ShareFactory;
import com.norrenia.thirdloginandshare.share.SharePlatform;
import com.norrenia.videoijkplayer.NetChecker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 全屏视频播放
 */
public class ActivityFullVideoActivity2 extends AbsVideoScreenSwitchActivity implements OnDialogCallBack, View.OnClickListener, ViewPagerLayoutManager.LoadingDataListener {
    private static final String TAG = "FullVideoActivity";

    private View backBtn; // 返回按钮
    /**
     * Shows the current item's title; onSharePlatfrom reads this text back as the share
     * description.
     */
    private TextView describrTx;
    private View moreDialogBtn; // 更多操作按钮 -- 可执行一键拉黑，举报，分享，关注等
    private View playBtn;  // 视频播放按钮
    /**
     * Its checked state mirrors whether the user has liked the current item, and its text shows
     * the like count.
     */
    private CheckBox checkPraiseNumber;  // 点赞
    private ProgressBar mVideoBar;
    private RecyclerView mRecyclerView;
    /**
     * Player of the page most recently passed to playVideo; onPause and onResume pause and restart
     * this one only.
     */
    private FullIjkVideoPlayer fullIjkVideoPlayer;
    private ImageView mAttionBtn;//关注用户
    private TextView addressTxt;
    private TextView textWriteCommend;// 撰写评论
    /**
     * Set true when videoPlayer reports prepared or when the play button restarts the video;
     * RequestTimerTask posts positions only while it is true.
     */
    private boolean isPlaying = false;

    private Activity context;
    private ViewPagerLayoutManager mLayoutManager;
    private FrameLayout fullScreenLayout;
    /**
     * Maps content id to the detail fetched in the latest getContentInfo call; it is cleared at
     * the start of each call and filled from the io thread.
     */
    private Map<Long, ContentModeInfo> map;
    private ActivityCameApi activityCameApi;
    private TextView userNameTx;
    private CircleButton useLogo;

    private CheckBox checkFavNumber;
    private TextView favNumberTtx;
    private RelativeLayout favorityImgBtn;
    /**
     * Counters of the current item: initParams loads them, each successful action changes them
     * locally, and the new value is written back into the adapter item.
     */
    private long mfavortyNumber;
    private boolean mIsfavorty = false;

    private TextView commendNumberTxt;
    private TextView shareNumberTxt;
    private TextView praiseNumberTxt;
    private long mCommendNumber;
    private long mShareNumber;
    private long mPraiseNuber;
    private boolean mIsPraise = false;

    private int mScreenWidth;
    private int mScreenHeight;
    private GestureDetector mGestureDetector;
    /**
     * Pixel thresholds from onCreate: half the screen width for a horizontal swipe, one fifth of
     * the height for the top over-scroll that closes the screen.
     */
    private int leftRengleWidth;
    private int topRengleHeigth;
    /**
     * Id of the item on screen; it starts as the intent's "id" extra (-1 when missing) and
     * initParams replaces it on each page change, so every action targets the shown item.
     */
    private long actId;
    private String ulr;

    /**
     * Author id of the current item, used for follow, block, the author home page and hiding the
     * more button on the user's own content.
     */
    private long acver_id;
    private ContentModeInfo modeInfo;

    private CommendPopupwindow pop;
    private CommendHeaderPopupwindow commendChildPop;

    private CommendCustomDilog dialog;

    private View shareBtn;//分享按钮
    private LiveServiceSharePopupwindow shareNewPopupwindow;

    private long preContentId;
    private long nextContnetId;
    private View commendBnt; //评论按钮
    private View favoryBtn;  //收藏按钮
    private RelativeLayout praiseBtn; // 点赞
    private ImageView animalPrsBtn; // 点赞后动画
    private Animation animation;

    private View rootView;

    private CommendOperPopupwindow commendOperPopupwindow;

    private boolean isAttend;// 是否关注
    private Subscription commendUpdateSubscription;
    private Subscription shareSubscription;
    private IsLoginCheck mloginCheck;
    private BlackNumSharePopupWindow blackNumSharePopupWindow;
    /**
     * Content id that blackNumSharePopupWindow was last built for, compared on each tap of the
     * more button.
     */
    private long blackNumReportId;
    private ConfirmBlackNumDialog confirmBlackNumDialog;
    /**
     * True when the item's comment_audit_mode is 1; a new comment then shows a waiting-for-review
     * toast and the comment count is not bumped.
     */
    private boolean isOpenCommmendMode = false;

    private String videoUrl;
    private int loadMoreOffset;
    private int refreshOffset;
    private ActivityGridManager activityGridManager;
    /**
     * A themeId of -2, the default when the extra is missing, leaves activityGridManager null, and
     * loadMore then does nothing.
     */
    private int type;
    private long themeId;
    /**
     * Set when a next server page is requested and cleared when the appended data arrives, so
     * loadMore sends one request at a time; it also selects the end-of-list toast.
     */
    private boolean isloadMore;
    private boolean isInsert = false;
    /**
     * Stops a second swipe from opening the author home page again; onResume clears it.
     */
    private boolean isgoPersonHome = false; //是否到了用户的主页

    /**
     * Initial ids from the "contentlist" extra; may be null, in which case getContentInfo falls
     * back to actId.
     */
    private  ArrayList<Long> contentIdsArr;
    private MyAdapter mAdapter;

    /**
     * Receives a page from ActivityGridManager; only the ids are used here, because getContentInfo
     * fetches the full details again and appends them.
     */
    private DataRequest.DataCallback<ArrayList<ContentModel>> callback = new DataRequest.DataCallback<ArrayList<ContentModel>>() {
        @Override
        public void onSuccess(boolean isAppend, ArrayList<ContentModel> data) {
            if (data != null && data.size() > 0) {
                ArrayList<Long> ids = new ArrayList<>();
                for (ContentModel contentModel : data) {
                    ids.add(contentModel.getId());
                }
                getContentInfo(ids);
            } else if (isloadMore && mAdapter.getData().size() > 1) {
                ToastUtils.toastMsgFunction(ActivityFullVideoActivity2.this, "已经到底了");
            }
        }

        @Override
        public void onFail(ApiException e) {
            e.printStackTrace();
        }
    };

    /**
     * Runs on a Timer thread; while playing it reads the current position and hands it to myHander
     * as a what == 1 message, with the position boxed in obj.
     */
    class RequestTimerTask extends TimerTask {
        @Override
        public void run() {
            if (isPlaying) {
                int len = videoPlayer.getVideoCurrentPostion();
                Message message = new Message();
                message.what = 1;
                message.obj = len;
                myHander.sendMessage(message);
            }
        }
    }

    /**
     * Created during construction on the main thread, so its messages and posted runnables run on
     * the main thread; the callback only logs positions and returns false, leaving each message to
     * default handling.
     */
    private Handler myHander = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                int len = (int) message.obj;
                Log.e("DUR", "duration======" + len);
            }
            return false;
        }
    });
    /**
     * Adapter index of the page on screen; getPlayPos sets it for the first load, onPageSelected
     * for each swipe, and loadMore derives the server page number from it.
     */
    private int nPagePosition = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.activity_full_video, null);
        setContentView(rootView);
        Util.applyKitKatTranslucency(this, Color.TRANSPARENT);
        if (getIntent() != null) {
            // Missing extras fall back to: id -1, type -1, themeId -2 and offset 0.
            actId = getIntent().getLongExtra("id", -1);
            ulr = getIntent().getStringExtra("url");
            contentIdsArr=(ArrayList<Long>)getIntent().getSerializableExtra("contentlist");
            type = getIntent().getIntExtra("type", -1);
            themeId= getIntent().getLongExtra("themeId",-2);
            refreshOffset= loadMoreOffset=  getIntent().getIntExtra("offset",0);
        }

        if(themeId!=-2){
            activityGridManager =new ActivityGridManager(this,String.valueOf(themeId),type);
            activityGridManager.setCallback(callback);
        }

        mScreenWidth = Util.getScreenWidth(this);
        mScreenHeight = Util.getScreenHeight(this);
        // Example: on a 1080 by 1920 screen a horizontal swipe must cover 540 px, and the top
        // over-scroll must add up to more than 384 px.
        leftRengleWidth = (mScreenWidth * 1) / 2;
        topRengleHeigth = (mScreenHeight * 1) / 5;
        context = this;
        activityCameApi = new ActivityCameApi(this);
        checkGestureDetector();
        mloginCheck = new IsLoginCheck(this);
        animation = AnimationUtils.loadAnimation(this, R.anim.act_info_praise_anim);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Both comment popups take this activity as their OnDialogCallBack, so their taps come
        // back through the two onCall methods.
        pop = new CommendPopupwindow(this, this);
        commendChildPop = new CommendHeaderPopupwindow(this, this);

        initView();
        dialog = new CommendCustomDilog(this);
        commendOperPopupwindow = new CommendOperPopupwindow(this);
        initAction();

        initListener();
        getContentInfo(contentIdsArr);
    }

    private void initAction() {
        // Two RxBus subscriptions: one adds one to the comment count for each comment-update
        // intent, the other adds one to the share count after each successful share; onDestroy
        // unsubscribes both.
        commendUpdateSubscription = RxBus.getInstance().toObserverable(Intent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {

                        // onClick posts this action after a comment is published outside audit
                        // mode, so each post raises the shown count by exactly one.
                        if (intent.getAction().equals("com.norrenia.lscms.radio.PAIKE_COMMEMND_UPDATE")) {
                            mCommendNumber++;
                            commendNumberTxt.setText(StringUtil.getNumKString(mCommendNumber));
                            // Keeps the adapter item in step, so paging away and back shows the
                            // new count through initParams.
                            mAdapter.setItemCommend(actId,mCommendNumber);
                        }
                    }
                });
        // This subscription sets no observeOn, so events may come on any thread; posting onto
        // myHander moves the count update onto the main thread.
        shareSubscription = RxBus.getInstance().toObserverable(ShareCallBackEvent.class)
                .subscribe(new Action1<ShareCallBackEvent>() {
                    @Override
                    public void call(ShareCallBackEvent shareCallBackEvent) {
                        if (shareCallBackEvent != null && shareCallBackEvent.isShareSuccess()) {
                            myHander.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (activityCameApi != null) { // 更新分享次数
                                        // Reports the share to the server, then bumps the local
                                        // counter without waiting for that request.
                                        activityCameApi.uploadShareNewsTask(ActivityFullVideoActivity2.this, actId);
                                        mShareNumber++;
                                        shareNumberTxt.setText(StringUtil.getNumKString(mShareNumber));
                                        mAdapter.setItemShared(actId,mShareNumber);
                                    }
                                }
                            },100);
                        }
                    }
                });
    }

    /**
     * The more button is hidden on the logged-in user's own content and shown for other authors or
     * when no one is logged in.
     */
    private void setMoreDialog(long mAcver_id2) {
        if (isSameId(mAcver_id2)) {
            moreDialogBtn.setVisibility(View.GONE);
        } else {
            moreDialogBtn.setVisibility(View.VISIBLE);
        }
    }

    private boolean isSameId(long id) {
        // False whenever no user is logged in.
        return CoreApp.getInstance().getUser_2() != null && id == CoreApp.getInstance().getUser_2().getUser().getId();
    }


    /**
     * Builds one GET for all ids, parses it into ContentModel objects, then on the io thread
     * fetches each item's full detail and follow state again, and hands the collected list to the
     * main thread. onNext then replaces, appends or inserts it in the adapter.
     */
    public void  getContentInfo(ArrayList<Long> ids) {
        if(ids==null){
            ids=new ArrayList<>();
        }
        // Null or empty input falls back to a single request for actId.
        if(ids.isEmpty()){
            ids.add(actId);
        }
        if (map == null) {
            map = new HashMap<>();
        }
        // Only the latest batch stays in the map.
        map.clear();
        Observable.just(ids.toArray(new Long[0]))
                .subscribeOn(Schedulers.io())
                        // 根据Id 去获取所有的主题新闻信息
                .flatMap(new Func1<Long[], Observable<ContentModel>>() {
                    @Override
                    public Observable<ContentModel> call(Long[] ids) {
                        ArrayList<ContentModel> list = null;

                        String url = CoreApp.getInstance().getActivityCameraUrl() + "/public/contents/multi/";

                        if (ids != null) {
                            // Ids are joined with commas onto the path; for example ids 12, 34 and
                            // 56 give "/public/contents/multi/12,34,56" after the configured base.
                            for (int i = 0; i < ids.length; i++) {
                                String appendString=""+ids[i];
                                if(i!=ids.length-1){
                                    appendString=appendString+",";
                                }
                                url+=appendString;
                             }
                            String res = HttpUtil.executeGet(url, new HttpParameters(), null);
                            // A failed request or parse is only printed, leaving list as it stood
                            // at that point.
                            try {
                                StringUtil.checkHttpResponseError(res);
                                JSONArray array = new JSONArray(res);
                                if (array != null) {
                                    Gson gson = new Gson();
                                    list = new ArrayList<ContentModel>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.optJSONObject(i);
                                        if (obj != null) {
                                            ContentModel entry = gson.fromJson(obj.toString(), ContentModel.class);
                                            list.add(entry);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return Observable.from(list);
                    }
                })
                // 根据Id 去获取所有的主题新闻内容，以及数据相关数据信息
                .map(new Func1<ContentModel, ContentModeInfo>() {
                    @Override
                    public ContentModeInfo call(ContentModel ds) {
                        ContentModeInfo entry = null;
                        if (ds == null) {
                            return null;
                        } else {
                            entry = activityCameApi.getSysnicContentInfo(ds.getId());
                            //关注用户,需要获取关注状态
                            Account user = CoreApp.getInstance().getUser_2();
                            if (user != null && user.getUser() != null) {
                                if (entry.getAuthor_id() != user.getUser().getId()) {
                                    int res = activityCameApi.isAttentionOther(entry.getAuthor_id());
                                    entry.setAttion(res == 1 ? true : false);
                                } else {
                                    entry.setAttion(true);
                                }
                            }
                        }
                        if (entry != null) {
                            map.put(entry.getId(), entry);
                        }
                        return entry;
                    }
                })
                        // 所有的主题新闻内容信息都获取后，将所有主题新闻的信息一一保存到列表中
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                        // 主题活动信息列表获取完毕后后回调
                .subscribe(new Observer<List<ContentModeInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<ContentModeInfo> data) {
                        // An empty batch leaves the adapter unchanged.
                        if (data == null || data.isEmpty()) {
                            // 没有获取到数据
                            if (isloadMore && mAdapter.getData().size() > 1) {
                                ToastUtils.toastMsgFunction(ActivityFullVideoActivity2.this, "已经到底了");
                            }
                        } else {
                            // 得到数据
                            Log.e(TAG, "onNext: isloadMore" + isloadMore);
                            if (isInsert) {
                                // 插入数据
                                mAdapter.insert(data);
                                isInsert = false;
                            } else  if (isloadMore) {
                                // 追加数据
                                mAdapter.update(data, true);
                                isloadMore = false;
                            } else {
                                // 直接更新数据
                                mAdapter.update(data, false);
                                mRecyclerView.scrollToPosition(getPlayPos(data));
                            }
                        }
                    }
                });
    }

    /**
     * Returns the index of actId in data, or 0 when there is a single item or no match; example:
     * ids 5, 9, 7 with actId 9 give 1. It also stores the index in nPagePosition so onInitComplete
     * plays that page.
     */
    public int getPlayPos(List<ContentModeInfo> data) {
        int pos = 0;
        try {
            if (data.size() > 1) {
                for (int i = 0; i < data.size(); i++) {
                    ContentModeInfo info = data.get(i);
                    if (info != null && info.getId()==(actId)) {
                        pos = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        nPagePosition = pos;
        return pos;
    }

    /**
     * Copies one item into the activity's shared fields and header views; every later action reads
     * these fields, so it must run before them on each page change. A null item only shows a toast
     * and leaves the previous values; exceptions are printed.
     */
    public void initParams(ContentModeInfo contentModel) {
        try {
            if (contentModel != null) {
                this.modeInfo = contentModel;
                mIsfavorty = contentModel.isHas_favorite();
                mIsPraise = contentModel.isHas_like();
                isAttend=contentModel.isAttion();
                // The follow button is hidden for followed authors and shown for the others.
                if (isAttend) {
                    mAttionBtn.setVisibility(View.GONE);
                } else {
                    mAttionBtn.setVisibility(View.VISIBLE);
                }
                if(!TextUtils.isEmpty(contentModel.getGeo_address())){
                    addressTxt.setVisibility(View.VISIBLE);
                    addressTxt.setText("\b"+contentModel.getGeo_address());
                }else {
                    addressTxt.setVisibility(View.GONE);
                }
                actId = contentModel.getId();
                // An audit mode of 1 switches comments to review mode; any other value publishes
                // them directly.
                isOpenCommmendMode = contentModel.getComment_audit_mode()==1?true:false;
                acver_id = contentModel.getAuthor_id();
                // Run after acver_id is set, because the more button's visibility depends on the
                // new author.
                setMoreDialog(acver_id);
                mfavortyNumber = contentModel.getFavorite_count();
                mCommendNumber = contentModel.getComment_count();
                mShareNumber = contentModel.getShare_count();
                mPraiseNuber = contentModel.getLike_count();
                commendNumberTxt.setText(StringUtil.getNumKString(mCommendNumber));
                checkFavNumber.setText(StringUtil.getNumKString(mfavortyNumber));
                shareNumberTxt.setText(StringUtil.getNumKString(mShareNumber));
                checkPraiseNumber.setText(StringUtil.getNumKString(mPraiseNuber));
                Util.LoadImageErrorUrl(useLogo, contentModel.getAuthor_avatar_url(), null, R.drawable.user_default_commend);
                userNameTx.setText(contentModel.getAuthor_nickname());
                describrTx.setText(contentModel.getTitle());
                // Items without versions get an empty URL, which onStartPlay rejects with a toast.
                if (contentModel.getVersions() != null) {
                    videoUrl = contentModel.getVersions().getUrl();
                } else {
                    videoUrl = "";
                }
                preContentId = contentModel.getPre_content_id();
                nextContnetId = contentModel.getNext_content_id();
                checkFavNumber.setChecked(contentModel.isHas_favorite());
                checkPraiseNumber.setChecked(contentModel.isHas_like());
            } else {
                //没有获取到内容信息时提示用户
                ToastUtils.toastMsgFunction(context, "获取视频地址失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the overlay views and wires their clicks to onClick, then attaches MyAdapter with a
     * vertical ViewPagerLayoutManager that calls loadRefresh and loadMore on this activity.
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);

        commendNumberTxt = (TextView) findViewById(R.id.act_commend_num_txt);
        shareNumberTxt = (TextView) findViewById(R.id.act_share_num_txt);

        checkPraiseNumber = (CheckBox) findViewById(R.id.act_praise_number_tx);
        userNameTx = (TextView) findViewById(R.id.act_user_name);
        describrTx = (TextView) findViewById(R.id.act_des_txt);
        useLogo = (CircleButton) findViewById(R.id.act_user_image);
        checkFavNumber = (CheckBox) findViewById(R.id.act_fav_num_txt);
        textWriteCommend = (TextView) findViewById(R.id.text_write_commend);
        //event
        textWriteCommend.setOnClickListener(this);
        favoryBtn = findViewById(R.id.act_item_fav);
        favoryBtn.setOnClickListener(this);
        commendNumberTxt.setOnClickListener(this);
        shareNumberTxt.setOnClickListener(this);
        praiseBtn = (RelativeLayout) findViewById(R.id.act_praise_btn);
        praiseBtn.setOnClickListener(this);
        animalPrsBtn = (ImageView) findViewById(R.id.act_animal_btn);
        addressTxt = (TextView) findViewById(R.id.txt_local_txt);
        userNameTx = (TextView) findViewById(R.id.act_user_name);
        describrTx = (TextView) findViewById(R.id.act_des_txt);
        mVideoBar = (ProgressBar) findViewById(R.id.video_length_bar);
        playBtn = findViewById(R.id.act_play_btn);
        backBtn = findViewById(R.id.act_back_btn);
        backBtn.setOnClickListener(this);
        mAttionBtn = (ImageView) findViewById(R.id.act_user_attion);
        mAttionBtn.setOnClickListener(this);
        moreDialogBtn = findViewById(R.id.act_btn_more_dialog);
        moreDialogBtn.setOnClickListener(this);


        mLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);

        mAdapter = new MyAdapter(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager.setLoadingDataListener(this);
    }

    private void initListener() {
        // y adds up dy over consecutive top over-scroll reports and is reset by each init, release
        // or selection, so only one continuous drag can reach the close threshold.
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            int y = 0;
            boolean isflag = false;

            @Override
            public void onInitComplete() {
                Log.e(TAG, "onInitComplete nPagePosition===" + nPagePosition);
                isflag = true;
                // Plays the page chosen by getPlayPos, not always the first one.
                playVideo(nPagePosition);//视频播放
                y = 0;
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "释放位置:" + position + " 下一页:" + isNext);
                // The index is the attached child index, not the adapter position: moving to the
                // next page stops the first attached child, moving back stops the second.
                int index = 0;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                releaseVideo(index);
                y = 0;
            }

            @Override
            public void onPageSelected(int position, boolean isTop, boolean isBottom) {
                Log.e(TAG, "选中位置:" + position + "是否是滑动到底部:" + isBottom);
                nPagePosition = position;
                playVideo(position);
                y = 0;
            }

            @Override
            public void onTopScrollFinish(int dy) {
                Log.e(TAG, "onTopScrollFinish: " + dy);
                y += dy;
                // Example with a 384 px threshold: three reports of -150 give |y| = 450, so the
                // screen closes and y starts over.
                if (Math.abs(y) > topRengleHeigth) { // 向下滑动 并直超过某一距离
                    y = 0;
                    scrollLeftToRight();
                }
            }
        });
    }

    /**
     * onDown records a start x, and a nonzero downX marks a gesture in progress. onScroll fires
     * once the step and the total move are both more horizontal than vertical and the total
     * horizontal distance reaches leftRengleWidth; a leftward swipe opens the author home page, a
     * rightward one closes the screen. Resetting downX makes each drag fire once.
     */
    public void checkGestureDetector() {
        mGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            private int downX = 0;

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only clears the flag; the video itself is paused by the video view's click
                // listener.
                if (isPlaying) {
                    isPlaying = false;
                }
                downX = 0;
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                boolean consumed = false;
                if (downX != 0 && Math.abs(distanceX) >= Math.abs(distanceY)) { // 横向滑动
                    if (Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
                        // Example: with a 1080 px screen, a drag from x 900 to x 300 covers 600 px
                        // ≥ 540 and moves left, so the author home page opens.
                        if (Math.abs(e1.getX() - e2.getX()) >= leftRengleWidth) {
                            if (e1.getX() > e2.getX()) {
                                Log.e("onScroll: ", "向左滑动");
                                scrollRightToLeft();
                            } else {
                                Log.e("onScroll: ", "向右滑动");
                                scrollLeftToRight();
                            }
                            downX = 0;
                            consumed = true;
                        }
                    } else {
                        downX = 0;
                    }
                } else {
                    downX = 0;
                }
                return consumed;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                downX = 0;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                downX = 0;
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                downX = (int) e.getX();
                return false;
            }
        });
    }

    private void scrollLeftToRight() {
        finish();
    }

    /**
     * The guard stops repeated swipes from opening several author pages; onResume clears it, so a
     * later swipe can open one again.
     */
    private void scrollRightToLeft() {
        // 从右边划屏到左边，进入作者主页
        if (!isgoPersonHome) {
            IntentUtil.gotoPersonHomeAct(context, acver_id);
            isgoPersonHome=true;
        }
    }

    @Override
    public void loadRefresh() {

    }

    /**
     * Requests server page nPagePosition / 10 + 2; for example the last page at position 9 asks
     * for page 2 and at position 19 for page 3.
     */
    @Override
    public void loadMore() {
        if (!isloadMore && activityGridManager != null) {
            activityGridManager.start(true, false, nPagePosition / 10 + 2);
            isloadMore = true;
            Log.e("loadMore: ", "触发加载更多。" + (nPagePosition / 10 + 2));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * The detector sees every event before the child views; when it reports a swipe as consumed,
     * that event does not reach the RecyclerView or the buttons.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector.onTouchEvent(ev))
            return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void addVideoPlayerToContainer(VideoAdwarePlayView videoPlayer) {
        if (fullScreenLayout != null) {
            fullScreenLayout.addView(videoPlayer);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == textWriteCommend) {
            if (dialog != null) {
                // -1 is passed where onCall passes the reply id, so this dialog writes a comment
                // on the item rather than a reply.
                dialog.initData(actId, -1, new OnCommendDialoglister() {
                    @Override
                    public boolean onParams(long id, long resf_id, String content) {
                        // Empty text is rejected before the login check.
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.toastMsgFunction(context, "评论内容不能为空");
                        } else {
                            if (mloginCheck.checkLogin()) {
                                activityCameApi.pubCommend(id, resf_id, content, new DataRequest.DataCallback() {
                                    @Override
                                    public void onSuccess(boolean isAppend, Object data) {
                                        dialog.closeDialog();
                                        // In audit mode no update intent is posted, so the shown
                                        // count stays unchanged.
                                        if (isOpenCommmendMode) {
                                            ToastUtils.toastCommendWaitExmainFunction(context);
                                        } else {
                                            //评论广播
                                            RxBus.getInstance().post(new Intent("com.norrenia.lscms.radio.PAIKE_COMMEMND_UPDATE"));
                                            ToastUtils.toastMsgFunction(context, "发表评论成功");
                                        }
                                    }

                                    @Override
                                    public void onFail(ApiException e) {
                                        e.printStackTrace();
                                        ToastUtils.toastMsgFunction(context, JsonCreater.getErrorMsgFromApi(e.toString()));
                                    }
                                });
                            }
                        }
                        // Returns false in every case.
                        return false;
                    }
                });
                dialog.show(commendNumberTxt);
            }
        }
        if (v == favoryBtn) {
            onFavorityBtn();
        } else if (v == playBtn) {
            // 播放按钮的点击由 playVideo 中设置的监听处理
        } else if (v == commendNumberTxt) {
            pop.initData(actId, isOpenCommmendMode);
            pop.showPopup(rootView);
        } else if (v == shareNumberTxt) {
            ShareContent shareContent = new ShareContent();
            shareNewUiWnd(shareContent);
        } else if (v == praiseBtn) {
            onPraiseBtn();
        } else if (v == backBtn) {
            finish();
        } else if (v == mAttionBtn) {
            addFollowMe(acver_id, isAttend);
        } else if (v == moreDialogBtn) {
            //显示更多操作
            if (mloginCheck.checkLogin() && modeInfo != null) {
                // The popup and its report model are built from the item shown at the tap, and
                // built again when the shown item has changed.
                if (blackNumSharePopupWindow == null || blackNumReportId != modeInfo.getId()) {
                    ReportModel reportModel = new ReportModel(ReportType.paike_content, modeInfo.getId(), modeInfo.getTitle());
                    blackNumReportId = modeInfo.getId();
                    blackNumSharePopupWindow = new BlackNumSharePopupWindow(this, reportModel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.share_qq) {
                                // Each share button passes a fresh ShareContent, which
                                // onSharePlatfrom fills from the current item.
                                onSharePlatfrom(SharePlatform.QQ, new ShareContent());
                            } else if (v.getId() == R.id.share_wb) {
                                onSharePlatfrom(SharePlatform.WeiBo, new ShareContent());
                            } else if (v.getId() == R.id.share_wx) {
                                onSharePlatfrom(SharePlatform.Wechat, new ShareContent());
                            } else if (v.getId() == R.id.share_wxfriends) {
                                onSharePlatfrom(SharePlatform.Wechat_FRIENDS, new ShareContent());
                            } else if (v.getId() == R.id.text_attention) { //关注
                                addFollowMe(acver_id, isAttend);
                            } else if (v.getId() == R.id.text_black_num) { //拉入黑名单
                                // The confirm dialog is built once; its listener reads acver_id at
                                // click time, so it blocks the author shown when the dialog is
                                // confirmed, even if it was created on an earlier item.
                                if (confirmBlackNumDialog == null) {
                                    confirmBlackNumDialog = new ConfirmBlackNumDialog(ActivityFullVideoActivity2.this);
                                    confirmBlackNumDialog.setOnclickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activityCameApi.addToBlackList(acver_id, new IHttpResponseListener() {
                                                @Override
                                                public void onComplete(Object tag, String response) {
                                                    ToastUtils.toastMsgFunction(ActivityFullVideoActivity2.this, "拉入黑名单成功");
                                                    RxBus.getInstance().post(new Intent("com.norrenia.core.common.user.blackNum"));
                                                    RxBus.getInstance().post(new SendBlackNum(acver_id));
                                                }

                                                @Override
                                                public void onError(Object tag, ApiException e) {
                                                    if (e != null) {
                                                        ToastUtils.toastApiexceFunction(ActivityFullVideoActivity2.this, e);
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                                confirmBlackNumDialog.show();
                            }
                        }
                    });
                }
                // The follow state is pushed on every show because the popup may be reused across
                // follow changes.
                blackNumSharePopupWindow.setAttention(isAttend);
                blackNumSharePopupWindow.show(rootView);
            }

        }
    }

    /**
     * Sends the current follow state as 1 or 0 and, on success, shows the opposite state; example:
     * for an author not yet followed, 0 is sent, and success hides the button and sets isAttend
     * true. A false result changes nothing, and failures show the API error.
     */
    public void addFollowMe(long useId, boolean isAttion) {
        if (mloginCheck.checkLogin()) {
            int fouc = isAttion ? 1 : 0;
            activityCameApi.attentionAuthor(useId, fouc, new DataRequest.DataCallback() {
                @Override
                public void onSuccess(boolean isAppend, Object data) {
                    Boolean isSucess = (Boolean) data;
                    if (isSucess) {
                        RxBus.getInstance().post(new Intent("com.norrenia.lscms.app.util.IntentConstants_UPDTA_ATTEION"));
                        if (fouc != 1) {
                            RXBusUtil.sendConcernChangeMessage(true, 1);
                            mAttionBtn.setVisibility(View.GONE);
                            setAttend(true);
                        } else {
                            RXBusUtil.sendConcernChangeMessage(false, 1);
                            mAttionBtn.setVisibility(View.VISIBLE);
                            setAttend(false);
                        }
                    }
                }

                @Override
                public void onFail(ApiException e) {
                    e.printStackTrace();
                    ToastUtils.toastApiexceFunction(ActivityFullVideoActivity2.this.context, e);
                }
            });
        }
    }

    private void setAttend(boolean attend) {
        isAttend = attend;
    }
    /**
     * Needs a non-empty videoUrl, otherwise it only shows a toast. It attaches videoPlayer to the
     * container and starts it with a network check, whose failure shows the play button again;
     * isPlaying turns true once the player reports prepared.
     */
    public void onStartPlay(FrameLayout container) {
        if (videoUrl != null && !TextUtils.isEmpty(videoUrl)) {
            try {
                addVideoPlayToFullContainer(container);
                videoPlayer.start(videoUrl, true, new NetChecker.CheckCallBack() {
                    @Override
                    public void callBack(boolean isCouldPlay, Object tag) {
                        if (!isCouldPlay) {
                            //不能播放时显示播放按钮
                            playBtn.setVisibility(View.VISIBLE);
                        }
                    }
                });
                videoPlayer.setShowContoller(false);
                videoPlayer.setPreparedListener(new VideoAdwarePlayView.OnPreparedListener() {
                    @Override
                    public void preparedlistener(IMediaPlayer mp) {
                        long duration = videoPlayer.getVideoDuration();
                        isPlaying = true;
                    }
                });
                // Hidden right after the start call; the network-check callback may show it again.
                playBtn.setVisibility(View.GONE);
            } catch (Exception e) {
                isPlaying = false;
                e.printStackTrace();
            }
        } else {
            ToastUtils.toastMsgFunction(context, "视频源不存在");
        }
    }

    /**
     * Stops first, then detaches the player from whatever parent it has.
     */
    public void onStopPlay() {
        if (videoPlayer != null) {
            videoPlayer.stop();
            removeVideoPlayer();
        }
    }

    /**
     * Puts the player at index 0, under the container's other children, unless the first child is
     * already a VideoAdwarePlayView, so repeated calls do not stack copies; a player still
     * attached elsewhere must be removed first, since a view can have only one parent.
     */
    public void addVideoPlayToFullContainer(FrameLayout container) {
        if (container != null) {
            if (container.getChildAt(0) == null) {
                container.addView(videoPlayer, 0);
            } else if (!(container.getChildAt(0) instanceof VideoAdwarePlayView)) {
                container.addView(videoPlayer, 0);
            }
        }
    }


    private void removeVideoPlayer() {
        if (videoPlayer != null) {
            ViewGroup view = (ViewGroup) (videoPlayer.getParent());
            if (view != null) {
                view.removeView(videoPlayer);
            }
        }
    }

    /**
     * Asks the server for the opposite of the current state, captured before the request; example:
     * not favorited, so true is sent, and on success mIsfavorty becomes true and setFavStatus adds
     * one.
     */
    public void onFavorityBtn() {
        if (mloginCheck.checkLogin()) {
            boolean isFav = mIsfavorty;
            activityCameApi.farityToptic(actId, !isFav, new DataRequest.DataCallback() {
                @Override
                public void onSuccess(boolean isAppend, Object data) {
                    Boolean isSucess = (Boolean) data;
                    if (isSucess) {
                        mIsfavorty = !mIsfavorty;
                        setFavStatus(favorityImgBtn, !isFav ? true : false, true);
                    }
                }

                @Override
                public void onFail(ApiException e) {
                    e.printStackTrace();
                    ToastUtils.toastMsgFunction(context, JsonCreater.getErrorMsgFromApi(e.toString()));
                }
            });
        }
    }

    /***赞操作***/
    public void onPraiseBtn() {
        // Unlike onFavorityBtn, the current like flag itself is sent; on success the flag is
        // flipped and setPraiseStatus adjusts count, animation and adapter item.
        if (mloginCheck.checkLogin()) {
            boolean isPraise = mIsPraise;
            activityCameApi.onPraiseStatus(actId, mIsPraise, new DataRequest.DataCallback() {
                @Override
                public void onSuccess(boolean isAppend, Object data) {
                    Boolean isSucess = (Boolean) data;
                    if (isSucess) {
                        mIsPraise = !mIsPraise;
                        setPraiseStatus(praiseBtn, mIsPraise, true);
                    }
                }

                @Override
                public void onFail(ApiException e) {
                    e.printStackTrace();
                    ToastUtils.toastApiexceFunction(context, e);
                }
            });
        }
    }

    /**
     * Liking adds one; unliking subtracts one without going below zero, so 5 becomes 4 and 0 stays
     * 0. Both paths play the same animation with a different image.
     */
    public void setPraiseStatus(RelativeLayout image, boolean flag, boolean isShowMsg) {
        String msg = "点赞成功";
        if (flag) {
            mPraiseNuber += 1;
            if (animalPrsBtn != null) {
                animalPrsBtn.setVisibility(View.VISIBLE);
                animalPrsBtn.startAnimation(animation);
                animalPrsBtn.setImageResource(R.drawable.act_info_praise_add);
            }
        } else {
            mPraiseNuber = mPraiseNuber > 1 ? (mPraiseNuber - 1) : 0;
            if (animalPrsBtn != null) {
                animalPrsBtn.setVisibility(View.VISIBLE);
                animalPrsBtn.startAnimation(animation);
                animalPrsBtn.setImageResource(R.drawable.act_info_praise_plus);
            }
            msg = "已取消点赞";
        }
        checkPraiseNumber.setChecked(flag);
        checkPraiseNumber.setText(StringUtil.getNumKString(mPraiseNuber));
        if (isShowMsg) {
            // The animation image is hidden again 50 ms later; the toast and relation-update
            // intent are sent only when isShowMsg is true.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (animalPrsBtn != null) {
                        animalPrsBtn.setVisibility(View.GONE);
                    }
                }
            }, 50);
            ToastUtils.toastMsgFunction(context, msg);
            RxBus.getInstance().post(new Intent("com.norrenia.core.common.uset.raltion"));
        }
        // setItemPraise stores the current like state, so paging back to this item shows it.
        mAdapter.setItemPraise(actId,mPraiseNuber);
    }

    /**
     * Same counter rule as setPraiseStatus: favoriting adds one, unfavoriting subtracts one with a
     * floor of zero, so 3 becomes 2 and 0 stays 0.
     */
    public void setFavStatus(RelativeLayout image, boolean flag, boolean isShowMsg) {
        String msg = "收藏成功";
        if (flag) {
            mfavortyNumber += 1;
        } else {
            mfavortyNumber = mfavortyNumber > 0 ? (mfavortyNumber - 1) : 0;
            msg = "已取消收藏";
        }
        checkFavNumber.setChecked(flag);
        checkFavNumber.setText(StringUtil.getNumKString(mfavortyNumber));
        if (isShowMsg) {
            ToastUtils.toastMsgFunction(context, msg);
            RxBus.getInstance().post(new Intent("com.norrenia.core.common.uset.raltion"));
        }
        // Writes both the flag and the count into the adapter item, so paging back to it shows
        // them.
        mAdapter.setItemFavority(actId,flag,mfavortyNumber);
    }

    /***分享***/
    public void shareNewUiWnd(ShareContent shareContent) {
        if (shareNewPopupwindow == null) {
            shareNewPopupwindow = new LiveServiceSharePopupwindow(context, shareContent);
            shareNewPopupwindow.setShareItemClickListener2(new LiveServiceSharePopupwindow.OnShareItemClickListener2() {

                @Override
                public void onShareItemClick(SharePlatform platform, ShareContent shareContent) {
                    if (platform == SharePlatform.QQ) {
                        onSharePlatfrom(SharePlatform.QQ, shareContent);
                    } else if (platform == SharePlatform.WeiBo) {
                        onSharePlatfrom(SharePlatform.WeiBo, shareContent);
                    } else if (platform == SharePlatform.Wechat) {
                        onSharePlatfrom(SharePlatform.Wechat, shareContent);
                    } else if (platform == SharePlatform.Wechat_FRIENDS) {
                        onSharePlatfrom(SharePlatform.Wechat_FRIENDS, shareContent);
                    }
                }
            });
        } else {
            shareNewPopupwindow.setShareContent(shareContent);
        }
        shareNewPopupwindow.show(rootView);
    }


    /**
     * Fills the given content as a web-page share: the description comes from the title view when
     * not blank, the title from modeInfo, and the URL is the configured share base followed by
     * actId in decimal.
     */
    public void onSharePlatfrom(SharePlatform platform, ShareContent content) {
        content.type = ShareContent.UrlType.WebPage;
        String dic = describrTx.getText().toString().trim();
        if (!TextUtils.isEmpty(dic)) {
            content.disc = dic;
        }
        if (modeInfo != null) {
            content.title = modeInfo.getTitle();
        }
        content.url = CoreApp.getInstance().getPaikeShareUrl() + actId; //拍客配置项
        AbsShare share = ShareFactory.createShare(context, platform);
        share.share(content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commendUpdateSubscription != null)
            commendUpdateSubscription.unsubscribe();
        if (shareSubscription != null)
            shareSubscription.unsubscribe();
        releaseVideo(0);
        releaseVideo(1);
    }

    private void stopAllPlay(){
        releaseVideo(0);
        releaseVideo(1);
    }

    /**
     * Expects position to be a valid index into the adapter list. initParams runs first so every
     * action and the load-more check see the new item. The attached child at index 0 is taken as
     * the page to play, and the play button and video taps are rewired to that page's player each
     * time.
     */
    private void playVideo(int position) {
        ContentModeInfo info = mAdapter.getData().get(position);
        if (info != null) {
            //初始化所有的参数
            initParams(info);
            // Reaching the last page of a list longer than one item asks for the next server page.
            if (position==mAdapter.getData().size()-1&&mAdapter.getData().size()>1){
                mLayoutManager.getLoadingDataListener().loadMore();
            }
            if (info.getVersions() != null) {
                videoUrl = info.getVersions().getUrl();
                View itemView = mRecyclerView.getChildAt(0);
                FullIjkVideoPlayer videoView =(FullIjkVideoPlayer) itemView.findViewById(R.id.video_view);
                fullIjkVideoPlayer =videoView;
                Log.d(TAG, " 我是：：：position "+position);
                ImageView view1 =(ImageView) itemView.findViewById(R.id.img_thumb);
                // Bound items get a listener that pauses at the first rendered frame; for the
                // selected page it is set anew to one that hides the play button and turns looping
                // on.
                videoView.setOnInfoListener(new FullIjkVideoPlayer.OnInfoListener() {
                    @Override
                    public void onInfo(IMediaPlayer mediaPlayer, int what, int extra) {
                        playBtn.setVisibility(View.GONE);
                        mediaPlayer.setLooping(true);
                        playBtn.animate().alpha(0).start();
                    }
                });
                videoView.start();
                // Toggles the selected page's player and keeps the activity's isPlaying flag in
                // step.
                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoView.isPlaying()) {
                            playBtn.setVisibility(View.VISIBLE);
                            playBtn.animate().alpha(1).start();
                            videoView.pause();
                            isPlaying = false;
                        } else {
                            playBtn.setVisibility(View.GONE);
                            playBtn.animate().alpha(0).start();
                            videoView.start();
                            isPlaying = true;
                        }
                    }
                });
                videoView.setOnClickListener(new View.OnClickListener() {
                    // This isPlaying belongs to the listener, so taps on the video never change
                    // the activity's flag.
                    boolean isPlaying = true;

                    @Override
                    public void onClick(View v) {
                        if (videoView.isPlaying()) {
                            playBtn.setVisibility(View.VISIBLE);
                            playBtn.animate().alpha(1).start();
                            videoView.pause();
                            isPlaying = false;
                        } else {
                            playBtn.setVisibility(View.GONE);
                            playBtn.animate().alpha(0).start();
                            videoView.start();
                            isPlaying = true;
                        }
                    }
                });

            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Lets a swipe open the author page again after returning from it.
        isgoPersonHome=false;
        // Restarts only if onPause saved that the video was playing; reading the flag also clears
        // it, so it applies to a single resume.
        if (getResumePlayerStatus() && fullIjkVideoPlayer != null) {
            fullIjkVideoPlayer.start();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Old state is cleared first, so a video that was already paused is not restarted on
        // resume; the state is saved before pausing because saveVideoPlayStatus reads isPlaying().
        clearVideoPlayStatus();
        if (fullIjkVideoPlayer != null && fullIjkVideoPlayer.isPlaying()) {
            saveVideoPlayStatus();
            fullIjkVideoPlayer.pause();
        }
    }

    private boolean getResumePlayerStatus() {
        // The preference file name and the key are both "Video_play_" plus this class name; the
        // value is read once and the file is emptied.
        String key = "Video_play_" + this.getClass().getName();
        SharedPreferences sp = getSharedPreferences(key, 0);
        boolean isPaly = sp.getBoolean(key, false);
        sp.edit().clear().commit();
        return isPaly;
    }

    private void saveVideoPlayStatus() {
        String key = "Video_play_" + this.getClass().getName();
        SharedPreferences sp = getSharedPreferences(key, 0);
        sp.edit().putBoolean(key, fullIjkVideoPlayer.isPlaying()).commit();
    }

    private void clearVideoPlayStatus() {
        String key = "Video_play_" + this.getClass().getName();
        SharedPreferences sp = getSharedPreferences(key, 0);
        sp.edit().clear().commit();
    }
    //停止指定位置的视频并显示缩略图
    private void releaseVideo(int index) {
        View itemView = mRecyclerView.getChildAt(index);
        if (itemView != null) {
            FullIjkVideoPlayer videoView =(FullIjkVideoPlayer) itemView.findViewById(R.id.video_view);
            ImageView imgThumb = (ImageView) itemView.findViewById(R.id.img_thumb);
            videoView.stop();
            imgThumb.setVisibility(View.VISIBLE);
            imgThumb.animate().alpha(1).start();
        }
    }

    /**
     * type 1 opens the input dialog as a reply to replayId; type 3 opens the comment menu, whose
     * copy action copies title and whose report action reports replayId; any other type closes the
     * dialog and hides the play button.
     */
    @Override
    public void onCall(int type, long actvivId,long replayId, long sumReplynumber, String title, final OnCommendDialoglister commendDialoglister) {
        //点击回复别人的回复内容进行回复
        //弹出输入框提示用户输入相关回复内容
        if (type == 1) {
            if (dialog != null) {
                dialog.initData(actvivId, replayId, commendDialoglister);
                dialog.show(commendNumberTxt);
            }
        } else if (type == 3) {
            if (commendOperPopupwindow != null) {
                final ShareContent shareContent = new ShareContent();
                shareContent.setId(replayId);
                shareContent.setTitle(title);
                commendOperPopupwindow.setShareContent(shareContent);
                commendOperPopupwindow.setOnReportItemClickListener2(new CommendOperPopupwindow.OnBottomItemClickListener2() {
                    @Override
                    public void onReportItemClick(View v) {
                        try{
                            GoReportActivity.start(context, ReportType.paike_comment, replayId,title);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCopyItemClick(View v) {
                        ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        myClipboard.setText(shareContent.getTitle());
                        ToastUtils.toastMsgFunction(context, "已复制");
                    }
                });
                commendOperPopupwindow.show(rootView);
            }
        } else {
            if (dialog != null) {
                dialog.closeDialog();
            }
            // Only the flag and the button change here; the player itself is not restarted.
            if (!isPlaying) {
                isPlaying = true;
                playBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCall(int type, long actvivId, CommendEntry entry, OnCommendDialoglister onCommendDialoglister) {
        //主评论点击更多，弹出当前回复脚本更多回复
        if (type == 2) {
            if (commendChildPop != null) {
                commendChildPop.initData(actvivId, entry, isOpenCommmendMode);
                commendChildPop.show(rootView);
            }
        }
    }
    /**
     * Wraps the base adapter's list of items, one full-screen page each; the setItem methods
     * change the first entry whose id matches and leave the list unchanged when none matches, so
     * that a later initParams on that entry shows the new values.
     */
    class MyAdapter extends BaseRecyclerViewDataAdapter<ContentModeInfo> {
        protected Context context;

        public void setItemFavority(long id,boolean isFav,long number) {
            if (list != null && !list.isEmpty()) {
                for (ContentModeInfo entry : list) {
                    if (entry.getId()==id) {
                        entry.setHas_favorite(isFav);
                        entry.setFavorite_count(number);
                        break;
                    }
                }
            }
        }

        public void setItemCommend(long tid,long number) {
            if (list != null && !list.isEmpty()) {
                for (ContentModeInfo entry : list) {
                    if (entry.getId()==tid) {
                        entry.setComment_count(number);
                        break;
                    }
                }
            }
        }

        public void setItemShared(long tid,long number) {
            if (list != null && !list.isEmpty()) {
                for (ContentModeInfo entry : list) {
                    if (entry.getId()==tid) {
                        entry.setShare_count(number);
                        break;
                    }
                }
            }
        }
        public void setItemPraise(long tid,long number) {
            if (list != null && !list.isEmpty()) {
                for (ContentModeInfo entry : list) {
                    if (entry.getId()==tid) {
                        entry.setLike_count(number);
                        // Takes the like flag from the activity's mIsPraise rather than from a
                        // parameter, so it is right only after onPraiseBtn has flipped that flag.
                        entry.setHas_like(mIsPraise);
                        break;
                    }
                }
            }
        }

        @Override
        public void update(List<ContentModeInfo> data, boolean isAdd) {
            // An empty or null batch is ignored, so an empty server page never clears the list;
            // appending with no list yet falls back to replacing.
            if (data != null && data.size() > 0) {
                if (isAdd && list != null) {
                    int index = this.list.size();
                    this.list.addAll(data);
                    // Appending notifies the new range as inserted.
                    this.notifyItemRangeInserted(index, data.size());
                } else {
                    this.list = data;
                    this.notifyDataSetChanged();
                }
            }
        }

        /**
         * Prepends the batch, so every existing item's index grows by data.size().
         */
        public void insert(List<ContentModeInfo> data) {
            if (data != null && data.size() > 0) {
                this.list.addAll(0, data);
                this.notifyItemRangeInserted(0, data.size());
            }
        }

        public MyAdapter(Context c) {
            this.context = c;
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_view_pager, viewGroup, false);
            BaseRecyclerViewHolder viewHolder = new BaseRecyclerViewHolder(view, viewType);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
            Log.e(TAG, "onBindViewHolder: " + position + "  " + holder.getAdapterPosition());
            ContentModeInfo contentModel = list.get(position);
            FullIjkVideoPlayer videoView =(FullIjkVideoPlayer) holder.getView(R.id.video_view);
            if (contentModel.getVersions() != null) {
                videoView.setUri(contentModel.getVersions().getUrl());
            }
            videoView.setOnInfoListener(new FullIjkVideoPlayer.OnInfoListener() {
                @Override
                public void onInfo(IMediaPlayer mediaPlayer, int what, int extra) {
                    switch ( what ) {
                        case  IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            Log.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                            mediaPlayer.pause();
                            break;
                        default:
                            break;
                    }
                }
                
            });
        }
    }

}
