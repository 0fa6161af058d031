/*
 * Plays one short video full screen and lets the viewer move to neighbouring items, comment,
 * praise, favorite, share, follow the author or block them. onCreate reads the item id from the
 * intent, sets up the views, popups and gesture detector, then calls getContentInfo. That method
 * loads the item and the follow state on an io thread, and on the main thread copies the counts,
 * author data, neighbour ids and video url into fields before onStartPlay attaches the inherited
 * player and starts it. Horizontal flings stop playback and reload through the same path, and
 * vertical flings open comments or close the screen. Displayed counts live in long fields that
 * change locally after each successful request.
 */
package com.norrenia.procamera.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.norrenia.core.CoreApp;
import com.norrenia.core.common.Util.JsonCreater;
import com.norrenia.core.common.Util.SystemBarTintManager;
import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.business.LocationManager;
import com.norrenia.core.common.business.OnLocationListener;
import com.norrenia.core.common.model.Account;
import com.norrenia.core.common.view.CircleButton;
import com.norrenia.core.exception.ApiException;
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
import com.norrenia.procamera.busniness.OnCommendDialoglister;
import com.norrenia.procamera.busniness.OnDialogCallBack;
import com.norrenia.procamera.fragment.CommendHeaderPopupwindow;
import com.norrenia.procamera.fragment.CommendPopupwindow;
import com.norrenia.procamera.model.CommendEntry;
import com.norrenia.procamera.model.ContentModeInfo;
import com.norrenia.procamera.model.SendBlackNum;
import com.norrenia.procamera.view.BlackNumSharePopupWindow;
import com.norrenia.procamera.view.CommendCustomDilog;
import com.norrenia.procamera.view.ConfirmBlackNumDialog;
import com.norrenia.report.activity.GoReportActivity;
import com.norrenia.report.business.ReportType;
import com.norrenia.report.model.ReportModel;
import com.norrenia.thirdloginandshare.share.AbsShare;
import com.norrenia.thirdloginandshare.share.ShareContent;
import com.norrenia.thirdloginandshare.share.ShareFactory;
import com.norrenia.thirdloginandshare.share.SharePlatform;
import com.norrenia.videoijkplayer.NetChecker;

import java.util.TimerTask;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Relies on the inherited videoPlayer field. Implements the comment dialog callback, the location
 * listener and a single click handler that tells the buttons apart by reference.
 */
public class ActivityFullVideoActivity extends AbsVideoScreenSwitchActivity implements OnDialogCallBack, OnLocationListener, View.OnClickListener {


    private FrameLayout fullScreenLayout;
    private Activity context;
    private View rootView;
    protected SystemBarTintManager systemBarTintManager;
    private int statusBarColor;
    /**
     * Id from the intent extra "id", or -1 when the extra is missing. It is used only for the
     * first load; contentId follows whichever item is loaded later.
     */
    private long actId;
    private ImageView favorityImgBtn;
    private TextView favNumberTtx;
    private View favoryBtn;
    private long mfavortyNumber;
    /**
     * True while playback is taken to be running. The prepared listener and the play button set
     * it; single taps, completion and start failures clear it. Tap-to-pause and the play button
     * each act only in one of its two states.
     */
    private boolean isPlaying = false;
    private ProgressBar mVideoBar;
    private ActivityCameApi activityCameApi;
    private View commendBnt;
    private CommendPopupwindow pop;
    private CommendHeaderPopupwindow commendChildPop;
    private ConfirmBlackNumDialog confirmBlackNumDialog;
    private TextView commendNumberTxt;
    private TextView shareNumberTxt;
    private TextView addressTxt;
    private TextView userNameTx;
    private TextView describrTx;


    private View shareBtn;
    private LiveServiceSharePopupwindow shareNewPopupwindow;
    private String ulr;
    private View playBtn;
    private View backBtn;
    private GestureDetector mGestureDetector;
    /**
     * Comment, share and praise counts as shown on screen. getContentInfo resets them and local
     * actions change them afterwards.
     */
    private long mCommendNumber;
    private long mShareNumber;

