/*
 * Shows one content item's video full screen, with its author, counters and actions, as one page
 * among several fragments that share a visibility hint. newInstance stores a ContentModel in the
 * arguments and onAttach reads it back. onViewCreated binds the views, subscribes to bus events
 * and then requests the content details. onSuccess fills the counters, follow flags and player
 * from the reply. Clicks and dialog callbacks change the favorite, like, follow and comment state
 * on the server first, and then update the local counters and text. Whether the video was playing
 * is saved to preferences, keyed by the content id, on pause and read back once on resume.
 */
package com.norrenia.procamera.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrenia.core.CoreApp;
import com.norrenia.core.common.Util.IntentUtil;
import com.norrenia.core.common.Util.JsonCreater;
import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.view.CircleButton;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lzcms.liveroom.util.ConcernChanegeInfo;
import com.norrenia.lzcms.liveroom.util.IsLoginCheck;
import com.norrenia.lzcms.liveroom.util.RXBusUtil;
import com.norrenia.lzcms.liveroom.util.StringUtil;
import com.norrenia.lzcms.liveroom.view.CommendOperPopupwindow;
import com.norrenia.lzcms.liveroom.view.LiveServiceSharePopupwindow;
import com.norrenia.procamera.R;
import com.norrenia.procamera.busniness.ActivityCameApi;
import com.norrenia.procamera.busniness.MyGestureDetector;
import com.norrenia.procamera.busniness.OnCommendDialoglister;
import com.norrenia.procamera.busniness.OnDialogCallBack;
import com.norrenia.procamera.model.CommendEntry;
import com.norrenia.procamera.model.ConcernInfo;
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

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Serves as the callback for four things: the content-details request, clicks on its own views,
 * the comment popups (through OnDialogCallBack) and horizontal swipes on the player (through
 * MoveListener).
 */
public class FullVideoFragment extends Fragment implements DataRequest.DataCallback<ContentModeInfo>, View.OnClickListener, OnDialogCallBack, MyGestureDetector.MoveListener {

    /**
     * Holds the host activity, taken in onAttach rather than from the parameter; popups, toasts
     * and preferences all use it, so it is null before attach.
     */
    private Context context;
    private CommendHeaderPopupwindow commendChildPop;
    private CommendPopupwindow pop;
    private TextView commendNumberTxt;

    private View rootView;

    /**
     * Assigned in onViewCreated after initView, so startPlay, pause and onPause check it for null
     * before touching the player.
     */
    private FullIjkVideoPlayer fullIjkVideoPlayer;
    private ActivityCameApi activityCameApi;
    /**
     * Holds the loaded content id from initParams; it stays 0 until the details request succeeds,
     * and comment, share, favorite and like requests and the play-state preference name all use
     * it.
     */
    private long actId;
    private TextView useNameTxt;
    private TextView describrTxt;
    private CircleButton useImageView;

    private CheckBox checkFavNumber;

    private TextView textWriteCommend;
    private View favoryBtn;
    private TextView shareNumberTxt;

    /**
     * Holds the counters as currently shown, starting from the server values in initParams and
     * then changed locally by one on each successful action without reloading.
     */
    private long mfavortyNumber;
    private long mCommendNumber;
    private long mShareNumber;
    private long mPraiseNuber;
    private ImageView animalPrsBtn;
    private Animation animation;
    private TextView addressTxt;
    private LiveServiceSharePopupwindow shareNewPopupwindow;
    /**
     * True only when the server's comment_audit_mode is 1; posted comments then show a
     * waiting-for-review toast instead of raising the comment count.
     */
    private boolean isOpenCommmendMode = false;
    private CommendCustomDilog dialog;
    private View playBtn;
    /**
     * Holds the author id from the loaded content, used for following, blocking, the swipe to the
     * author page and matching ConcernInfo events.
     */
    private long acver_id;
    private CommendOperPopupwindow commendOperPopupwindow;
    /**
     * Stays null until onSuccess; onClick ignores every view except the back button while it is
     * null.
     */
    private ContentModeInfo modeInfo;
    private View backBtn;
    private boolean mIsfavorty = false;
    private boolean mIsPraise = false;
    private IsLoginCheck mloginCheck;
    private CheckBox checkPraiseNumber;
    private RelativeLayout praiseBtn;
    private ImageView mAttionBtn;
    /**
     * Mirrors whether the current user follows the author; after load it changes only through the
     * ConcernInfo subscription calling setAttend.
     */
    private boolean isAttend = false;
    private View moreDialogBtn;
    private MyGestureDetector myGestureDetector;
    private BlackNumSharePopupWindow blackNumSharePopupWindow;
    private ConfirmBlackNumDialog confirmBlackNumDialog;


