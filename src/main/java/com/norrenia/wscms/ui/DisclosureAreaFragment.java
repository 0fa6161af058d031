/*
 * Shows a pull-to-refresh list of posts from the "service_forum_baoliao_list" JSON service, ten
 * per page, with two row layouts (with and without images). A SyncSocirtyNesTask fetches a page in
 * the background. With IsUseDb off, the task parses the page through assembleNodes and hands it to
 * ListAdapter.update. With it on, the task stores the raw JSON through saveDb, and rows arrive
 * through the adapter's NodeLoaderCb callback onFinished. Rows start worker threads that read or
 * post like counts and delete the user's own posts; those threads report back only through
 * myHander. onCreateView must run first, because it builds the adapter that onResume and the
 * refresh callbacks use.
 */
package com.norrenia.wscms.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.DisclosureEntity;
import com.norrenia.wscms.business.Node;
import com.norrenia.wscms.business.NodeLoaderCb;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.business.json.JsonHelper;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.UtilHelp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爆料区
 */
public class DisclosureAreaFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    public void OnNativeChang(boolean bisNative)
    {

    }
    //无图类
    private static final int TYPE_NO_IMAG = 0;
    //有图类
    private static final int TYPE_WITH_IMAG = 1;
    //类別数量
    private static final int TYPE_COUNT = 2;
    /**
     * Row type last computed by getView, either TYPE_NO_IMAG or TYPE_WITH_IMAG; it only picks the
     * branch for the row being bound.
     */
    private int currentType;
    private Button logBtn;

    private ImageView leftbtn;
    private ImageView mReservedBtnx;

    private RelativeLayout mLoadFailLayout;

    private TextView mTxtuser;

    private PullToRefreshListView pullListview;

    private Animation animation;

    /**
     * Page size used by onPullUpToRefresh to turn the current item count into the next page
     * number.
     */
    private final static int PAGE_COUNT = 10;
    //更新点赞数量
    private final static int UPDATE_THUMB_STATS = 39;
    //网络繁忙
    private final static int NETWORK_BUSY = 23;

    /**
     * Message carrying a MyMessage with the result of a delete request; it also re-enables
     * deleting.
     */
    private static final int TOAST_MSG = 45;

    /**
     * Message carrying a ThumbItem whose count replaces the text of its TextView without
     * animation.
     */
    private static  final int UP_UMB_UP_MSG = 55;

    private ListAdapter adapter;

    private ImageView mtoTopBtn;

    /**
     * Chooses the data path: true routes pages through the content provider and the loader, false
     * parses them directly in the task. onCreateView overwrites it from App.IsUseDb before any
     * task runs.
     */
    private boolean USEDB = true;

    private AppApiImpl mApi = null;

    private DisplayMetrics mDisplayMetrics;
    public App mApp;

    private WindowManager wm = null;
    private WindowManager.LayoutParams wmParams = null;

    private boolean mbShow = false;
    /**
     * Id of the post being deleted; set on the main thread just before deldisclosureItem starts on
     * a worker thread, which reads it to build the request URL.
     */
    private long tId = -1;
    /**
     * Adapter position of the post being deleted, removed from the list when the server reports
     * success.
     */
    private  int mPostion;

    /**
     * False while a delete request is in flight, so a second confirm is ignored. The TOAST_MSG
     * handler or deldisclosureItem's catch block sets it back to true.
     */
    private boolean isComplate = true;

    /**
     * True only during a finger-driven scroll, so onScroll toggles the to-top button only for user
     * drags and not for flings or programmatic scrolls.
     */
    private boolean scrollflag = false;
    /**
     * First visible position seen at the previous onScroll during a drag; comparing with it gives
     * the scroll direction.
     */
    private int lastVisibleItemposition = 0;
    /**
     * Receives the results of the worker threads on the looper of the thread that created the
     * fragment, so view updates happen there. Each message type is checked independently, and
     * returning false lets the Handler's default handleMessage run after this callback.
     */
    public Handler myHander = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // When the fragment is attached, asks whether to reload. Otherwise it falls straight
            // back to the failure layout.
            if (message.what == NETWORK_BUSY) {
                if (getActivity() != null) {
                    AlertDialog adig = new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage("网络繁忙，是否重新加载数据.....？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clearing the init flag makes the onResume check see an
                                    // uninitialised adapter, so calling onResume starts a fresh
                                    // first-page load.
                                    adapter.SetInitStatus(false);
                                    onResume();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mLoadFailLayout.setVisibility(View.VISIBLE);
                                    pullListview.setVisibility(View.GONE);
                                }
                            })
                            .create();
                    adig.show();
                }
                else
                {
                    mLoadFailLayout.setVisibility(View.VISIBLE);
                    pullListview.setVisibility(View.GONE);
                }
            }
            // Re-enables deletion before anything else, so a failed delete still allows another
            // try.
            if (message.what == TOAST_MSG) {
                isComplate = true;
                // A result of 1 means the server confirmed the delete, so the row at mPostion is
                // removed locally without a reload.
                MyMessage msg = (MyMessage)message.obj;
                if (getActivity() != null)
                Toast.makeText(getActivity(), msg.str , Toast.LENGTH_SHORT).show();
                if (msg.result == 1)
                    adapter.DelItem(mPostion);
            }
            if(message.what == UP_UMB_UP_MSG)
            {
                // Count fetched by getThumbNumber for one row; it is written as-is.
                ThumbItem item = (ThumbItem)message.obj;
                item.tv.setText(""+item.number);
            }
            if(message.what == UPDATE_THUMB_STATS)
            {
                final ThumbItemEx thumbItem = (ThumbItemEx)message.obj;
                // The count currently shown is parsed back from the TextView, so the animation
                // plays only when the server count differs. For example, a shown "4" and a
                // returned 5 animate and set "5"; a returned 4 changes nothing.
                int nm = Integer.parseInt(thumbItem.tv.getText().toString().trim());
                int nCount = thumbItem.number;
                if(nm != nCount) {
                    thumbItem.show.setVisibility(View.VISIBLE);
                    thumbItem.show.startAnimation(animation);
                    thumbItem.tv.setText("" + nCount);
                    // Hides the animated indicator 1000 ms after it appears.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            thumbItem.show.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            }
            // Return value left false in every branch; no message type is marked as consumed.
            return false;
        }
    });

    /**
     * Builds the fragment with an argument bundle holding 1 under the key
     * "DisclosureAreaFragment".
     */
    public static DisclosureAreaFragment newInstance()
    {
        Bundle bundle = new Bundle();
        bundle.putInt("DisclosureAreaFragment",1);
        DisclosureAreaFragment fragment = new DisclosureAreaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.disclose, container,false);
        // Read once per view creation; every later task, including refreshes, uses this value.
        USEDB = App.getInstance().IsUseDb();

        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.nn);

        mLoadFailLayout = (RelativeLayout)view.findViewById(R.id.load_fail_layout);
        ImageButton ratry = (ImageButton)view.findViewById(R.id.reload_btn);
        ratry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.SetInitStatus(false);
                onResume();
            }
        });

        // getInstance is a static method of App, so reaching it through the mApp field does not
        // depend on mApp being set.
        mApi = (AppApiImpl)mApp.getInstance().getApi();
        pullListview = (PullToRefreshListView) view.findViewById(R.id.disclosure_scroll_layout);
        // BOTH enables pull-down (reload page 0) and pull-up (load the next page), handled by the
        // two OnRefreshListener2 callbacks below.
        pullListview.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter is created before any restore, so a saved list restored by init marks it
        // initialised and the first onResume skips the network load.
        adapter = new ListAdapter(getActivity());

        if (savedInstanceState != null)
            adapter.init(savedInstanceState);

        pullListview.setOnRefreshListener(this);
        pullListview.setAdapter(adapter);

        pullListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Each row view's tag is its ViewHolder, whose item is reassigned on every bind,
                // so the click always describes the post currently shown in that row.
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                bundle.putString("content", viewHolder.item.content);
                bundle.putLong("tid", viewHolder.item.id);
                bundle.putInt("src", 0);
                bundle.putString("imagpath", viewHolder.item.images);
                bundle.putString("title", viewHolder.item.title);
                // Passes the full image list and the first image's size, taken by assembleNodes,
                // to the detail screen. Both stay unset for posts without images.
                bundle.putStringArrayList("imgs",viewHolder.item.imgs);
                bundle.putInt("imgWidth",viewHolder.item.imgWidth);
                bundle.putInt("imgHeight",viewHolder.item.imgHeight);
                intent.setClass(view.getContext(), DisclosureDestail.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        pullListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Records whether the scroll is a drag and, once scrolling stops, sets the to-top
                // button from where the list rests.
                switch (scrollState)
                {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        scrollflag = true;
                        break;
                    case SCROLL_STATE_IDLE:
                        scrollflag = false;
                        // Shows the button when the last row is visible. The following check runs
                        // after it, so a list whose first row is also visible ends with the button
                        // hidden.
                        if (((ListView)(pullListview.getRefreshableView())).getLastVisiblePosition() == (((ListView)(pullListview.getRefreshableView())).getCount() - 1)) {
                            mtoTopBtn.setVisibility(View.VISIBLE);
                        }
                        if(((ListView)(pullListview.getRefreshableView())).getFirstVisiblePosition() == 0)
                        {
                            mtoTopBtn.setVisibility(View.GONE);
                        }
                        break;
                    case SCROLL_STATE_FLING:
                        scrollflag = false;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Acts only during a drag and only when the list's bottom edge reaches at least
                // the screen height, that is, when the list fills the screen.
                if(scrollflag && UtilHelp.getScreenViewBottomHeight(pullListview.getRefreshableView()) >= UtilHelp.getScreenHeight(getActivity())) {
                    // Shows the button when the first visible position grows (scrolling down) and
                    // hides it when it shrinks. An unchanged position returns early, leaving
                    // lastVisibleItemposition as it was.
                    if (i > lastVisibleItemposition)
                        mtoTopBtn.setVisibility(View.VISIBLE);
                    else if (i == lastVisibleItemposition)
                        return;
                    else
                        mtoTopBtn.setVisibility(View.GONE);

                    lastVisibleItemposition = i;
                }
            }
        });
        leftbtn = (ImageView)view.findViewById(R.id.boalios_btn);

        mtoTopBtn = (ImageView)view.findViewById(R.id.top_btn);

        createFloatButton();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the adapter has no data yet, so resuming after a successful load keeps
        // the current list and scroll position.
        if (adapter !=null && !adapter.isInited()) {
            App.getInstance().cleareDisclosureStstua();
            // First load: page 0, replace the list, and show the progress dialog (onPreExecute
            // turns the dialog off when USEDB is set).
            new SyncSocirtyNesTask(0, true , false,true).execute();
        }
    }

    private void createFloatButton(){

        mtoTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // smoothScrollToPosition exists from API level 8; older devices jump to the top
                // with setSelection.
                if (Build.VERSION.SDK_INT >= 8)
                    ((ListView)(pullListview.getRefreshableView())).smoothScrollToPosition(0);
                else
                    ((ListView)(pullListview.getRefreshableView())).setSelection(0);
            }
        });

        // Starts invisible; only the scroll listener makes it visible.
        mtoTopBtn.setVisibility(View.INVISIBLE);


        // The image button at the top opens the DisclosureReport screen.
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DisclosureReport.class);
                startActivity(intent);
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //刷新
        Log.d("ScocityNewsApi","onPullDownToRefresh");
        // Pull-down reloads page 0 and replaces the list, without a progress dialog.
        new SyncSocirtyNesTask(0, true , false,false).execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //加载
        Log.d("onPullUpToRefresh","onPullUpToRefresh");
        adapter.getMinId();

        if (adapter != null) {
            // Next page from the loaded count. With 10 items (10 - 1) / 10 = 0 and page 1 is
            // requested; with 25 items 24 / 10 = 2 and page 3 is requested. An empty list gives -1
            // / 10 = 0 in Java integer division, so page 1 is requested.
            int curPage = (adapter.getCount() - 1) / PAGE_COUNT;
            new SyncSocirtyNesTask(curPage + 1, true, true, false).execute();
        }
    }

    /**
     * Runs the request on a new thread, because Android does not allow network calls on the main
     * thread; the result comes back through myHander.
     */
    public void getThumbupThread(final  TextView tv ,final   int id){
        new Thread(new Runnable() {
            @Override
            public void run() {
                getThumbNumber(tv,id);
            }
        }).start();
    }

    public void getThumbNumber(TextView tv ,int id)
    {
        // Request body for the like service: type "node" and the post id.
        JSONObject obj =  UtilHelp.getJsonObject("","");
        try {
            obj.put("type","node");
            obj.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try
        {
            // Reads the current like count of one post. The first element of the "result" array is
            // taken as the count, and any failure, including a non-Integer element, is caught and
            // leaves the row unchanged.
            JSONObject json =  JsonHelper.jsonParse(JsonHelper.httpPost(getActivity(),mApi.makeUrl("services/like_and_dislike/get.json"),obj));
            if(json != null)
            {
                JSONArray bs = json.getJSONArray("result");
                if (bs != null)
                {
                    int number = (Integer)bs.get(0);
                    ThumbItem item = new ThumbItem();
                    item.tv = tv;
                    item.number = number;
                    String str = "getThumbNumber=====id====" + id + "     number=====" + number;
                    Log.e("getThumbNumber", str);
                    // The TextView and the count travel together in a ThumbItem so the handler can
                    // update the right row on its own looper.
                    Message msg = myHander.obtainMessage(UP_UMB_UP_MSG);
                    msg.obj = item;
                    myHander.sendMessage(msg);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts a like for th.id on the calling worker thread, then sends th to myHander. The handler
     * animates only when the returned count differs from the one shown.
     */
    public  void  postCommintthumbNumber(ThumbItemEx th){
        JSONObject obj =  UtilHelp.getJsonObject("","");
        try {
            obj.put("type","node");
            obj.put("id",th.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try
        {
            // Same request body and parsing as getThumbNumber, but sent to the like endpoint,
            // whose first result element is taken as the new count.
            JSONObject json =  JsonHelper.jsonParse(JsonHelper.httpPost(getActivity(),mApi.makeUrl("services/like_and_dislike/like.json"),obj));
            if(json != null)
            {
                JSONArray bs = json.getJSONArray("result");
                if (bs != null)
                {
                    int number = (Integer)bs.get(0);
                    th.number = number;
                }
                // Sent whenever a JSON reply arrives, even when no count was written into th.
                Message msg = myHander.obtainMessage(UPDATE_THUMB_STATS);
                msg.obj = th;
                myHander.sendMessage(msg);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Upsert keyed by the escaped query string in the "url" column: update the row first and
     * insert only when no row matched, so each page key keeps a single stored JSON list.
     */
    public void saveDb(String url, String content) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("list", content);
        try {
            int count = getActivity().getContentResolver().update(Node.NodeList.CONTENT_URI, values, "url=?", new String[]{url});
            if (count < 1) {
                getActivity().getContentResolver().insert(Node.NodeList.CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Converts each object in the "result" array into a DisclosureItem and appends it to the given
     * list.
     */
    void assembleNodes(JSONObject jsonObject, ArrayList<DisclosureEntity.DisclosureItem> socityNewsAarry) {
        try {
            JSONArray result = jsonObject.optJSONArray("result");

            if (result != null) {

                // The try block wraps the whole loop, so an item missing a required field stops
                // the parse. Items added before it stay in the list and the rest of the page is
                // dropped.
                for (int i = 0; i < result.length(); i++) {
                    JSONObject item = (JSONObject) result.get(i);
                    DisclosureEntity.DisclosureItem snews =  new DisclosureEntity.DisclosureItem();
                    snews.id = item.getLong("nid");
                    snews.title = item.getString("node_title");
                    snews.username = item.getString("users_node_name");
                    if(!item.isNull("users_node_picture_uri")) {
                        String imgPath = item.getString("users_node_picture_uri");
                        int lastInde = imgPath.lastIndexOf("//");
                        imgPath = imgPath.substring(lastInde + 2, imgPath.length());
                        snews.userImag = imgPath;
                    }
                    // Creation time, stored unchanged; getView multiplies it by 1000 to format it
                    // as a date.
                    long ctime = item.getLong("node_created");
                    snews.time = ctime;
                    snews.uId = item.getLong("node_uid");
                    snews.content = item.getString("body");
                    snews.commendNum = item.getInt("node_comment_statistics_comment_count");

                    JSONArray re = item.optJSONArray("field_baoliao_image");

                    // The first image's path sets images and the size; imgs is filled from every
                    // entry, but only when the first path is not empty.
                    if (re != null && re.length() > 0) {
                        String imageUrl = UtilHelp.getImagePath(re.getString(0));
                        snews.images = imageUrl;
                        if(!imageUrl.equals("")) {
                            snews.imgWidth = UtilHelp.getImageWidth(re.getString(0));
                            snews.imgHeight = UtilHelp.getImageHeight(re.getString(0));
                            snews.imgs = new ArrayList<String>();
                            for(int j = 0 ; j < re.length() ; j++)
                                snews.imgs.add(UtilHelp.getImagePath(re.getString(j)));
                        }
                    }

                    // A post counts as an image post only when it has at least one image path.
                    // Type 1 selects the image layout and type 0 the text-only layout in
                    // getItemViewType.
                    boolean bShow = false;
                    if (snews.imgs != null && !snews.imgs.isEmpty())
                        bShow = true;

                    snews.type = bShow ? 1 : 0;
                    socityNewsAarry.add(snews);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread started from the delete confirmation. It sends an HTTP DELETE for
     * node tId and reports the outcome through a TOAST_MSG message.
     */
    public void deldisclosureItem(){
        try
        {
            // The first element of the reply's "result" array is read as a boolean success flag.
            JSONObject obj = JsonHelper.jsonParse(JsonHelper.httpDel(getActivity(),mApi.makeUrl("services/node/" + tId + ".json")));
            JSONArray arry = obj.getJSONArray("result");

            if (arry != null && arry.length() > 0) {
                boolean flag = arry.getBoolean(0);
                // Both outcomes go through the handler, which re-enables deletion; only success
                // (result 1) removes the row.
                if (flag) {
                    Message msg = myHander.obtainMessage(TOAST_MSG);
                    MyMessage message = new MyMessage();
                    message.str = "删除爆料成功！！！！";
                    message.result = 1;
                    msg.obj = message;
                    myHander.sendMessage(msg);
                } else {
                    Message msg = myHander.obtainMessage(TOAST_MSG);
                    MyMessage message = new MyMessage();
                    message.str = "删除爆料失败！！！！";
                    message.result = 0;
                    msg.obj = message;
                    myHander.sendMessage(msg);
                }
            }
        }catch (Exception e)
        {
            // A failed request or unparsable reply sends no message, so the flag is reset here to
            // allow another attempt.
            isComplate = true;
            e.printStackTrace();
        }

    }

    /**
     * Payload of TOAST_MSG: text to show and 1 for a confirmed delete, 0 otherwise.
     */
    class MyMessage
    {
        int result;
        String str;
    }
    /**
     * Loads one page of posts. The constructor takes the page number, a flag stored as mbNext,
     * whether to append rather than replace, and whether to show a progress dialog.
     */
    protected class SyncSocirtyNesTask extends AsyncTask<String, String, ArrayList<DisclosureEntity.DisclosureItem>> {
        private long mBaseId;
        boolean mbNext;
        boolean mbAddTail = false;
        String mKey;

        private boolean bshowProcessBar;
        CustomeProgressDialog mLoading;

        SyncSocirtyNesTask(long baseId, boolean bNext, boolean bAddTail, boolean showProcessBar) {
            mBaseId = baseId;
            mbNext = bNext;
            mbAddTail = bAddTail;
            bshowProcessBar = showProcessBar;
        }

        @Override
        protected void onPreExecute() {
            // In the database path, the list is fed by a loader, so the progress dialog is
            // suppressed and loader 13 is restarted for this page's query.
            if (USEDB) {
                bshowProcessBar = false;
                NodeLoaderCb loaderCb = new NodeLoaderCb(getActivity(), adapter);
                // The escaped query string is the key under which doInBackground stores the page
                // through saveDb; the same key is given to the loader as "query".
                String strURl = "services/service_forum_baoliao_list.json?page=" + mBaseId;
                int i = (int)mBaseId;
                mKey = Uri.encode(strURl);
                Bundle bundle = new Bundle();
                bundle.putString("query", mKey);
                bundle.putBoolean("append", mbAddTail);
                // restartLoader with the fixed id 13 replaces any previous request under that id,
                // so pull-down and pull-up loads share one loader slot.
                getLoaderManager().restartLoader(13, bundle, loaderCb);
            }

            // The dialog is created once per task and shown only if it is not already visible.
            if (bshowProcessBar) {
                if (mLoading == null)
                    mLoading = CustomeProgressDialog.show(getActivity(), "");

                if (mLoading != null && !mLoading.isShowing()) {
                    mLoading.show();
                }
            }
        }

        @Override
        protected ArrayList<DisclosureEntity.DisclosureItem> doInBackground(String... strings) {
            ArrayList<DisclosureEntity.DisclosureItem> socityNewsAarry = new ArrayList<DisclosureEntity.DisclosureItem>();
            // Fetches the same page the loader was pointed at. In the database path the task only
            // stores JSON and returns an empty list, and rows reach the adapter through
            // onFinished.
            JSONObject jsonObject = mApi.httpGetJson(mApi.makeUrl("services/service_forum_baoliao_list.json?page=" + mBaseId));
            if (jsonObject != null) {
                if (USEDB) {
                    saveDb(mKey, jsonObject.toString());
                } else {
                    assembleNodes(jsonObject, socityNewsAarry);
                }
            }
            return socityNewsAarry;
        }

        @Override
        public void onPostExecute(ArrayList<DisclosureEntity.DisclosureItem> chs) {
            // The list is touched only while the fragment is resumed. The loading dialog is
            // dismissed either way so it never stays on screen.
            if (isResumed()) {
                if (!USEDB) {
                    adapter.update(chs, mbAddTail);
                }
                if (pullListview != null) {
                    pullListview.onRefreshComplete();
                }
            }
            if (mLoading != null && mLoading.isShowing())
                mLoading.dismiss();
        }
    }


    /**
     * Views of one row plus the item and position last bound to it. Click handlers reach it
     * through the tags of the row, the like icon, the delete button and the image container.
     */
    class ViewHolder {
        public ImageView userImg;
        public ImageView commnedImag;
        public TextView usename;
        public TextView title;
        public TextView content;
        public TextView time;
        public TextView purseNumber;
        public TextView commenNumber;
        public TextView commenNumberShow;
        public DisclosureEntity.DisclosureItem item;
        /**
         * Position of the bound item, copied into mPostion when a delete is confirmed.
         */
        public  int pos;
        public RelativeLayout userimgLayout;
        public TextView delBtn;
    }
    class HideImageViewHolder extends ViewHolder
    {

    }

    /**
     * Holder for image rows, adding the container that receives a single ImageView for the first
     * image.
     */
    class ImageViewHolder extends ViewHolder
    {
        public RelativeLayout imgs;
    }

    /**
     * Carries a TextView and a count from a worker thread to myHander.
     */
    class ThumbItem{
        TextView tv;
        int number;
    }
    /**
     * Adds the indicator view animated on change and the post id used by the like request.
     */
    class ThumbItemEx extends ThumbItem{
        TextView show;
        int id;
    }



    /**
     * Holds the post list for the list view and turns it into two row layouts. It also receives
     * loader results, parsing them with assembleNodes before merging.
     */
    public class ListAdapter extends BaseAdapter implements NodeLoaderCb.dbCallback {

        private final String STATE_LIST = "ListDisclsureAreaAdapter.mlist";
        private ArrayList<DisclosureEntity.DisclosureItem> items;
        /**
         * True once a non-empty page or a saved list has been applied; onResume loads only while
         * it is false.
         */
        public boolean bInit;
        private Bitmap bmp;
        private LayoutInflater inflater;

        public ListAdapter(Context context) {
            items = new ArrayList<DisclosureEntity.DisclosureItem>();
            inflater = LayoutInflater.from(context);
            bInit = false;
        }

        /**
         * Restores the list saved by saveInstanceState; when the key is absent nothing changes and
         * the adapter stays uninitialised.
         */
        public void init(Bundle savedInstanceState) {
            ArrayList<DisclosureEntity.DisclosureItem> sList = savedInstanceState.getParcelableArrayList(STATE_LIST);

            if (sList != null) {
                items = sList;
                notifyDataSetChanged();
                bInit = true;
            }
        }

        /**
         * Removes by adapter position, ignoring positions past the end, and refreshes the list in
         * both cases.
         */
        public void DelItem(int id)
        {
            if(id < items.size())
                items.remove(id);
            notifyDataSetChanged();
        }

        public void SetInitStatus(boolean flag)
        {
            bInit = flag;
        }

        /**
         * Id of the last item, or -1 when the list is empty; getMaxId gives the first item's id
         * the same way.
         */
        public long getMinId() {
            return items.isEmpty() ? -1 : items.get(items.size() - 1).id;
        }

        public long getMaxId() {
            return items.isEmpty() ? -1 : items.get(0).id;
        }

        /**
         * Saves the list under STATE_LIST so init can restore it, and calls App's
         * cleareDisclosureStstua, the same call onResume makes before a fresh load.
         */
        public void saveInstanceState(Bundle outState) {
            outState.putParcelableArrayList(STATE_LIST, items);
            App.getInstance().cleareDisclosureStstua();
        }

        public boolean isInited() {
            return bInit;
        }

        /**
         * An empty page changes nothing: the views, the list and bInit stay as they were. A
         * non-empty page shows the list, hides the failure layout and either appends or replaces.
         */
        public void update(ArrayList<DisclosureEntity.DisclosureItem> data, boolean bAddTail) {
            if(!data.isEmpty()) {
                pullListview.setVisibility(View.VISIBLE);
                mLoadFailLayout.setVisibility(View.GONE);
                if (bAddTail) {
                    items.addAll(data);
                } else items = data;
                bInit = true;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Maps type 1 to TYPE_WITH_IMAG, and 0 or any other value to TYPE_NO_IMAG, so the result
         * always fits the two view types reported by getViewTypeCount.
         */
        @Override
        public int getItemViewType(int position) {
            String str = "" + items.get(position).type;
            if("0".equals(str))
                return 0;
            if("1".equals(str))
                return 1;
            return TYPE_NO_IMAG;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The view type decides which layout is inflated and which holder class the recycled
            // view's tag is cast to. The list view only recycles views of the same type, so the
            // casts match.
            currentType = getItemViewType(position);

            if(currentType == TYPE_WITH_IMAG) {
                ImageViewHolder viewHolder = null;
                // A new row builds its holder and listeners once; a recycled row reuses them and
                // only rebinds the data below.
                if (view == null) {
                    view = inflater.inflate(R.layout.disclosure_item, null);
                    RelativeLayout re = (RelativeLayout)view.findViewById(R.id.disclosure_praise_layout);
                    re.setVisibility(View.INVISIBLE);
                    viewHolder = new ImageViewHolder();
                    viewHolder.usename = (TextView)view.findViewById(R.id.disclosure_user_name);
                    viewHolder.userImg = (ImageView)view.findViewById(R.id.disclosure_user_imge);
                    viewHolder.title = (TextView)view.findViewById(R.id.disclosure_list_title);
                    viewHolder.content = (TextView)view.findViewById(R.id.disclosure_list_content);
                    viewHolder.time = (TextView)view.findViewById(R.id.disclosure_time);
                    viewHolder.imgs = (RelativeLayout)view.findViewById(R.id.disclosure_list_iamgelayout);
                    // Opens the image viewer with every image of the post, at position 0.
                    viewHolder.imgs.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewHolder viewHolder = (ViewHolder)view.getTag();
                            ArrayList<String> imags = viewHolder.item.imgs;
                            String object = "";
                            // Joins the URLs with a trailing comma after each, for example ["a",
                            // "b"] gives "a,b,".
                            for(int i = 0 ; i < imags.size() ; i ++){
                                object += imags.get(i).toString();
                                object += ",";
                            }
                            Intent intent = new Intent();
                            intent.putExtra("image_urls", object);
                            intent.putExtra("position", 0);
                            intent.setClass(getActivity(), ShowWebImageActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });
                    viewHolder.purseNumber = (TextView)view.findViewById(R.id.disclosure_praise);
                    viewHolder.commenNumberShow = (TextView)view.findViewById(R.id.disclosure_pinglunnum_show);
                    viewHolder.commenNumber = (TextView)view.findViewById(R.id.disclosure_pinglunnum);
                    viewHolder.commnedImag = (ImageView)view.findViewById(R.id.disclosure_pinglunimg_img);
                    // Tapping the icon posts a like on a new thread; the holder comes from the
                    // icon's tag, so it targets the post currently bound to the row.
                    viewHolder.commnedImag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final ViewHolder holder = (ViewHolder)view.getTag();
                            final ThumbItemEx item = new ThumbItemEx();
                            item.tv = holder.commenNumber;
                            item.show = holder.commenNumberShow;
                            item.id = (int)holder.item.id;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    postCommintthumbNumber(item);
                                }
                            }).start();
                        }
                    });
                    viewHolder.delBtn = (TextView) view.findViewById(R.id.disclosure_del_btn);
                    // The delete button's tag is the row's holder, so the confirm handler reads
                    // the current item and position from it.
                    viewHolder.delBtn.setTag(viewHolder);
                    viewHolder.item = items.get(position);
                    view.setTag(viewHolder);
                    viewHolder.commnedImag.setTag(viewHolder);
                    viewHolder.imgs.setTag(viewHolder);
                } else {
                    viewHolder = (ImageViewHolder)view.getTag();
                }

                // The logged-in account decides whether the delete button shows: only posts whose
                // uId equals the user's id get it.
                Account user = App.getInstance().getUser_2();

                viewHolder.item = items.get(position);
                viewHolder.pos = position;
                if(user != null)
                {
                    // The listener is set again on each bind, but it reads the holder from the
                    // button's tag at click time.
                    if (user.id == viewHolder.item.uId)
                    {
                        viewHolder.delBtn.setVisibility(View.VISIBLE);
                        viewHolder.delBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                AlertDialog adig = new AlertDialog.Builder(getActivity())
                                        .setTitle("提示")
                                        .setMessage("是否真的删除当前爆料？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Only one delete runs at a time: the flag is
                                                // cleared before the worker starts and restored when
                                                // its result or failure arrives.
                                                if(isComplate) {
                                                    isComplate = false;
                                                    // tId and mPostion are set before the thread starts,
                                                    // and deldisclosureItem and the handler read them
                                                    // from there.
                                                    ImageViewHolder hoder = (ImageViewHolder) view.getTag();
                                                    tId = hoder.item.id;
                                                    mPostion = hoder.pos;
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            deldisclosureItem();
                                                        }
                                                    }).start();
                                                }
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        })
                                        .create();
                                adig.show();
                            }
                        });
                    }
                    else
                        viewHolder.delBtn.setVisibility(View.GONE);
                }

                // Starts a like-count fetch for the row unless App.isExistOrget returns true for
                // this post id.
                if(!App.getInstance().isExistOrget((int) (viewHolder.item.id)))
                    getThumbupThread(viewHolder.commenNumber,(int) viewHolder.item.id);
                String useImg = "";
                // An empty userImag leaves the URL empty; otherwise the relative path from
                // assembleNodes is joined onto the site's files directory.
                if(!"".equals(viewHolder.item.userImag))
                    useImg = mApi.makeUrl("sites/default/files/" + viewHolder.item.userImag );

                UtilHelp.LoadRandoumImageFormUrl(viewHolder.userImg,useImg, null);

                viewHolder.usename.setText(viewHolder.item.username);
                viewHolder.title.setText(viewHolder.item.title);

                String content = viewHolder.item.content;

                // Content containing "[]" shows nothing. Otherwise the text between the first
                // "<p>" and the last "</p>" is shown, or to the end when no "</p>" follows it. For
                // example, "<p>hi</p>" gives substring(3, 5) = "hi".
                if (content.indexOf("[]") == -1)
                {
                    int index = content.indexOf("<p>");
                    if (index != -1) {
                        int lasrtIndex = content.lastIndexOf("</p>");
                        viewHolder.content.setText(content.substring(index + 3, lasrtIndex < index + 3 ? content.length() : lasrtIndex));
                    }
                    else
                        viewHolder.content.setText(viewHolder.item.content);
                }
                else viewHolder.content.setText("");

                // node_created is multiplied by 1000 to get milliseconds and shown as a date in
                // the device time zone; for example 86400 gives 86,400,000 ms, "1970-01-02" in
                // UTC.
                SimpleDateFormat sdf = new    SimpleDateFormat("yyyy-MM-dd");//设置时间格式
                String time = sdf.format(new Date(viewHolder.item.time*1000L));
                viewHolder.time.setText(time);
                viewHolder.purseNumber.setText(""+viewHolder.item.purerNum);
                // The container gets one ImageView on the first bind. Later binds reuse it and
                // reload only when the URL kept in its tag differs from the item's first image, so
                // scrolling does not reload unchanged images.
                if (viewHolder.imgs.getChildCount() > 0) {
                    ImageView op = (ImageView) viewHolder.imgs.getChildAt(0);
                    String path = (String) op.getTag();
                    if (!path.equals(viewHolder.item.images)) {
                        UtilHelp.LoadImageFormUrl(op, viewHolder.item.images, null);
                        op.setTag(viewHolder.item.images);
                    }
                }
                else {
                    // First bind of this container: the image is loaded and its URL kept in the
                    // tag for the comparison above.
                    ImageView bg = new ImageView(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

                    bg.setScaleType(ImageView.ScaleType.FIT_START);

                    UtilHelp.LoadImageFormUrl(bg,viewHolder.item.images, null);
                    bg.setTag(viewHolder.item.images);

                    viewHolder.imgs.addView(bg, params);
                }
            }


         else if(currentType == TYPE_NO_IMAG) {
                HideImageViewHolder viewHolder = null;
                if (view == null) {
                    // Text-only row: same holder setup as the image row, but without the image
                    // container and its click handler.
                    view = inflater.inflate(R.layout.disclosure_item_no_iamge, null);
                    RelativeLayout re = (RelativeLayout)view.findViewById(R.id.disclosure_praise_layout);
                    re.setVisibility(View.INVISIBLE);
                    viewHolder = new HideImageViewHolder();
                    viewHolder.usename = (TextView)view.findViewById(R.id.disclosure_user_name);
                    viewHolder.userImg = (ImageView)view.findViewById(R.id.disclosure_user_imge);
                    viewHolder.title = (TextView)view.findViewById(R.id.disclosure_list_title);
                    viewHolder.content = (TextView)view.findViewById(R.id.disclosure_list_content);
                    viewHolder.time = (TextView)view.findViewById(R.id.disclosure_time);
                    viewHolder.purseNumber = (TextView)view.findViewById(R.id.disclosure_praise);
                    viewHolder.commenNumberShow = (TextView)view.findViewById(R.id.disclosure_pinglunnum_show);
                    viewHolder.commenNumber = (TextView)view.findViewById(R.id.disclosure_pinglunnum);
                    viewHolder.commnedImag = (ImageView)view.findViewById(R.id.disclosure_pinglunimg_img);
                    viewHolder.commnedImag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final ViewHolder holder = (ViewHolder)view.getTag();
                            final ThumbItemEx item = new ThumbItemEx();
                            item.tv = holder.commenNumber;
                            item.show = holder.commenNumberShow;
                            item.id = (int)holder.item.id;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    postCommintthumbNumber(item);
                                }
                            }).start();
                        }
                    });
                    viewHolder.delBtn = (TextView) view.findViewById(R.id.disclosure_del_btn);
                    viewHolder.delBtn.setTag(viewHolder);
                    viewHolder.item = items.get(position);
                    view.setTag(viewHolder);
                    viewHolder.commnedImag.setTag(viewHolder);
                } else {
                    viewHolder = (HideImageViewHolder)view.getTag();
                }

                Account user = App.getInstance().getUser_2();

                // Rebinding mirrors the image row: current item and position, owner-only delete
                // button, like-count fetch, avatar, text and date.
                viewHolder.item = items.get(position);
                viewHolder.pos = position;
                if(user != null)
                {
                    if (user.id == viewHolder.item.uId)
                    {
                        viewHolder.delBtn.setVisibility(View.VISIBLE);
                        viewHolder.delBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                AlertDialog adig = new AlertDialog.Builder(getActivity())
                                        .setTitle("提示")
                                        .setMessage("是否真的删除当前爆料?")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if(isComplate) {
                                                    isComplate = false;
                                                    HideImageViewHolder hoder = (HideImageViewHolder) view.getTag();
                                                    tId = hoder.item.id;
                                                    mPostion = hoder.pos;
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            deldisclosureItem();
                                                        }
                                                    }).start();
                                                }
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        })
                                        .create();
                                adig.show();
                            }
                        });
                    }
                    else
                        viewHolder.delBtn.setVisibility(View.GONE);
                }

                // Same like-count rule as the image row: fetch only when App.isExistOrget returns
                // false for the post id.
                if(!App.getInstance().isExistOrget((int) (viewHolder.item.id)))
                    getThumbupThread(viewHolder.commenNumber,(int) viewHolder.item.id);
                String useImg = "";
                if(!"".equals(viewHolder.item.userImag))
                    useImg = mApi.makeUrl("sites/default/files/" + viewHolder.item.userImag );

                UtilHelp.LoadRandoumImageFormUrl(viewHolder.userImg,useImg, null);

                viewHolder.usename.setText(viewHolder.item.username);
                viewHolder.title.setText(viewHolder.item.title);
                String content = viewHolder.item.content;

                if (content.indexOf("[]") == -1)
                {
                    int index = content.indexOf("<p>");
                    if (index != -1) {
                        int lasrtIndex = content.lastIndexOf("</p>");
                        viewHolder.content.setText(content.substring(index + 3, lasrtIndex < index + 3 ? content.length() : lasrtIndex));
                    }
                    else
                        viewHolder.content.setText(viewHolder.item.content);
                }

                SimpleDateFormat sdf = new    SimpleDateFormat("yyyy-MM-dd");//设置时间格式
                // Same seconds-to-milliseconds conversion and yyyy-MM-dd format as the image row.
                String time = sdf.format(new Date(viewHolder.item.time*1000L));
                viewHolder.time.setText(time);
                viewHolder.purseNumber.setText(""+viewHolder.item.purerNum);
            }

            return view;
        }

        /**
         * Appends without calling notifyDataSetChanged, so the list view does not redraw until
         * something else triggers a refresh.
         */
        public void addItem(DisclosureEntity.DisclosureItem item) {
            items.add(item);
        }

        /**
         * NodeLoaderCb callback in the database path: parses the JSON and merges it with the same
         * append-or-replace rule as the direct path. A null result changes nothing.
         */
        @Override
        public void onFinished(JSONObject json, boolean bAppend, int id) {
            if (json != null) {
                ArrayList<DisclosureEntity.DisclosureItem> socityNewsAarry = new ArrayList<DisclosureEntity.DisclosureItem>();
                assembleNodes(json, socityNewsAarry);
                update(socityNewsAarry, bAppend);
            }
        }
    }
}