    private long mPraiseNuber;
    private CircleButton useLogo;
    private ImageView praiseBtn;
    private boolean mIsPraise = false;
    private ImageView animalPrsBtn;
    private Animation animation;
    private boolean isAttend = false;
    protected static final float FLIP_DISTANCE = 120;
    private IsLoginCheck mloginCheck;
    private int mScreenHeight;
    private int mScreenWidth;
    /**
     * Minimum horizontal fling travel in pixels, a third of the screen width. On a 1080 px wide
     * screen a swipe must move more than 360 px to change item.
     */
    private int leftRengleWidth;
    /**
     * Minimum vertical fling travel, a fifth of the screen height. On a 1920 px tall screen a
     * swipe must cover more than 384 px.
     */
    private int topRengleHeigth;
    private ImageView mAttionBtn;
    private CommendCustomDilog dialog;
    private CommendOperPopupwindow commendOperPopupwindow;
    /**
     * True when the loaded item's comment audit mode is 1. Both comment popups receive it.
     */
    private boolean isOpenCommmendMode = false;
    /**
     * Author of the loaded item. Used for follow and block requests and to hide the more menu on
     * the viewer's own items.
     */
    private long acver_id;
    private long contentId;
    /**
     * Neighbour ids taken from the loaded item. A value of 0 or -1 means there is no neighbour in
     * that direction.
     */
    private long nextContnetId;
    private long preContentId;
    /**
     * Set to an empty string when the item has no versions, which makes onStartPlay refuse to
     * play.
     */
    private String videoUrl;
    private View moreDialogBtn;
    private TextView praiseNumberTxt;
    /**
     * Last item loaded successfully. It stays null until the first load finishes, and the more
     * menu waits for it.
     */
    private ContentModeInfo modeInfo;
    private boolean mIsfavorty = false;
    private BlackNumSharePopupWindow blackNumSharePopupWindow;
    /**
     * Id of the item the cached more popup was built for. It is compared against modeInfo to
     * decide whether to rebuild the popup.
     */
    private long blackNumReportId;
    private Subscription commendUpdateSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.act_play_full_video, null);
        setContentView(rootView);
        // Without an intent, actId stays at its default of 0 and that id is requested.
        if (getIntent() != null) {
            actId = getIntent().getLongExtra("id", -1);
            contentId = actId;
            ulr = getIntent().getStringExtra("url");
        }
        mScreenWidth = Util.getScreenWidth(this);
        mScreenHeight = Util.getScreenHeight(this);
        // Fling thresholds are fixed once from the screen size at creation.
        leftRengleWidth = 1 * mScreenWidth / 3;
        topRengleHeigth = 1 * mScreenHeight / 5;
        context = this;
        activityCameApi = new ActivityCameApi(this);
        // The detector must exist before the first touch, because dispatchTouchEvent uses it for
        // every event.
        checkGestureDetector();
        mloginCheck = new IsLoginCheck(this);
        animation = AnimationUtils.loadAnimation(this, R.anim.act_info_praise_anim);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop = new CommendPopupwindow(this, this);
        commendChildPop = new CommendHeaderPopupwindow(this, this);
        // Location lookup starts here and is stopped in onDestroy. Results arrive in
        // onLocateSuccess.
        LocationManager.getInstance().locate(this);
        // Must run before getContentInfo and initAction, whose main-thread callbacks write into
        // these views.
        initView();
        dialog = new CommendCustomDilog(this);
        commendOperPopupwindow = new CommendOperPopupwindow(this);

        getContentInfo(actId);
        initAction();
    }

    private void initAction() {
        // Receives every Intent posted on the bus, and only the comment-update action raises the
        // counter. Because each load resets mCommendNumber, an update received after a switch
        // raises the newly loaded item's count.
        commendUpdateSubscription = RxBus.getInstance().toObserverable(Intent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                if (intent.getAction().equals("com.norrenia.lscms.radio.PAIKE_COMMEMND_UPDATE")) {
                    mCommendNumber++;
                    commendNumberTxt.setText(StringUtil.getNumKString(mCommendNumber));
                }
            }
        });
    }

    /**
     * Hides the more menu when the author is the logged-in user and shows it for anyone else's
     * item.
     */
    private void setMoreDialog(long id) {
        if (isSameId(id)) {
            moreDialogBtn.setVisibility(View.GONE);
        } else {
            moreDialogBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false when nobody is logged in, so the more menu then stays visible.
     */
    private boolean isSameId(long id) {
        if (CoreApp.getInstance().getUser_2() != null) {
            long userId = CoreApp.getInstance().getUser_2().getUser().getId();
            if (id == userId) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取视频信息
     */
    public void getContentInfo(long contentId) {
        // The item is fetched by a blocking call on an io thread; flatMap only wraps that result
        // in an Observable.
        Observable.just(Long.valueOf(contentId)).subscribeOn(Schedulers.io()).flatMap(new Func1<Long, Observable<ContentModeInfo>>() {
            @Override
            public Observable<ContentModeInfo> call(Long contentId) {
                ContentModeInfo entry = activityCameApi.getSysnicContentInfo(contentId);
                return Observable.just(entry);
            }
        }).map(new Func1<ContentModeInfo, ContentModeInfo>() {
            @Override
            public ContentModeInfo call(ContentModeInfo entry) {
                // A null item passes through unchanged, and the subscriber turns it into a failure
                // toast.
                if (entry == null)
                    return null;
                Account account = CoreApp.getInstance().getUser_2();
                // Follow state is resolved only for a logged-in user; otherwise the entry keeps
                // whatever value it came with.
                if (account != null && account.getUser() != null) {
                    if (entry.getAuthor_id() != account.getUser().getId()) {

                        // Another author's item needs one more blocking request, where a result of
                        // 1 means followed. The viewer's own item counts as followed, so the
                        // follow button stays hidden for it.
                        boolean isAttionOther = activityCameApi.isAttentionOther(entry.getAuthor_id()) == 1 ? true : false;
                        entry.setAttion(isAttionOther);
                    } else {
                        entry.setAttion(true);
                    }
                }

                return entry;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ContentModeInfo>() {
            @Override
            public void call(ContentModeInfo contentModel) {
                // Any exception while applying the result is printed and dropped, leaving the
                // views filled as far as they got.
                try {

                    if (contentModel != null) {
                        modeInfo = contentModel;
                        mIsfavorty = contentModel.isHas_favorite();
                        mIsPraise = contentModel.isHas_like();
                        isAttend = contentModel.isAttion();
                        // The follow button is hidden for a followed author and shown otherwise.
                        if (isAttend) {
                            mAttionBtn.setVisibility(View.GONE);
                        } else {
                            mAttionBtn.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(contentModel.getGeo_address())) {
                            // The address is replaced only when the item has one, so a location
                            // result already shown remains otherwise.
                            addressTxt.setText("\b" + contentModel.getGeo_address());
                        }
                        // Sharing, comments, favorite and praise use contentId.
                        ActivityFullVideoActivity.this.contentId = contentModel.getId();
                        isOpenCommmendMode = (contentModel.getComment_audit_mode() == 1 ? true : false);
                        acver_id = contentModel.getAuthor_id();
                        // Must run after acver_id is assigned, since it compares the new author
                        // with the logged-in user.
                        setMoreDialog(acver_id);
                        mfavortyNumber = contentModel.getFavorite_count();
                        mCommendNumber = contentModel.getComment_count();
                        mShareNumber = contentModel.getShare_count();
                        mPraiseNuber = contentModel.getLike_count();
                        commendNumberTxt.setText(StringUtil.getNumKString(mCommendNumber));
                        favNumberTtx.setText(StringUtil.getNumKString(mfavortyNumber));
                        shareNumberTxt.setText(StringUtil.getNumKString(mShareNumber));
                        praiseNumberTxt.setText(StringUtil.getNumKString(mPraiseNuber));
                        Util.LoadImageErrorUrl(useLogo, contentModel.getAuthor_avatar_url(), null, R.drawable.user_default_commend);
                        userNameTx.setText(contentModel.getAuthor_nickname());
                        describrTx.setText(contentModel.getTitle());
                        if (contentModel.getVersions() != null) {
                            videoUrl = contentModel.getVersions().getUrl();
                        } else {
                            videoUrl = "";
                        }
                        // These ids drive the next horizontal fling. They are replaced on every
                        // load, so each swipe moves one step from the item now shown.
                        preContentId = contentModel.getPre_content_id();
                        nextContnetId = contentModel.getNext_content_id();
                        if (contentModel.isHas_favorite()) {
                            favorityImgBtn.setImageResource(R.drawable.act_favorty_select);
                        } else {
                            favorityImgBtn.setImageResource(R.drawable.act_favorty_normal);
                        }
                        // Playback starts only after all fields are filled, because onStartPlay
                        // reads videoUrl.
                        onStartPlay();
                    } else {
                        ToastUtils.toastMsgFunction(context, "获取视频地址失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 初始化View
     */
    private void initView() {
        commendNumberTxt = (TextView) findViewById(R.id.act_commend_num_txt);
        shareNumberTxt = (TextView) findViewById(R.id.act_share_num_txt);
        praiseNumberTxt = (TextView) findViewById(R.id.act_praise_number_tx);
        favorityImgBtn = (ImageView) findViewById(R.id.bottom_favroty_btn);
        userNameTx = (TextView) findViewById(R.id.act_user_name);
        describrTx = (TextView) findViewById(R.id.act_des_txt);
        useLogo = (CircleButton) findViewById(R.id.act_user_image);
        favNumberTtx = (TextView) findViewById(R.id.act_fav_num_txt);
        favoryBtn = findViewById(R.id.act_item_fav);
        // Every clickable view registers this activity as its listener, and onClick compares the
        // clicked view against these fields.
        favoryBtn.setOnClickListener(this);
        commendBnt = findViewById(R.id.act_item_commend);
        commendBnt.setOnClickListener(this);
        shareBtn = findViewById(R.id.act_item_share);
        shareBtn.setOnClickListener(this);
        praiseBtn = (ImageView) findViewById(R.id.act_praise_btn);
        praiseBtn.setOnClickListener(this);
        animalPrsBtn = (ImageView) findViewById(R.id.act_animal_btn);
        addressTxt = (TextView) findViewById(R.id.txt_local_txt);
        userNameTx = (TextView) findViewById(R.id.act_user_name);
        describrTx = (TextView) findViewById(R.id.act_des_txt);
        mVideoBar = (ProgressBar) findViewById(R.id.video_length_bar);
        playBtn = findViewById(R.id.act_play_btn);
        playBtn.setOnClickListener(this);
        backBtn = findViewById(R.id.act_back_btn);
        backBtn.setOnClickListener(this);
        // Container for the player. addVideoPlayToFullContainer inserts the player at index 0,
        // beneath the other children.
        fullScreenLayout = (FrameLayout) findViewById(R.id.full_screen_layout);
        mAttionBtn = (ImageView) findViewById(R.id.act_user_attion);
        mAttionBtn.setOnClickListener(this);
        moreDialogBtn = findViewById(R.id.act_btn_more_dialog);
        moreDialogBtn.setOnClickListener(this);

    }

    /**
     * Hit test in screen coordinates: compares the event's raw position with the view's on-screen
     * rectangle, with the right and bottom edges excluded. Missing or hidden views never count as
     * hit. For example, a 100 by 80 view at (500, 1600) takes raw x from 500 to 599 and y from
     * 1600 to 1679.
     */
    private boolean isTouchOn(View v, MotionEvent e) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        float x = e.getRawX();
        float y = e.getRawY();
        return x >= loc[0] && x < loc[0] + v.getWidth() && y >= loc[1] && y < loc[1] + v.getHeight();
    }

    /**
     * 检查手势
     */
    public void checkGestureDetector() {
        // Each listener method returns false except a fling that passes a threshold. That true
        // result is what lets dispatchTouchEvent keep the event from the child views.
        mGestureDetector = new GestureDetector(this,
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {

                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                        return;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // A tap pauses a running video unless it lands on the praise, share or
                        // favorite button, whose own click handlers then run. The play button
                        // shown here resumes playback through onClick.
                        if (isPlaying && !isTouchOn(praiseBtn, e) && !isTouchOn(shareBtn, e) && !isTouchOn(favoryBtn, e)) {
                            isPlaying = false;
                            playBtn.setVisibility(View.VISIBLE);
                            videoPlayer.pause();
                        }

                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        return;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        // Thresholds are checked in the order left, right, up, down, so a diagonal
                        // fling that passes a horizontal threshold counts as horizontal. On a 1080
                        // by 1920 screen, going from x 900 to x 400 (500 > 360) loads the next
                        // item even if y also moved by 500.
                        boolean flag = false;

                        if (e1.getX() - e2.getX() > leftRengleWidth) {// 当手指从右边滑倒左边,进入下一个视屏页面
                            flag = true;
                            Log.i("MYTAG", "向左滑...");

                            // With no neighbour, the current video keeps playing and only a toast
                            // is shown.
                            if (nextContnetId != -1 && nextContnetId != 0) {
                                // The player is stopped and detached before the new request. The
                                // load then reattaches it in onStartPlay once the new url is
                                // known.
                                onStopPlay();
                                getContentInfo(nextContnetId);
                            } else {
                                ToastUtils.toastMsgFunction(context, "获取失败");
                            }

                        } else if (e2.getX() - e1.getX() > leftRengleWidth) {// 当手指从左边滑到右边,进入前一个页面
                            flag = true;
                            Log.i("MYTAG", "向右滑...");
                            if (preContentId != -1 && preContentId != 0) {
                                onStopPlay();
                                getContentInfo(preContentId);
                            } else {
                                ToastUtils.toastMsgFunction(context, "获取失败");
                            }
                        } else if (e1.getY() - e2.getY() > topRengleHeigth) {// 当手指从下边滑到上边，显示评论列表页面
                            flag = true;
                            Log.i("MYTAG", "向上滑...");
                            // Comments are for the item currently loaded.
                            pop.initData(contentId, isOpenCommmendMode);
                            pop.showPopup(rootView);

                        } else if (e2.getY() - e1.getY() > topRengleHeigth) {// 当手指从上边滑到下边。关闭窗口
                            flag = true;
                            Log.i("MYTAG", "向下滑...");
                            finish();
                        } else {
                            Log.d("TAG", e2.getX() + " " + e2.getY());
                        }
                        // True only when one of the four thresholds was passed.
                        return flag;
                    }
                });
    }

    /**
     * 重写 activity 的 onTouchEvent 方法。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each event goes to the detector first. Normal dispatch is skipped only when the detector
        // reports a handled fling, so ordinary taps still reach the buttons.
        if (mGestureDetector.onTouchEvent(ev))
            return mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 状态栏颜色
     */
    public int getStatusBarColor() {
        int color = getResources().getColor(R.color.public_red_bkg);
        return color;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void addVideoPlayerToContainer(final VideoAdwarePlayView videoPlayer) {
        // Supertype hook that appends the player above the layout's existing children.
        // addVideoPlayToFullContainer is the method that inserts it at index 0.
        fullScreenLayout.addView(videoPlayer);
    }

    public VideoAdwarePlayView getVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public void onClick(View v) {
        if (v == favoryBtn) {
            onFavorityBtn();
        } else if (v == playBtn) {
            // Resumes only from the paused state, so repeated taps do nothing while the video is
            // playing.
            if (!isPlaying) {
                isPlaying = true;
                playBtn.setVisibility(View.GONE);
                videoPlayer.start();
            }
        } else if (v == commendBnt) {
            pop.initData(contentId, isOpenCommmendMode);
            pop.showPopup(rootView);

        } else if (v == shareBtn) {
            // An empty ShareContent is passed; onSharePlatfrom fills its type, description and url
            // when a platform is chosen.
            ShareContent shareContent = new ShareContent();
            shareNewUiWnd(shareContent);
        } else if (v == praiseBtn) {
            onPraiseBtn();
        } else if (v == backBtn) {
            finish();
        } else if (v == mAttionBtn) {
            // The current follow state decides whether this tap follows or unfollows the author.
            addFollowMe(acver_id, isAttend);
        } else if (v == moreDialogBtn) {
            // The popup and its report model are built from the item loaded at the tap, and built
            // again when the loaded item has changed. Nothing opens until modeInfo has been loaded.
            if (modeInfo == null) {
                return;
            }
            if (blackNumSharePopupWindow == null || blackNumReportId != modeInfo.getId()) {
                blackNumReportId = modeInfo.getId();
                ReportModel reportModel = new ReportModel(ReportType.paike_content, modeInfo.getId(), modeInfo.getTitle());
                blackNumSharePopupWindow = new BlackNumSharePopupWindow(this, reportModel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each share button here passes a new ShareContent, which onSharePlatfrom
                        // fills for the loaded item.
                        if (v.getId() == R.id.share_qq) {
                            onSharePlatfrom(SharePlatform.QQ, new ShareContent());
                        } else if (v.getId() == R.id.share_wb) {
                            onSharePlatfrom(SharePlatform.WeiBo, new ShareContent());
                        } else if (v.getId() == R.id.share_wx) {
                            onSharePlatfrom(SharePlatform.Wechat, new ShareContent());
                        } else if (v.getId() == R.id.share_wxfriends) {
                            onSharePlatfrom(SharePlatform.Wechat_FRIENDS, new ShareContent());
                        } else if (v.getId() == R.id.text_attention) {
                            addFollowMe(acver_id, isAttend);
                        } else if (v.getId() == R.id.text_black_num) {
                            // The confirm dialog is built once and reused. Its listener reads
                            // acver_id only when confirmed, so it blocks whichever author is
                            // loaded at that moment.
                            if (confirmBlackNumDialog == null) {
                                confirmBlackNumDialog = new ConfirmBlackNumDialog(ActivityFullVideoActivity.this);
                                confirmBlackNumDialog.setOnclickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activityCameApi.addToBlackList(acver_id, new IHttpResponseListener() {
                                            @Override
                                            public void onComplete(Object tag, String response) {
                                                ToastUtils.toastMsgFunction(ActivityFullVideoActivity.this,"拉入黑名单成功");
                                                // A successful block posts two bus events: a generic
                                                // block-list Intent and a SendBlackNum carrying the
                                                // author id.
                                                RxBus.getInstance().post(new Intent("com.norrenia.core.common.user.blackNum"));
                                                RxBus.getInstance().post(new SendBlackNum(acver_id));
                                            }

                                            @Override
                                            public void onError(Object tag, ApiException e) {
                                                if (e != null) {
                                                    ToastUtils.toastApiexceFunction(ActivityFullVideoActivity.this, e);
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
            // Refreshed on every open, because the follow state can change after the popup was
            // built.
            blackNumSharePopupWindow.setAttention(isAttend);
            blackNumSharePopupWindow.show(rootView);
        }
    }

    /**
     * Does nothing unless checkLogin returns true. fouc 1 means the author is currently followed
     * and 0 means not. On success with 0 the button hides and the state becomes followed; with 1
     * the button shows and the state becomes unfollowed.
     */
    public void addFollowMe(long useId, boolean isAttion) {
        if (mloginCheck.checkLogin()) {
            int fouc;
            if (isAttion) {
                fouc = 1;
            } else {
                fouc = 0;
            }
            activityCameApi.attentionAuthor(useId, fouc, new DataRequest.DataCallback() {
                @Override
                public void onSuccess(boolean isAppend, Object data) {
                    // The data object is cast to a boolean. A false result leaves both the state
                    // and the button unchanged.
                    boolean flag = (boolean) data;
                    if (flag) {
                        // This general update Intent is posted on every successful change, in both
                        // directions.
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
                    ToastUtils.toastApiexceFunction(context, e);
                }
            });
        }
    }

    private void setAttend(boolean flag) {
        isAttend = flag;
    }


    /**
     * Needs the videoUrl set by getContentInfo. A null or empty url shows a toast and leaves the
     * player untouched.
     */
    public void onStartPlay() {
        if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {
            ToastUtils.toastMsgFunction(context, "视频源不存在");
            return;
        }
        try {
            // The player is placed in the layout before it is told to start.
            addVideoPlayToFullContainer();
            videoPlayer.start(videoUrl, true, new NetChecker.CheckCallBack() {
                @Override
                public void callBack(boolean isCouldPlay, Object tag) {
                    // When the network check reports that the video cannot play, the play button
                    // is shown so the viewer can try again.
                    if (!isCouldPlay) {
                        playBtn.setVisibility(View.VISIBLE);
                    }
                }

            });
            videoPlayer.setShowContoller(false);
            // Listeners are set again on each start, so they always refer to the current fields.
            videoPlayer.setPreparedListener(new VideoAdwarePlayView.OnPreparedListener() {
                @Override
                public void preparedlistener(IMediaPlayer mp) {
                    long duration = videoPlayer.getVideoDuration();
                    // The duration becomes the progress bar's maximum as an int, and the bar is
                    // then hidden.
                    mVideoBar.setMax((int) duration);
                    isPlaying = true;
                    mVideoBar.setVisibility(View.GONE);
                }
            });
            videoPlayer.setCompletionListener(new VideoAdwarePlayView.CompletionListener() {
                @Override
                public void completion(IMediaPlayer mp) {
                    // Completion restarts playback from the same videoUrl, so the video loops
                    // until the viewer leaves or swipes.
                    isPlaying = false;
                    onStartPlay();
                }
            });

            // Hidden optimistically. The net-check callback shows it again if playback cannot
            // start.
            playBtn.setVisibility(View.GONE);
        } catch (Exception e) {
            isPlaying = false;
            e.printStackTrace();
        }
    }

    /**
     * Stops and detaches the player. onStartPlay reattaches it through
     * addVideoPlayToFullContainer.
     */
    public void onStopPlay() {
        if (videoPlayer != null) {
            videoPlayer.stop();
            removeVideoPlayer();
        }
    }

    public void addVideoPlayToFullContainer() {
        if (fullScreenLayout != null) {
            // The player is inserted only when it is not already the first child. Adding a view
            // that still has a parent would throw, and repeated starts would otherwise try to do
            // exactly that.
            if (fullScreenLayout.getChildAt(0) == null || !(fullScreenLayout.getChildAt(0) instanceof VideoAdwarePlayView)) {
                fullScreenLayout.addView(videoPlayer, 0);
            }
        }
    }

    private void removeVideoPlayer() {
        if (videoPlayer != null) {
            // Removes the player from whichever parent currently holds it, and does nothing when
            // it has none.
            ViewGroup view = (ViewGroup) videoPlayer.getParent();
            if (view != null) {
                view.removeView(videoPlayer);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * While isPlaying is true, reads the playback position off the main thread and hands it to
     * myHander as message 1, which updates the progress bar on the main thread.
     */
    class RequestTimerTask extends TimerTask {
        @Override
        public void run() {
            if (isPlaying) {
                int dur = videoPlayer.getVideoCurrentPostion();
                Message message = new Message();
                message.what = 1;
                message.obj = dur;
                myHander.sendMessage(message);
            }

        }
    }

    /**
     * Built on the main thread together with the activity, so messages are handled there. Message
     * 1 carries the position as an Integer in obj and becomes the bar's progress.
     */
    private Handler myHander = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                int len = (int) message.obj;
                Log.e("DUR", "duration======" + len);
                mVideoBar.setProgress(len);
                return false;
            }
            return false;
        }
    });

    public void onFavorityBtn() {
        if (mloginCheck.checkLogin()) {
            // The state is captured before the request, and the request asks for the opposite
            // state. Only a true result flips mIsfavorty and updates the icon and count.
            final boolean isFav = mIsfavorty;
            activityCameApi.farityToptic(contentId, !isFav, new DataRequest.DataCallback() {
                @Override
                public void onSuccess(boolean isAppend, Object data) {
                    boolean flag = (boolean) data;
                    if (flag) {
                        mIsfavorty = !mIsfavorty;
                        setFavStatus(favorityImgBtn, isFav ? false : true, true);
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

    public void onPraiseBtn() {
        if (mloginCheck.checkLogin()) {
            final boolean isFav = mIsPraise;
            // Unlike onFavorityBtn, this sends the current mIsPraise rather than its opposite. A
            // true result flips mIsPraise and the display, and any other result changes nothing.
            activityCameApi.onPraiseStatus(contentId, mIsPraise, new DataRequest.DataCallback() {
                @Override
                public void onSuccess(boolean isAppend, Object data) {
                    boolean flag = (boolean) data;
                    if (flag) {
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
     * flag is the new praise state and image is not used. Both directions play the same animation
     * with a different icon and update the count label.
     */
    public void setPraiseStatus(ImageView image, boolean flag, boolean isShowMsg) {
        String msg = "点赞成功";
        if (flag) {
            mPraiseNuber++;
            if (animalPrsBtn != null) {
                animalPrsBtn.setVisibility(View.VISIBLE);
                animalPrsBtn.startAnimation(animation);
                animalPrsBtn.setImageResource(R.drawable.act_info_praise_add);
            }
        } else {

            // Lowering clamps at zero: 5 becomes 4, 1 becomes 0 and 0 stays 0.
            mPraiseNuber = mPraiseNuber > 1 ? mPraiseNuber - 1 : 0;
            if (animalPrsBtn != null) {
                animalPrsBtn.setVisibility(View.VISIBLE);
                animalPrsBtn.startAnimation(animation);
                animalPrsBtn.setImageResource(R.drawable.act_info_praise_plus);
            }
            msg = "已取消点赞";
        }
        praiseNumberTxt.setText(StringUtil.getNumKString(mPraiseNuber));
        if (isShowMsg) {
            // The floating praise icon is hidden again 50 ms after the animation starts.
            Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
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
    }

    /**
     * flag is the new favorite state. The count moves by one in the matching direction, and the
     * icon on the given image is swapped.
     */
    public void setFavStatus(ImageView image, boolean flag, boolean isShowMsg) {
        String msg = "收藏成功";
        if (flag) {
            mfavortyNumber++;
            image.setImageDrawable(getResources().getDrawable(R.drawable.act_favorty_select));
        } else {
            mfavortyNumber--;
            msg = "已取消收藏";
            image.setImageDrawable(getResources().getDrawable(R.drawable.act_favorty_normal));
        }
        favNumberTtx.setText(StringUtil.getNumKString(mfavortyNumber));
        if (isShowMsg) {
            ToastUtils.toastMsgFunction(context, msg);
            RxBus.getInstance().post(new Intent("com.norrenia.core.common.uset.raltion"));
        }
    }


    public void shareNewUiWnd(ShareContent shareContent) {
        // The popup is built once and reused, and later calls only swap in the new content. Every
        // platform choice goes through onSharePlatfrom.
        if (shareNewPopupwindow == null) {

            shareNewPopupwindow = new LiveServiceSharePopupwindow(context, shareContent);
            shareNewPopupwindow.setShareItemClickListener2(new LiveServiceSharePopupwindow.OnShareItemClickListener2() {
                @Override
                public void onShareItemClick(SharePlatform platform, ShareContent sharecontent) {


                    if (platform == SharePlatform.QQ) {
                        onSharePlatfrom(SharePlatform.QQ, sharecontent);
                    } else if (platform == SharePlatform.WeiBo) {
                        onSharePlatfrom(SharePlatform.WeiBo, sharecontent);
                    } else if (platform == SharePlatform.Wechat) {
                        onSharePlatfrom(SharePlatform.Wechat, sharecontent);
                    } else if (platform == SharePlatform.Wechat_FRIENDS) {
                        onSharePlatfrom(SharePlatform.Wechat_FRIENDS, sharecontent);
                    }
                }
            });

        } else {
            shareNewPopupwindow.setShareContent(shareContent);
        }

        shareNewPopupwindow.show(rootView);

    }


    /**
     * Fills content just before sharing: a web-page type, the description text when it is not
     * blank, and a url made of the app's share base followed by contentId. With contentId 42, the
     * url is that base with 42 appended.
     */
    public void onSharePlatfrom(SharePlatform platform, ShareContent content) {
        content.type = ShareContent.UrlType.WebPage;
        String dic = describrTx.getText().toString().trim();
        if (!TextUtils.isEmpty(dic)) {
            content.disc = dic;
        }
        content.url = CoreApp.getInstance().getPaikeShareUrl() + contentId;
        AbsShare share = ShareFactory.createShare(context, platform);
        share.share(content);
    }


    @Override
    public void onLocateSuccess(BDLocation location) {
        if (location != null) {
            // Replaces the address text. Whichever arrives last, the location result or an item
            // with a geo address, decides what is shown.
            addressTxt.setText("\b\b" + location.getAddrStr());
        }
    }

    @Override
    public void onLocateFail(int errorType) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bus subscription is released so it stops updating this activity's views after
        // destruction.
        if (commendUpdateSubscription != null) {
            commendUpdateSubscription.unsubscribe();
        }
        LocationManager.getInstance().unlocate(this);
    }

    @Override
    public void onCall(int type, long actvivId, long replayId, long sumReplynumber, String content, OnCommendDialoglister commendDialoglister) {
        if (type == 1) {
            if (dialog != null) {
                dialog.initData(actvivId, replayId, commendDialoglister);
                dialog.show(commendBnt);
            }
        } else if (type == 2) {
            // handled by the CommendEntry overload
        } else if (type == 3) {
            if (commendOperPopupwindow != null) {
                ShareContent shareContent = new ShareContent();
                // replayId serves as both the share id and the report target, with content as its
                // title.
                shareContent.setId(replayId);
                shareContent.setTitle(content);
                commendOperPopupwindow.setShareContent(shareContent);
                commendOperPopupwindow.setOnReportItemClickListener2(new CommendOperPopupwindow.OnBottomItemClickListener2() {
                    @Override
                    public void onCopyItemClick(View v) {

                    }

                    @Override
                    public void onReportItemClick(View v) {
                        try {

                            // Opening the report screen is wrapped so a failure is only printed.
                            GoReportActivity.start(context, ReportType.paike_comment, replayId, content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                commendOperPopupwindow.show(rootView);
            }

        } else {
            if (dialog != null)
                dialog.closeDialog();
            // Resumes only when paused, the same rule as the play button.
            if (!isPlaying) {
                isPlaying = true;
                playBtn.setVisibility(View.GONE);
                videoPlayer.start();
            }
        }

    }

    @Override
    public void onCall(int type, long actvivId, CommendEntry entry, OnCommendDialoglister onCommendDialoglister) {
        // Only type 2 acts: it opens the header popup for the given comment entry with the current
        // audit mode.
        if (type == 2) {
            if (commendChildPop != null) {
                commendChildPop.initData(actvivId, entry, isOpenCommmendMode);
                commendChildPop.show(rootView);
            }

        }

    }
}
