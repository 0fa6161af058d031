/*
 * Shows one top-level comment as a list header above a pull-to-refresh, paged list of its child
 * replies, and lets the user like the header or a reply, reply to either, and post new replies. A
 * caller opens it with initData(activityId, entry, flag), which stores the root entry and its
 * reply count and loads page 1. Every later load goes through getData, which first redraws the
 * header from the stored entry and then asks ActivityCameApi for a page of child replies. Header
 * likes are kept locally through isPraiseLocal so a redraw keeps them, while reply likes reload
 * page 1 from the server. To write a reply, this window is passed as the OnCommendDialoglister to
 * the OnDialogCallBack, and onParams checks and publishes the text it receives.
 */
package com.norrenia.procamera.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.business.IButtonClickData;
import com.norrenia.core.common.business.IButtonClickListenr;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lzcms.liveroom.util.IsLoginCheck;
import com.norrenia.lzcms.liveroom.util.StringUtil;
import com.norrenia.procamera.R;
import com.norrenia.procamera.adapter.CommendReplayAdapter;
import com.norrenia.procamera.busniness.ActivityCameApi;
import com.norrenia.procamera.busniness.OnCommendDialoglister;
import com.norrenia.procamera.busniness.OnDialogCallBack;
import com.norrenia.procamera.model.CommendEntry;
import com.norrenia.procamera.view.CusomSizePopWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class CommendHeaderPopupwindow extends CusomSizePopWindow implements OnCommendDialoglister, PullToRefreshBase.OnRefreshListener2 {
     private TextView topNumText;
     private PullToRefreshListView  listView;
     private ImageView replayThumb;  //replay 图片
     private ImageView headImage;    // 贴主头像
     private TextView publicker;
     private ImageView commenBtn; //评论按钮
     private TextView createTIme;
     private TextView commendNum;
     private TextView topContent;
     private TextView praiseNumberTv;
     private View praiseContainer;
     private View backBtn;
     private View bottomCommemd;

     private View bottomLinespce;
    private CommendReplayAdapter adapter;
    private ActivityCameApi activityCameApi;
    private IsLoginCheck mloginCheck;
    private long  activityId;
    /**
     * Page number of the last child-reply request. It starts at 1, pull-up raises it, pull-down
     * and successful posts or reply likes reset it to 1, and a failed load above page 1 lowers it
     * again.
     */
    private int pageOffet = 1;


    /**
     * Like state of the header entry, 1 when liked. It is copied from the entry only while
     * isPraiseLocal is false, and is flipped between 0 and 1 after a header like request succeeds.
     */
    private  int attatatus;
    /**
     * Id of the header entry, set on each header redraw and sent when the header like is toggled.
     */
    private long subId;
    private CommendEntry mCommendEntry;
    private OnDialogCallBack callBack;
    /**
     * Id of the root entry. Child pages are fetched for it, and replies written from the header
     * button or the bottom bar refer to it.
     */
    private long rootReplyId;
    /**
     * Reply count shown in the header. It is taken from the entry when the window is opened and
     * raised by one locally after each successful post; reloaded pages do not reread it.
     */
    private long nSubCommendNum;

    /**
     * When true, a successful post only shows a notice and does not change the count or reload the
     * list.
     */
    private boolean isOpenComemndNode;
    private long praiseNumber;//  赞的数量
    /**
     * Set once the header like is changed here, so later redraws stop overwriting attatatus and
     * praiseNumber with the stored entry's older values. Cleared each time initData opens a new
     * entry.
     */
    private boolean isPraiseLocal;

    /**
     * callBack may be null; every use of it checks for null first.
     */
    public CommendHeaderPopupwindow(Context context, OnDialogCallBack callBack) {
        super(context);
        this.callBack = callBack;
    }

    @Override
    protected int getPopupwindowLayoutId() {
        return R.layout.act_commendheader_list_layout;
    }

    @Override
    protected void onInitWindowView(View popView) {
        topNumText = (TextView) popView.findViewById(R.id.top_number_txt);
        listView = (PullToRefreshListView) popView.findViewById(R.id.pull_list);
        backBtn = popView.findViewById(R.id.back_finish_view);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bottomCommemd = popView.findViewById(R.id.botttom_child_replay);
        bottomCommemd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom bar always replies to the root entry, not to a reply in the list.
                onCommendBtn(v, rootReplyId);
            }
        });
        adapter = new CommendReplayAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // The header views are inflated and bound here, so initData(entry) can only fill them
        // after this method has run.
        View headView  = getHeaderTopView();
        listView.getRefreshableView().addHeaderView(headView);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter.setCallBack(new IButtonClickListenr<CommendEntry>() {
            @Override
            public void onLbtClick(int positon, IButtonClickData<CommendEntry> data) {
                CommendEntry entry = data.getObject();
                if (entry == null)
                    return;
                // The adapter reports which control was clicked through positon, and its tag
                // carries the clicked view.
                switch (positon) {
                    case 4: //回复用户的评论
                        onCommendBtn(data.getTag(), entry.getId());
                        break;
                    case 3:  //赞
                        if (mloginCheck.checkLogin() &&  data != null) {
                            final View view = data.getTag();
                            // A reply with attitude state 1 is already liked, so flag asks the
                            // server to undo the like instead of adding one.
                            final boolean  flag = entry.getAttitude_state() == 1;
                            activityCameApi.praiseforCmsCommend(view, entry.getId(), flag, new DataRequest.DataCallbackTag() {
                                @Override
                                public void onSuccess(Object tag, boolean append, Object data) {
                                    if ((Boolean)data) {
                                        if (flag) {
                                            ToastUtils.toastMsgFunction(context, "取消点赞");
                                        } else {
                                            ToastUtils.toastMsgFunction(context, "点赞成功");
                                        }
                                        // Reloads from page 1 so the reply's new like state
                                        // and count come from the server.
                                        pageOffet = 1;
                                        getData(pageOffet);
                                    }

                                }

                                @Override
                                public void onSuccess(boolean isMore, Object data) {

                                }

                                @Override
                                public void onFail(ApiException e) {
                                    e.printStackTrace();
                                    ToastUtils.toastApiexceFunction(context, e);

                                }
                            });

                        }
                        break;
                    case 9:  //点击头像
                        if (callBack != null) {
                            callBack.onCall(3, -1, entry.getId(), 6, entry.getText(), null);
                        }
                        break;
                }
            }
        });

        // These are created after the click handlers are registered. The handlers only read them
        // when a click happens, which is after this method returns.
        mloginCheck = new IsLoginCheck(context);
        activityCameApi = new ActivityCameApi(context);
    }

    /**
     * Acts only when the login check passes and callBack is set. It hands this window to the
     * callback along with activityId and refId, the entry being replied to: rootReplyId from the
     * header and bottom bar, or a reply's id from the list.
     */
    public void onCommendBtn(View view, long refId) {
        if (mloginCheck.checkLogin() &&  callBack != null) {
            callBack.onCall(1, activityId, refId, -1, "", this);
        }
    }

    private void getData(int page) {
        // Each load redraws the header from the stored entry, keeping a like made here, before
        // fetching the page of child replies.
        initData(mCommendEntry);
        // The callback's isappend value decides whether the adapter appends this page or replaces
        // the list.
        activityCameApi.startForChild(rootReplyId, page, new DataRequest.DataCallback<ArrayList<CommendEntry>>() {
            @Override
            public void onSuccess(boolean isappend, ArrayList<CommendEntry> data) {
                listView.onRefreshComplete();
                adapter.update(data, isappend);
                listView.onRefreshComplete();
                if (isappend || data != null) {
                    if (adapter != null) {
                        if ((data == null || data.isEmpty()) && !isappend) {
                        }
                    }
                }
            }

            @Override
            public void onFail(ApiException e) {
                e.printStackTrace();
                // Undoes the pull-up increment so the same page is requested again next time; page
                // 1 is never lowered.
                if (pageOffet > 1) {
                    pageOffet--;
                }
                listView.onRefreshComplete();
            }
        });


    }
    /**
     * Redraws the header from entry; a null entry leaves it unchanged. Any exception while filling
     * the views is printed, and the remaining views are skipped.
     */
    public void initData(CommendEntry entry){
        if (entry == null)
            return ;
        try {
            if (!isPraiseLocal) {
                attatatus = entry.getAttitude_state();
            }
            Util.LoadImageErrorUrl(headImage, entry.getAuthor_avatar_url(), null, R.drawable.user_default_commend);
            publicker.setText(entry.getAuthor_nickname());
            topContent.setText(entry.getText());
            topNumText.setText("评论"+nSubCommendNum);
            if (!isPraiseLocal) {
                // A negative like count is shown as 0.
                praiseNumber = entry.getLike_count() >= 0?entry.getLike_count():0;
            }
            praiseNumberTv.setText(StringUtil.getNumKString(praiseNumber));
            subId = entry.getId();
            headImage.setTag(R.id.tag_replay_cid, entry.getId());
            // The creation time is multiplied by 1000 before it is formatted as a yyyy-MM-dd date.
            createTIme.setText(StringUtil.getTimeFormatText("yyyy-MM-dd",entry.getCreation_time() * 1000));
            // With 3 replies the label reads "3回复"; with 0 it reads only "回复".
            if (nSubCommendNum > 0) {
                commendNum.setText(nSubCommendNum +"回复");
            } else {
                commendNum.setText( "回复");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates the header and binds its views and click handlers. It must run before
     * initData(entry) touches those fields.
     */
    protected View getHeaderTopView() {
        View topLayout = LayoutInflater.from(context).inflate(R.layout.act_commend_headr_view, null);
        replayThumb = (ImageView) topLayout.findViewById(R.id.replay_thumb);
        headImage = (ImageView) topLayout.findViewById(R.id.replay_user_logo);
        publicker = (TextView) topLayout.findViewById(R.id.replay_user_name);
        commenBtn = (ImageView) topLayout.findViewById(R.id.disclosure_replay_btn);
        createTIme = (TextView) topLayout.findViewById(R.id.replay_time_value);
        commendNum = (TextView) topLayout.findViewById(R.id.replay_count_text);
        topContent = (TextView) topLayout.findViewById(R.id.replay_title_value);
        praiseNumberTv = (TextView)topLayout.findViewById(R.id.comemndg_praise_txt);
        bottomLinespce = topLayout.findViewById(R.id.bottom_line_space);
        bottomLinespce.setVisibility(View.GONE);
        praiseContainer = topLayout.findViewById(R.id.praise_container);
        View operbtn = topLayout.findViewById(R.id.commend_oper_btn);
        commenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommendBtn(v, rootReplyId);
            }
        });

        operbtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (callBack != null && mCommendEntry != null) {
                    callBack.onCall(3, activityId, mCommendEntry.getId(), 6,  mCommendEntry.getText(), null);
                }

            }
        });
        praiseContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mloginCheck.checkLogin()) {
                    // A liked header (attatatus 1) sends an unlike request; otherwise it sends a
                    // like.
                    final boolean  flag = attatatus == 1 ? true:false;
                    activityCameApi.praiseforCmsCommend(v, subId, flag, new DataRequest.DataCallbackTag() {
                        @Override
                        public void onSuccess(Object tag, boolean append, Object data) {
                            if ((Boolean)data) {
                                // From here on, the local like state wins over mCommendEntry
                                // whenever getData redraws the header.
                                isPraiseLocal = true;
                                if (flag) {
                                    attatatus = 0;
                                    upTopPriseUmnber(false, true);
                                    ToastUtils.toastMsgFunction(context, "取消点赞");
                                } else {
                                    attatatus = 1;
                                    upTopPriseUmnber(true, true);
                                    ToastUtils.toastMsgFunction(context, "点赞成功");
                                }

                            }
                        }

                        @Override
                        public void onSuccess(boolean isMore, Object data) {

                        }

                        @Override
                        public void onFail(ApiException e) {
                            e.printStackTrace();
                            ToastUtils.toastApiexceFunction(context, e);
                        }
                    });


                }
            }
        });

        return topLayout;
    }
    /**
     * Changes the header count by one without a reload and never lets it drop below 0; for
     * example, 0 with praise false stays 0. When isShowText is true, it also shows a toast.
     */
    public void  upTopPriseUmnber(boolean praise, boolean isShowText) {
        String msgText = "点赞成功";
        if (praise) {
            praiseNumber += 1;
        } else {
            msgText = "取消点赞";
            if (praiseNumber > 0) {
                praiseNumber -= 1;
            }
        }
        if (isShowText)
            ToastUtils.toastMsgFunction(context, msgText);
        praiseNumberTv.setText(StringUtil.getNumKString(praiseNumber));

    }


    /**
     * Entry point for showing a root entry. entry must be non-null because its id is read at once,
     * and the window must already be set up so that adapter exists. isPraiseLocal is reset so the
     * new entry's own like state is shown.
     */
    public void initData(long activityId, CommendEntry entry, boolean isOpenComemndNode) {
            mCommendEntry = entry;
            isPraiseLocal = false;
            this.isOpenComemndNode = isOpenComemndNode;
            this.activityId = activityId;
            rootReplyId = entry.getId();
            nSubCommendNum = entry.getSub_comment_count();
            adapter.setRootId(entry.getId());
            getData(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageOffet = 1;
        getData(pageOffet);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The page number moves up before the request and back on failure; pull-down resets it
        // to 1.
        pageOffet ++;
        getData(pageOffet);
    }

    /**
     * A measured height of 0 falls back to full height; for example, 0 gives FILL_PARENT and 800
     * gives 800.
     */
    @Override
    protected int customPopupWindowHeight() {
        int heith = getRectgnleHeightSize();
        return heith == 0 ? WindowManager.LayoutParams.FILL_PARENT : heith;
    }

    /**
     * Returns true once a publish request is sent, and false when the text is empty or the login
     * check fails. refId is the entry being replied to.
     */
    @Override
    public boolean onParams(long activityId, long refId, String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.toastMsgFunction(context, "评论内容不能为空");
        } else if (mloginCheck.checkLogin()) {
            activityCameApi.pubCommend(activityId, refId, text, new DataRequest.DataCallback() {
                @Override
                public void onSuccess(boolean isappend, Object data) {
                    if (callBack != null) {
                        callBack.onCall(4, -1, -1, 6, "", null);
                    }
                   // When isOpenComemndNode is set, the post only shows the
                   // toastCommendWaitExmainFunction notice. Otherwise it posts an update intent on
                   // RxBus, raises the local count and reloads page 1.
                   if (isOpenComemndNode) {
                       ToastUtils.toastCommendWaitExmainFunction(context);
                   } else {
                       RxBus.getInstance().post(new Intent("com.norrenia.lscms.radio.PAIKE_COMMEMND_UPDATE"));
                       ToastUtils.toastMsgFunction(context, "发表评论成功");
                       // For example, 5 becomes 6. topNumText shows the new value at once, and the
                       // "回复" label picks it up on the next redraw from getData.
                       nSubCommendNum++;
                       topNumText.setText("评论"+nSubCommendNum);
                       pageOffet = 1;
                       getData(pageOffet);
                   }
                }

                @Override
                public void onFail(ApiException e) {
                    e.printStackTrace();
                    ToastUtils.toastApiexceFunction(context, e);
                }
            });
           return  true;
        }
        return  false;

    }
}