    //获取当前数据
    private ContentModel contentModel;


    /**
     * Clearing the info listener set in onSuccess stops a later rendering-start event from pausing
     * the video, even if the visibility hint is false at that moment.
     */
    public void startPlay() {
        if (fullIjkVideoPlayer != null && fullIjkVideoPlayer.getIjkVideoView() != null) {
            fullIjkVideoPlayer.setOnInfoListener(null);
            playBtn.setVisibility(View.GONE);
            fullIjkVideoPlayer.start();
        }

    }


    /**
     * Stores the model as a Serializable under CONTENTMODEL; onAttach reads it back with the same
     * key.
     */
    public static FullVideoFragment newInstance(ContentModel model) {
        FullVideoFragment fullVideoFragment = new FullVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CONTENTMODEL, model);
        fullVideoFragment.setArguments(bundle);
        return fullVideoFragment;
    }

    /**
     * Gives the argument key shared by newInstance and onAttach.
     */
    public static String CONTENTMODEL = "contentmodel";
    /**
     * Read from the "position" argument; newInstance never puts that key, so Bundle.getLong
     * returns its default of 0.
     */
    private long productId;

    /**
     * Gets the content id appended in onAttach, so log lines from different pages can be told
     * apart.
     */
    private String TAG = "FullVideoFragment";

    /**
     * Seeking to 0 after pausing means the next start plays from the beginning, not from where the
     * page was left.
     */
    public void pause() {
        if (fullIjkVideoPlayer != null && fullIjkVideoPlayer.getIjkVideoView() != null) {
            fullIjkVideoPlayer.pause();
            fullIjkVideoPlayer.seekTo(0);
        }
    }

    private boolean isUserVisible = false;

    /**
     * Only logs here; the visibility checks elsewhere read getUserVisibleHint directly when events
     * arrive.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: 用户可见吗 : " + isResumed());
    }


    /**
     * Needs the arguments from newInstance. Without them contentModel stays null, and building the
     * TAG dereferences it and throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //...在此处获取数据
        if (getArguments() != null) {
            productId = this.getArguments().getLong("position");
            contentModel = (ContentModel) getArguments().getSerializable(CONTENTMODEL);
        }
        this.context = getActivity();
        TAG = TAG + contentModel.getId();
        Log.d(TAG, "onAttach:");

    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    /**
     * Builds the API helper, the login check and the gesture detector; the detector uses the
     * context set in onAttach, which runs before onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
        if (activityCameApi == null) {
            activityCameApi = new ActivityCameApi(getActivity());
        }
        mloginCheck = new IsLoginCheck(getActivity());
        myGestureDetector = new MyGestureDetector(context, this);
    }

    /**
     * Creates new comment popups, the comment dialog and the operation popup each time the view is
     * created, all bound to the activity context.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView: ");
        pop = new CommendPopupwindow(context, this);
        commendChildPop = new CommendHeaderPopupwindow(context, this);
        dialog = new CommendCustomDilog(context);
        commendOperPopupwindow = new CommendOperPopupwindow(context);
        rootView = inflater.inflate(R.layout.fragment_full_video, container, false);
        return rootView;
    }


    private Subscription commendUpdateSubscription;
    private Subscription shareSubscription;
    private Subscription concernSubscription;

    /**
     * The order matters. Views must be bound before the subscriptions can write to them, and the
     * player is looked up before the request, so onSuccess finds both ready.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initAction();
        Log.d(TAG, "onViewCreated: ");

        fullIjkVideoPlayer = (FullIjkVideoPlayer) view.findViewById(R.id.video_view);
        fullIjkVideoPlayer.setGestureDetector(new GestureDetector(getActivity(), myGestureDetector));
        // Passes this fragment as the callback, so onSuccess or onFail runs when the content
        // details arrive.
        activityCameApi.getContentInfo(contentModel.getId(), this);

    }

    private void initAction() {
        // Every page subscribes to the same bus, so only the page whose visibility hint is true
        // adds one to its comment count when the update intent arrives.
        commendUpdateSubscription = RxBus.getInstance().toObserverable(Intent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                if (intent.getAction().equals("com.norrenia.lscms.radio.PAIKE_COMMEMND_UPDATE")) {
                    if (getUserVisibleHint()) {
                        mCommendNumber += 1;
                        commendNumberTxt.setText(StringUtil.getNumKString(mCommendNumber));
                    }
                }
            }
        });

        // Only the visible page reports the share to the server for actId and raises its share
        // count by one; hidden pages ignore the same event.
        shareSubscription = RxBus.getInstance().toObserverable(ShareCallBackEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ShareCallBackEvent>() {
            @Override
            public void call(ShareCallBackEvent shareCallBackEvent) {
                if (shareCallBackEvent != null) {
                    if (shareCallBackEvent.isShareSuccess() && getUserVisibleHint()) {
                        if (activityCameApi != null) {
                            activityCameApi.uploadShareNewsTask(context, actId);
                            mShareNumber += 1;
                            shareNumberTxt.setText(StringUtil.getNumKString(mShareNumber));
                        }
                    }
                }
            }
        });

        // Reacts only to events for this page's author. It updates the follow icon and flag and
        // forwards the change through RXBusUtil; addFollowMe's own post arrives here as well.
        concernSubscription = RxBus.getInstance().toObserverable(ConcernInfo.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ConcernInfo>() {
            @Override
            public void call(ConcernInfo concernInfo) {
                if (concernInfo.getAutherId() == acver_id) {
                    setAttionStatus(concernInfo.getConcernChanegeInfo().isAdd());
                    setAttend(concernInfo.getConcernChanegeInfo().isAdd());
                    RXBusUtil.sendConcernChangeMessage(concernInfo.getConcernChanegeInfo());
                }
            }
        });
    }

    /**
     * Looks up every control and attaches this fragment as the click listener for the buttons that
     * onClick handles.
     */
    private void initView(View view) {
        commendNumberTxt = (TextView) view.findViewById(R.id.act_commend_num_txt);
        shareNumberTxt = (TextView) view.findViewById(R.id.act_share_num_txt);
        checkPraiseNumber = (CheckBox) view.findViewById(R.id.act_praise_number_tx);
        useNameTxt = (TextView) view.findViewById(R.id.act_user_name);
        describrTxt = (TextView) view.findViewById(R.id.act_des_txt);
        useImageView = (CircleButton) view.findViewById(R.id.act_user_image);
        checkFavNumber = (CheckBox) view.findViewById(R.id.act_fav_num_txt);
        textWriteCommend = (TextView) view.findViewById(R.id.text_write_commend);
        textWriteCommend.setOnClickListener(this);
        favoryBtn = view.findViewById(R.id.act_item_fav);
        favoryBtn.setOnClickListener(this);
        commendNumberTxt.setOnClickListener(this);
        shareNumberTxt.setOnClickListener(this);
        praiseBtn = (RelativeLayout) view.findViewById(R.id.act_praise_btn);
        praiseBtn.setOnClickListener(this);
        animalPrsBtn = (ImageView) view.findViewById(R.id.act_animal_btn);
        addressTxt = (TextView) view.findViewById(R.id.txt_local_txt);
        useNameTxt = (TextView) view.findViewById(R.id.act_user_name);
        describrTxt = (TextView) view.findViewById(R.id.act_des_txt);
        playBtn = view.findViewById(R.id.act_play_btn);
        backBtn = view.findViewById(R.id.act_back_btn);
        backBtn.setOnClickListener(this);
        mAttionBtn = (ImageView) view.findViewById(R.id.act_user_attion);
        mAttionBtn.setOnClickListener(this);
        moreDialogBtn = view.findViewById(R.id.act_btn_more_dialog);
        moreDialogBtn.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
    }

    /**
     * getResumePlayerStatus reads and clears the saved flag in one step, so playback restarts only
     * if the video was playing at the last onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");

        if (getResumePlayerStatus()) {
            if (fullIjkVideoPlayer != null) {
                fullIjkVideoPlayer.start();
            }
        }
    }


    /**
     * Clearing first drops any older saved state; the flag is then saved only when the video is
     * actually playing, so a paused video stays paused on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");

        clearVideoPlayStatus();
        if (fullIjkVideoPlayer != null && fullIjkVideoPlayer.isPlaying()) {
            saveVideoPlayStatus();
            fullIjkVideoPlayer.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    /**
     * Releases the player and drops the three bus subscriptions made in onViewCreated, so each
     * created view has a matching cleanup.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
        fullIjkVideoPlayer.release();
        clearVideoPlayStatus();
        commendUpdateSubscription.unsubscribe();
        shareSubscription.unsubscribe();
        concernSubscription.unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: ");
    }

    /**
     * initParams runs before the null check, so a null reply still shows the failure toast before
     * returning.
     */
    @Override
    public void onSuccess(boolean isAppend, ContentModeInfo data) {


        modeInfo = data;
        initParams(data);
        if (data == null) {
            return;
        }

        // Sets looping once the media is prepared, so the clip repeats while the page stays open.
        fullIjkVideoPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                iMediaPlayer.setLooping(true);
            }
        });


        // When the first frame renders on a page that is not user-visible, the player pauses
        // there. A hidden page can load its video without playing it until startPlay removes this
        // listener.
        fullIjkVideoPlayer.setOnInfoListener(new FullIjkVideoPlayer.OnInfoListener() {
            @Override
            public void onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (!getUserVisibleHint()) {
                        Log.d(TAG, "onInfo: " + actId);
                        iMediaPlayer.pause();
                    }
                }
            }
        });


        // Taps on the player toggle playback. Pausing shows and fades in the play overlay;
        // resuming hides it and fades it out.
        fullIjkVideoPlayer.setUri(data.getVersions().getUrl());
        fullIjkVideoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fullIjkVideoPlayer.isPlaying()) {
                    playBtn.setVisibility(View.VISIBLE);
                    playBtn.animate().alpha(1).start();
                    fullIjkVideoPlayer.pause();
                } else {
                    playBtn.setVisibility(View.GONE);
                    playBtn.animate().alpha(0).start();
                    fullIjkVideoPlayer.start();
                }
            }
        });
    }

    /**
     * Wrapped in a catch-all, so an exception from the data or a view only logs a stack trace and
     * may leave the screen partly filled.
     */
    private void initParams(ContentModeInfo data) {
        try {
            if (data != null) {
                mIsfavorty = data.isHas_favorite();
                mIsPraise = data.isHas_like();
                isAttend = data.isAttion();
                // Sets button visibility and the follow icon before the counters, based on the
                // author id and follow flag in the reply.
                setMoreDialog(data.getAuthor_id());
                setAttionStatus(data.isAttion());
                if (!TextUtils.isEmpty(data.getGeo_address())) {
                    addressTxt.setVisibility(View.VISIBLE);
                    addressTxt.setText("\b" + data.getGeo_address());
                } else {
                    addressTxt.setVisibility(View.GONE);
                }
                actId = data.getId();
                // Only the exact value 1 turns on audit mode; any other value, including 0, turns
                // it off.
                isOpenCommmendMode = data.getComment_audit_mode() == 1 ? true : false;

                acver_id = data.getAuthor_id();
                mfavortyNumber = data.getFavorite_count();
                mCommendNumber = data.getComment_count();
                mShareNumber = data.getShare_count();
                mPraiseNuber = data.getLike_count();
                // Shows each count through StringUtil.getNumKString rather than raw, and sets the
                // favorite and like checkboxes from the reply's flags.
                commendNumberTxt.setText(StringUtil.getNumKString(mCommendNumber));
                checkFavNumber.setText(StringUtil.getNumKString(mfavortyNumber));
                shareNumberTxt.setText(StringUtil.getNumKString(mShareNumber));
                checkPraiseNumber.setText(StringUtil.getNumKString(mPraiseNuber));
                Util.LoadImageErrorUrl(useImageView, data.getAuthor_avatar_url(), null, R.drawable.user_default_commend);
                useNameTxt.setText(data.getAuthor_nickname());
                describrTxt.setText(data.getTitle());
                checkFavNumber.setChecked(data.isHas_favorite());
                checkPraiseNumber.setChecked(data.isHas_like());
            } else {
                ToastUtils.toastMsgFunction(getActivity(), "获取视频地址失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the more-options and follow buttons when the author id matches the signed-in user
     * according to CoreApp, so users cannot follow or block themselves.
     */
    private void setMoreDialog(long id) {

        if (CoreApp.getInstance().isSameId(id)) {
            moreDialogBtn.setVisibility(View.GONE);
            mAttionBtn.setVisibility(View.GONE);
        } else {
            moreDialogBtn.setVisibility(View.VISIBLE);
            mAttionBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFail(ApiException e) {
        ToastUtils.toastApiexceFunction(getActivity(), e);
    }

    /**
     * The back check comes before the modeInfo guard, so back works even if loading failed; after
     * finish the method goes on, and no other branch matches that view.
     */
    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            getActivity().finish();
        }

        if (modeInfo == null) {
            return;
        }

        if (v == textWriteCommend) {
            if (dialog != null) {
                // A reply id of -1 marks a top-level comment. The listener always returns false
                // and closes the dialog itself only after the post succeeds.
                dialog.initData(actId, -1, new OnCommendDialoglister() {
                    @Override
                    public boolean onParams(long actId, long replyId, String content) {

                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.toastMsgFunction(context, "评论内容不能为空");
                        } else {
                            if (mloginCheck.checkLogin()) {
                                activityCameApi.pubCommend(actId, replyId, content, new DataRequest.DataCallback() {
                                    @Override
                                    public void onSuccess(boolean isAppend, Object data) {
                                        dialog.closeDialog();
                                        if (isOpenCommmendMode) {
                                            ToastUtils.toastCommendWaitExmainFunction(context);
                                        } else {
                                            // Posts the update intent instead of changing the
                                            // count directly; the subscription in initAction then
                                            // raises the count for the visible page.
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
                        return false;
                    }
                });
                dialog.show(commendNumberTxt);
            }

        } else if (v == favoryBtn) {
            onFavorityBtn();

        } else if (v == commendNumberTxt) {
            // Opens the comment list for this content and passes the audit flag along.
            pop.initData(actId, isOpenCommmendMode);
            pop.showPopup(rootView);

        } else if (v == shareNumberTxt) {
            // Starts from an empty ShareContent; onSharePlatfrom fills in the type, title,
            // description and URL when a platform is picked.
            ShareContent shareContent = new ShareContent();
            shareNewUiWnd(shareContent);

        } else if (v == praiseBtn) {
            onPraiseBtn();

        } else if (v == mAttionBtn) {
            addFollowMe(acver_id, isAttend);

        } else if (v == moreDialogBtn) {
            // The more-options popup is built once, on first use, with a report model from the
            // content loaded then; only its follow state is refreshed on each later show.
            if (mloginCheck.checkLogin()) {
                if (blackNumSharePopupWindow == null) {
                    ReportModel reportModel = new ReportModel(ReportType.paike_content, modeInfo.getId(), modeInfo.getTitle());
                    blackNumSharePopupWindow = new BlackNumSharePopupWindow(context, reportModel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
                                // The confirm dialog is also created once; a confirmed tap asks
                                // the server to block the author.
                                if (confirmBlackNumDialog == null) {
                                    confirmBlackNumDialog = new ConfirmBlackNumDialog(context);
                                    confirmBlackNumDialog.setOnclickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activityCameApi.addToBlackList(acver_id, new IHttpResponseListener() {
                                                @Override
                                                public void onComplete(Object tag, String response) {
                                                    ToastUtils.toastMsgFunction(context, "拉入黑名单成功");
                                                    // After a successful block, posts both a generic
                                                    // intent and a SendBlackNum carrying the author id,
                                                    // so other screens can react.
                                                    RxBus.getInstance().post(new Intent("com.norrenia.core.common.user.blackNum"));
                                                    RxBus.getInstance().post(new SendBlackNum(acver_id));
                                                }

                                                @Override
                                                public void onError(Object tag, ApiException e) {
                                                    if (e != null) {
                                                        ToastUtils.toastApiexceFunction(context, e);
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
                blackNumSharePopupWindow.setAttention(isAttend);
                blackNumSharePopupWindow.show(rootView);
            }
        }
    }


    /**
     * 分享
     */
    public void onSharePlatfrom(SharePlatform sharePlatform, ShareContent shareContent) {
        // The description is used only if the trimmed text is not empty; otherwise the existing
        // value stays. The URL is the shared page base followed by actId, so an id of 42 gives
        // that base plus "42".
        shareContent.type = ShareContent.UrlType.WebPage;
        String dic = describrTxt.getText().toString().trim();
        if (!TextUtils.isEmpty(dic)) {
            shareContent.disc = dic;
        }
        shareContent.title = modeInfo.getTitle();
        shareContent.url = CoreApp.getInstance().getPaikeShareUrl() + actId;
        AbsShare absShare = ShareFactory.createShare(context, sharePlatform);
        absShare.share(shareContent);

    }


    /**
     * 收藏
     */
    public void onFavorityBtn() {
        // Snapshots the current flag and asks the server for the opposite state. Example: when not
        // favorited, it sends true, and a true reply flips mIsfavorty and calls setFavStatus(true,
        // true).
        if (mloginCheck.checkLogin()) {
            final boolean isFav = mIsfavorty;
            activityCameApi.farityToptic(actId, !isFav, new DataRequest.DataCallback() {
                @Override
                public void onSuccess(boolean isAppend, Object data) {

                    // The result is cast to boolean; a false reply leaves the flag and count
                    // unchanged without a message.
                    if ((boolean) data) {
                        mIsfavorty = !mIsfavorty;
                        setFavStatus(!isFav, true);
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

    /**
     * 点赞
     */
    public void onPraiseBtn() {
        // Sends the current mIsPraise as it stands, and flips it only when the server replies
        // true; setPraiseStatus then adjusts the count and plays the animation.
        if (mloginCheck.checkLogin()) {
            final boolean isPraise = mIsPraise;
            activityCameApi.onPraiseStatus(actId, mIsPraise, new DataRequest.DataCallback() {
                @Override
                public void onSuccess(boolean isAppend, Object data) {
                    if ((boolean) data) {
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
     * The image argument is not read; the overlay view and counter fields are used directly. The
     * animation is loaded once and reused for both like and unlike.
     */
    public void setPraiseStatus(RelativeLayout image, boolean flag, boolean isShowMsg) {

        String msg = "点赞成功";
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(context, R.anim.act_info_praise_anim);
        }
        if (flag) {
            mPraiseNuber += 1;
            if (animalPrsBtn != null) {
                animalPrsBtn.setVisibility(View.VISIBLE);
                animalPrsBtn.startAnimation(animation);
                animalPrsBtn.setImageResource(R.drawable.act_info_praise_add);
            }
        } else {
            // Unlike never goes below zero. A count of 5 becomes 4, 1 becomes 0, and 0 stays 0.
            mPraiseNuber = mPraiseNuber > 1 ? mPraiseNuber - 1 : 0;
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

            // Hides the overlay 50 ms after the animation starts, then toasts and posts the
            // relation intent; none of this happens when isShowMsg is false.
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
    }

    /**
     * 关注
     */
    public void addFollowMe(long useId, boolean isAttion) {

        // fouc is 1 when already following, meaning an unfollow request. Example: following (true)
        // sends 1; on success the icon shows unfollowed and ConcernChanegeInfo(false, 1) is
        // posted.
        if (mloginCheck.checkLogin()) {
            final int fouc = isAttion ? 1 : 0;
            activityCameApi.attentionAuthor(useId, fouc, new DataRequest.DataCallback() {
                @Override
                public void onSuccess(boolean isAppend, Object data) {
                    if ((boolean) data) {
                        RxBus.getInstance().post(new Intent("com.norrenia.lscms.app.util.IntentConstants_UPDTA_ATTEION"));
                        // The posted ConcernInfo comes back through the concern subscription,
                        // which is where isAttend actually changes.
                        RxBus.getInstance().post(new ConcernInfo(acver_id, new ConcernChanegeInfo(fouc != 1, 1)));
                        setAttionStatus(fouc == 1 ? false : true);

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
     * Called only from the ConcernInfo subscription, so a follow change takes effect locally only
     * after the bus delivers the event.
     */
    private void setAttend(boolean attend) {
        isAttend = attend;
    }

    /**
     * 设置收藏数量
     */

    public void setFavStatus(boolean flag, boolean isShowMsg) {

        // Adds one on favorite and subtracts one on unfavorite with a floor of 0: 3 becomes 2, 0
        // stays 0. A toast and relation intent follow only when isShowMsg is true.
        String msg = "收藏成功";
        if (flag) {
            mfavortyNumber = mfavortyNumber + 1;
        } else {
            mfavortyNumber = mfavortyNumber > 0 ? mfavortyNumber - 1 : 0;
            msg = "已取消收藏";
        }
        checkFavNumber.setChecked(flag);
        checkFavNumber.setText(StringUtil.getNumKString(mfavortyNumber));


        if (isShowMsg) {
            ToastUtils.toastMsgFunction(context, msg);
            RxBus.getInstance().post(new Intent("com.norrenia.core.common.uset.raltion"));
        }
    }

    /**
     * 设置关注状态
     */
    public void setAttionStatus(boolean flag) {
        // Only swaps the checked or unchecked follow drawable; it does not touch isAttend.
        if (flag) {
            mAttionBtn.setImageResource(R.drawable.act_info_attion_btn_checked);
        } else {
            mAttionBtn.setImageResource(R.drawable.act_info_attion_btn);
        }
    }

    /**
     * 分享对话框
     */
    public void shareNewUiWnd(final ShareContent shareContent) {

        // The popup is built once with the first content; later calls just replace its content
        // before showing. Each supported platform is passed on unchanged, and any other platform
        // is ignored.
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
     * 底部对话框
     *
     * @param type                   1 写评论 3 评论操作(举报/复制) 其他 关闭评论对话框
     * @param actvivId               内容id
     * @param replayId               回复id
     * @param sumReplynumber         回复数量
     * @param title                  评论内容
     * @param onCommendDialoglister
     */
    @Override
    public void onCall(int type, final long actvivId, final long replayId, long sumReplynumber, final String title, OnCommendDialoglister onCommendDialoglister) {

        // Type 1 opens the write dialog for a reply, using the ids and listener given by the popup
        // that called.
        if (type == 1) {//写评论
            if (dialog != null) {
                dialog.initData(actvivId, replayId, onCommendDialoglister);
                dialog.show(commendNumberTxt);
            }
        } else if (type == 3) {

            // Type 3 shows report and copy actions for one comment, passing the reply id and
            // comment text through a ShareContent.
            if (commendOperPopupwindow != null) {
                final ShareContent shareContent = new ShareContent();
                shareContent.setId(replayId);
                shareContent.setTitle(title);
                commendOperPopupwindow.setShareContent(shareContent);
                commendOperPopupwindow.setOnReportItemClickListener2(new CommendOperPopupwindow.OnBottomItemClickListener2() {
                    @Override
                    public void onReportItemClick(View view) {
                        try {
                            // Opens the report screen for this comment; any exception it throws is
                            // only logged.
                            GoReportActivity.start(context, ReportType.paike_comment, replayId, title);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCopyItemClick(View view) {
                        // Copies the comment text held in the ShareContent to the system clipboard
                        // and confirms with a toast.
                        ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        myClipboard.setText(shareContent.getTitle());
                        ToastUtils.toastMsgFunction(context, "已复制");

                    }

                });

                commendOperPopupwindow.show(rootView);
            }


        } else {
            // Any other type closes the write dialog if it exists.
            if (dialog != null) {
                dialog.closeDialog();
            }
        }


    }

    @Override
    public void onCall(int type, long actvivId, CommendEntry commendEntry, OnCommendDialoglister onCommendDialoglister) {
        // This overload acts only on type 2, opening the reply list for one comment entry together
        // with the audit flag.
        if (type == 2) {//评论回复列表
            if (commendChildPop != null) {
                commendChildPop.initData(actvivId, commendEntry,isOpenCommmendMode);
                commendChildPop.show(rootView);
            }
        }
    }

    /**
     * A right-to-left swipe opens the author's home page; before load the author id is still 0.
     */
    @Override
    public void scrollRightToLeft() {
        Log.d(TAG, "进入主页 ");
        IntentUtil.gotoPersonHomeAct(context, acver_id);
    }

    /**
     * A left-to-right swipe closes the host activity, the same as the back button.
     */
    @Override
    public void scrollLeftToRight() {
        Log.d(TAG, "退出界面 ");
        getActivity().finish();
    }



    /**
     * The preference file and the key share the name "Video_play_" plus actId. The flag is read
     * and the file is cleared right away, so each saved state can restart playback only once.
     */
    private boolean getResumePlayerStatus() {

        String SHAREDPREFERCE_NAME = "Video_play_" + actId;

        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERCE_NAME,
                android.content.Context.MODE_PRIVATE);
        boolean isPaly = sp.getBoolean(SHAREDPREFERCE_NAME, false);
        sp.edit().clear().commit();
        return isPaly;
    }


    /**
     * Writes isPlaying(), which is true whenever onPause calls this, and commits at once so the
     * value is stored before the fragment stops.
     */
    private void saveVideoPlayStatus() {
        String SHAREDPREFERCE_NAME = "Video_play_" + actId;
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERCE_NAME,
                android.content.Context.MODE_PRIVATE);
        sp.edit().putBoolean(SHAREDPREFERCE_NAME, fullIjkVideoPlayer.isPlaying()).commit();

    }


    /**
     * 清除保存的播放状态
     */
    private void clearVideoPlayStatus() {
        // Empties the preference file for this actId; onPause calls it before saving and
        // onDestroyView calls it after releasing the player.
        String SHAREDPREFERCE_NAME = "Video_play_" + actId;
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERCE_NAME,
                android.content.Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }


}
