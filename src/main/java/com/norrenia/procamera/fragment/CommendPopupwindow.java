/*
 * Shows the comments for one piece of content in a pop-up window that is two thirds of the screen
 * tall, and lets the user post comments, reply to them and like them. The list loads root comments
 * 20 per page through a cache manager. Pull-down reloads page 1 and pull-up appends the next page,
 * with pageOffset tracking the page reached. The window view must be built before initData runs.
 * Posting goes through onCommendBtn, which hands this object to the caller's OnDialogCallBack; the
 * caller later calls onParams with the text, which sends it to the server and reloads the list.
 */
package com.norrenia.procamera.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.core.CoreApp;
import com.norrenia.core.common.Util.JsonCreater;
import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.business.IButtonClickData;
import com.norrenia.core.common.business.IButtonClickListenr;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lzcms.liveroom.util.IsLoginCheck;
import com.norrenia.procamera.R;
import com.norrenia.procamera.adapter.CommendAdapter;
import com.norrenia.procamera.busniness.ActivityCameApi;
import com.norrenia.procamera.busniness.MyDataHelper;
import com.norrenia.procamera.busniness.OnCommendDialoglister;
import com.norrenia.procamera.busniness.OnDialogCallBack;
import com.norrenia.procamera.model.CommendEntry;
import com.norrenia.procamera.view.CommendCustomDilog;
import com.norrenia.procamera.view.CusomSizePopWindow;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表弹窗
 */
public class CommendPopupwindow extends CusomSizePopWindow implements OnCommendDialoglister, PullToRefreshBase.OnRefreshListener2 {

    private View bottomComnedView;
    private View topBar;
    private int topBarHeight;
    private PullToRefreshListView listView;
    private CommendAdapter adapter;
    private Context mContext;
    private TextView mCommendTxt;
    private View btnCancle;
    private IsLoginCheck mloginCheck;
    private MyDataHelper myDataHelper;
    private long activtiyId;  //内容ID
    private CommendCustomDilog mCommendPopupWindow;

    private ActivityCameApi activityCameApi;

    private OnDialogCallBack callBack;

    private long replayRootId;

    private boolean isOpenCommendMode; //是否开启评论审核模式

    /**
     * The 1-based page last requested. Reset to 1 by pull-down, initData and any reload after a
     * post or like; raised by pull-up and lowered by a failed load.
     */
    private int pageOffset = 1;
    /**
     * Comment total shown in the header. It is overwritten by every parsed response and raised by
     * one locally after a post that needs no review.
     */
    private long totalNumber = 0;


    //缓存数据
    private DataFileCacheManager<ArrayList<CommendEntry>> dataFileCacheManager
            = new DataFileCacheManager<ArrayList<CommendEntry>>(CoreApp.getInstance().getApplicationContext(), activtiyId + replayRootId + "", getClass().getName() + "_frag.txt") {
        // Turns one response into CommentEntry objects. Each item of "data" becomes an entry; its
        // "sub_comments" become the entry's reply list and its "ref_comments" become its
        // referenced comments.
        @Override
        public ArrayList<CommendEntry> jsonToBean(JSONObject jsonObject) {
            ArrayList<CommendEntry> socityNewsAarry = null;
            try {
                // getJSONArray throws when "data" is missing; the catch below then leaves the
                // method returning null.
                JSONArray result = jsonObject.getJSONArray("data");
                if (result != null) {
                    // The total is read only when a "data" array is present, so a failed parse
                    // leaves the previous count in place.
                    totalNumber = jsonObject.optLong("total");
                    socityNewsAarry = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject item = (JSONObject) result.get(i);
                        CommendEntry entry = new Gson().fromJson(item.toString(), CommendEntry.class);

                        //如果存在回复
                        JSONArray arr = item.optJSONArray("sub_comments");
                        // An empty or absent "sub_comments" array leaves the sub-list unset and
                        // skips setUser(false).
                        if (arr != null && arr.length() != 0) {
                            List<CommendEntry.SubCommentsBean> subLits = new ArrayList<>();
                            for (int k = 0; k < arr.length(); k++) {
                                JSONObject ob = (JSONObject) arr.get(k);
                                CommendEntry.SubCommentsBean subn = new Gson().fromJson(ob.toString(), CommendEntry.SubCommentsBean.class);
                                subLits.add(subn);
                            }
                            entry.setmSubCommendList(subLits);

                            entry.setUser(false);
                        }

                        JSONArray ref = item.optJSONArray("ref_comments");
                        if (ref != null && ref.length() != 0) {
                            List<CommendEntry.RefCommentsBean> dlist = new ArrayList<>();
                            for (int k = 0; k < ref.length(); k++) {
                                JSONObject ob = (JSONObject) ref.get(k);
                                CommendEntry.RefCommentsBean subn = new Gson().fromJson(ob.toString(), CommendEntry.RefCommentsBean.class);
                                dlist.add(subn);
                            }
                            entry.setRef_comments(dlist);
                        }
                        socityNewsAarry.add(entry);


                    }
                }

            } catch (Exception e) {
                // The list is created before the loop, so an error at, say, the fourth item
                // returns the first three entries rather than null.
                e.printStackTrace();
            }
            return socityNewsAarry;
        }
    };

    //数据请求回调
    private DataRequest.DataCallback<ArrayList<CommendEntry>> callback = new DataRequest.DataCallback<ArrayList<CommendEntry>>() {
        // Runs for both cached and network results; isAppend decides whether the adapter replaces
        // or extends its rows.
        @Override
        public void onSuccess(boolean isAppend, ArrayList<CommendEntry> data) {
            listView.onRefreshComplete();
            adapter.update(data, isAppend);
            // The header reads "评论" plus the total from the parsed "total" field, for example
            // "评论42".
            mCommendTxt.setText("评论" + totalNumber);

        }

        @Override
        public void onFail(ApiException e) {
            e.printStackTrace();
            // Undoes the pull-up increment so the same page is asked for again. Page 1 is never
            // lowered, so a failed refresh stays at 1; a failed load of page 3 steps back to 2.
            if (pageOffset > 1) {
                pageOffset--;
            }
            listView.onRefreshComplete();

        }
    };

    /**
     * Called back by the comment dialog with the text to post. It returns false on every path, so
     * the outcome of posting is reported only through toasts and the callback below.
     */
    @Override
    public boolean onParams(long id, long ref_id, String content) {
        //发表评论

        if (TextUtils.isEmpty(content)) {
            ToastUtils.toastMsgFunction(context, "评论内容不能为空");
            return false;
        }
        // If the user is not logged in, nothing is sent.
        if (mloginCheck.checkLogin()) {
            activityCameApi.pubCommend(id, ref_id, content, new DataRequest.DataCallback() {
                @Override
                public void onSuccess(boolean isAppend, Object data) {
                    if (callBack != null) {
                        // Tells the owner that a comment was posted, using code 4 and -1
                        // placeholders for both ids.
                        callBack.onCall(4, -1, -1, 6, "", null);
                    }
                    // In review mode the comment stays hidden until approved, so the count, the
                    // broadcast and the reload are skipped and only the waiting notice is shown.
                    if (isOpenCommendMode) {
                        ToastUtils.toastCommendWaitExmainFunction(context);
                    } else {
                        // Announces the change on RxBus so other screens can refresh their comment
                        // counts.
                        RxBus.getInstance().post(new Intent("com.norrenia.lscms.radio.PAIKE_COMMEMND_UPDATE"));
                        totalNumber++;
                        mCommendTxt.setText("评论" + totalNumber);
                        ToastUtils.toastMsgFunction(context, "发表评论成功");
                        //评论成功后，  重新刷新评论列表
                        pageOffset = 1;
                        getData(pageOffset);
                    }

                }

                @Override
                public void onFail(ApiException e) {
                    e.printStackTrace();
                    ToastUtils.toastMsgFunction(context, JsonCreater.getErrorMsgFromApi(e.toString()));
                }
            });
        }


        return false;
    }

    /**
     * Starts writing a comment. It does nothing unless logged in; otherwise it passes this object
     * to the owner as the listener, and the owner's dialog later returns the text through
     * onParams.
     */
    public void onCommendBtn(View v, long ref_id) {
        if (!mloginCheck.checkLogin()) {
            return;
        }
        if (callBack != null) {
            // ref_id is -1 when the bottom bar is tapped, meaning a top-level comment; a reply
            // passes the id of the comment being answered.
            callBack.onCall(1, activtiyId, ref_id, -1, "", this);
        }

    }


    /**
     * Only stores the context and owner callback. The child views and helpers are created later in
     * onInitWindowView.
     */
    public CommendPopupwindow(Context context, OnDialogCallBack backlister) {
        super(context);
        mContext = context;
        callBack = backlister;

    }

    @Override
    protected int getPopupwindowLayoutId() {
        return R.layout.act_commend_list_layout;
    }

    @Override
    protected void onInitWindowView(View contentView) {
        View layout = contentView.findViewById(R.id.body);
        // The body must be focusable in touch mode to receive the back key handled by the key
        // listener below.
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);

        bottomComnedView = contentView.findViewById(R.id.commend_bottom_view);
        topBar = contentView.findViewById(R.id.logon_top_layout);

        listView = (PullToRefreshListView) contentView.findViewById(R.id.pull_list);
        mCommendTxt = (TextView) contentView.findViewById(R.id.top_commend_num_txt);
        btnCancle = contentView.findViewById(R.id.cancel_btn);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel dismisses the window before telling the owner with code 8. The back key
                // sends the same code without dismissing.
                dismiss();
                if (callBack != null) {
                    callBack.onCall(8, activtiyId, -1, -1, "", null);
                }
            }
        });
        bottomComnedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onCommendBtn(topBar.getRootView(), -1);
            }
        });

        adapter = new CommendAdapter(context);
        listView.setAdapter(adapter);
        // BOTH lets pull-down call onPullDownToRefresh and pull-up call onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);


        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (callBack != null) {
                        callBack.onCall(8, activtiyId, -1, -1, "", null);
                    }
                    // Returning true consumes the back key, so the owner's handling of code 8
                    // decides what happens next.
                    return true;
                }
                return false;
            }
        });

        // Routes the buttons inside each row by tag: 0 forwards the entry with code 2, 3 toggles
        // the like, 4 starts a reply and 9 forwards the comment id and text with code 3. Any other
        // tag, or a row without an entry, is ignored.
        adapter.setCallBack(new IButtonClickListenr<CommendEntry>() {
            @Override
            public void onLbtClick(int buttonTag, IButtonClickData<CommendEntry> data) {
                CommendEntry entry = data.getObject();
                if (entry != null) {
                    switch (buttonTag) {
                        case 0:
                            if (callBack != null) {
                                callBack.onCall(2, activtiyId, entry, null);
                            }
                            break;
                        case 3:
                            if (!mloginCheck.checkLogin()) {
                                return;
                            }
                            if (data != null) {
                                View view = (View) data.getTag();
                                // An attitude_state of 1 means the comment is already liked, so
                                // flag is true and the request removes the like; any other value
                                // adds one.
                                final boolean flag = entry.getAttitude_state() == 1 ? true : false;
                                activityCameApi.praiseforCmsCommend(view, entry.getId(), flag, new DataRequest.DataCallbackTag() {
                                    @Override
                                    public void onSuccess(Object tag, boolean isAppend, Object data) {
                                        // Only the tagged overload acts on the result. A data
                                        // value of true shows the matching toast and reloads the
                                        // list; false changes nothing.
                                        if ((boolean) data) {
                                            if (flag) {
                                                ToastUtils.toastMsgFunction(context, "取消点赞");
                                            } else {
                                                ToastUtils.toastMsgFunction(context, "点赞成功");
                                            }
                                            // Reloads from the first page so the visible list is
                                            // replaced rather than appended to.
                                            pageOffset = 1;
                                            getData(pageOffset);
                                        }

                                    }

                                    @Override
                                    public void onSuccess(boolean isAppend, Object data) {

                                    }

                                    @Override
                                    public void onFail(ApiException e) {
                                        e.printStackTrace();
                                        ToastUtils.toastApiexceFunction(context, e);
                                    }
                                });
                            }
                            break;
                        case 4:
                            View v = (View) data.getTag();
                            // The reply is tied to the tapped comment's id, unlike the bottom bar,
                            // which passes -1.
                            onCommendBtn(v, entry.getId());
                            break;
                        case 9:
                            if (callBack != null) {
                                callBack.onCall(3, activtiyId, entry.getId(), 6, entry.getText(), null);
                            }
                            break;
                    }
                }
            }
        });


        topBarHeight = Util.dp2px(context, 47);

        myDataHelper = new MyDataHelper(mContext);

        mloginCheck = new IsLoginCheck(context);
        activityCameApi = new ActivityCameApi(context);
        mCommendPopupWindow = new CommendCustomDilog(context);


    }


    public void initData(long id, boolean isopendMode) {
        activtiyId = id;
        // The kept first page is keyed by the content, so one content's comments never show
        // under another.
        dataFileCacheManager.setAccountId(activtiyId + replayRootId + "");
        isOpenCommendMode = isopendMode;
        // initData must run after the window view exists, since getData's callback touches
        // listView, adapter and mCommendTxt. Paging starts again from page 1.
        pageOffset = 1;
        getData(pageOffset);
    }

    /**
     * Two thirds of the screen height in integer pixels; a 1920-pixel screen gives 1920 * 2 / 3 =
     * 1280.
     */
    @Override
    public int getRectgnleHeightSize() {
        int scrren = Util.getScreenHeight(context);
        int banHeight = scrren * 2 / 3;

        return banHeight;
    }

    /**
     * Places the window above the anchor view. Nothing happens if the window is missing or already
     * showing.
     */
    public void showPopup(View v) {
        int popupHeight = getRectgnleHeightSize();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        if (popupWindow != null && !popupWindow.isShowing()) {
            // The y offset is the anchor's top minus the popup height. With an anchor at y 1800
            // and a height of 1280 it is 520.
            int y = location[1] - popupHeight;
            popupWindow.showAtLocation(v, Gravity.BOTTOM, location[0], y);
        }
    }

    @Override
    protected int customPopupWindowHeight() {
        int h = getRectgnleHeightSize();
        // A zero height, which a zero screen height would produce, falls back to MATCH_PARENT.
        if (h == 0) {
            return LinearLayout.LayoutParams.MATCH_PARENT;
        }
        return h;
    }

    /**
     * 计算列表高度
     *
     * @param list
     * @return
     */
    public int getListHeight(ListView list) {
        // Without an adapter the height is 0.
        ListAdapter listAdapter = list.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        int scrren = Util.getScreenHeight(context);
        // The fallback used for an empty list converts two thirds of the screen height with dp2px.
        int banHeight = Util.dp2px(context, scrren * 2 / 3);
        int count = listAdapter.getCount();
        if (count > 0) {
            // At most the first seven rows are measured and summed; ten rows are measured as
            // seven.
            if (count > 7) {
                count = 7;
            }
            for (int i = 0; i < count; i++) {
                View listItem = listAdapter.getView(i, null, list);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        } else {
            // An empty adapter returns the dp2px-converted fallback instead of a measured sum.
            totalHeight = banHeight;
        }
        return totalHeight;
    }


    /**
     * Estimates the list height without measuring rows. It uses up to three rows of 65 dp each, so
     * five rows give 3 * dp2px(65). A missing or empty adapter gives dp2px of two thirds of the
     * screen height.
     */
    public int getDefaultHeight(ListView list) {

        ListAdapter listAdapter = list.getAdapter();
        if (listAdapter == null) {

            int scrren = Util.getScreenHeight(context);
            return Util.dp2px(context, scrren * 2 / 3);
        } else {
            int height = 0;
            int count = listAdapter.getCount();
            if (count > 0) {
                if (count > 3) {
                    count = 3;
                }

                height = count * Util.dp2px(context, 65);
            } else {
                int scrren = Util.getScreenHeight(context);
                return Util.dp2px(context, scrren * 2 / 3);
            }
            return height;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A refresh always starts again from the first page, which replaces the rows.
        pageOffset = 1;
        getData(pageOffset);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The offset advances before the request and is rolled back on failure, so a failed load
        // asks for that page again on the next pull-up.
        pageOffset++;
        getData(pageOffset);
    }

    /**
     * 根评论列表
     *
     * @param page
     */
    private void getData(int page) {

        String url = CoreApp.getInstance().getActivityCameraUrl() + "/public/contents/" + activtiyId + "/root-comments?";
        // For content 15 and page 2 the path is
        // ".../public/contents/15/root-comments?page=2&size=20&sub_comment_count=3".
        url += "page=" + page + "&size=20&sub_comment_count=3";
        // page > 1 separates later pages from the first, matching the isAppend value the callback
        // uses to append or replace.
        dataFileCacheManager.getData(new DataRequest.HttpParamsBuilder()
                .setUrl(url)
                .setToken(CoreApp.getInstance().getCurrentToken())
                .build(), page > 1).setCallback(callback);


    }
}
