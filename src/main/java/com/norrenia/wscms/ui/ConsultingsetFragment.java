/*
 * Shows the logged-in user's favourite news items in a pull-to-refresh list and lets a long press
 * remove one. LoadTask fetches a page of favourites on a background thread and keeps only entries
 * of node type news. It hands them to ListAdapter, which either replaces or appends its rows.
 * onResume starts the first load only when a user is logged in and the adapter is not yet filled.
 * Removing a favourite runs cancelFavrityKillt on a plain thread, which reports back through
 * myHander so the row is deleted and the flags are reset on the handler's thread.
 */
package com.norrenia.wscms.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.DisclosureEntity.DisclosureItem;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.business.json.JsonHelper;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.UtilHelp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pull-down reloads page zero and replaces the rows; pull-up appends the next page.
 */
public class ConsultingsetFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String KEY_TYPE = "type";

    private final String mTag = "ConsultingsetFragment";
    PullToRefreshListView mList;
    ListAdapter mAdapter;
    /**
     * Starts at 1 from the constructor; onViewCreated overwrites it with the KEY_TYPE argument
     * whenever arguments exist, so a fragment made by newInstance(3) ends with 3.
     */
    int mType = 0;
    public App mApp;
    private AppApiImpl mApi = null;
    /**
     * What-codes handled by myHander: NETWORK_BUSY offers to retry the load, NO_LOGON offers the
     * login screen, TOAST_SUCESS ends a successful unflag.
     */
    private final int NETWORK_BUSY = 12;
    private final int NO_LOGON = 34;
    private final int TOAST_SUCESS=38;
    /**
     * Cleared by the confirm click and set back only by a handler message or posted runnable, so
     * it is read and written on the handler's thread.
     */
    private boolean isComplate = true;		//取消收藏是否已完成
	/**
	 * Captured from the row's ViewHolder when removal is confirmed, and used later by TOAST_SUCESS
	 * to delete that row.
	 */
	private int mPostion;					//删除对象的位置
	private boolean mshowFavriotyWnd = false;		//收藏窗口是否正在显示
	private boolean mIsLogon = false;

    /**
     * The type travels in the arguments bundle, which the framework keeps across recreation,
     * unlike a constructor argument.
     */
    public static ConsultingsetFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        ConsultingsetFragment f = new ConsultingsetFragment();
        f.setArguments(bundle);
        return f;
    }
    public ConsultingsetFragment(){
        mType = 1;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_listfragment, container, false);
    }
    /**
     * 将接收的消息类型到处理类区分
     */
    public Handler myHander = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message bag) {
            // Runs on the looper of the thread that created the fragment, so worker threads go
            // through it to touch UI and flags; returning false lets the Handler's own empty
            // handleMessage run afterwards.
            if(bag.what==NETWORK_BUSY){
                AlertDialog adig = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("网络繁忙，是否重新加载数据.....？").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the init flag makes the check in onResume pass, so the
                                // call reloads page zero as long as a user is still logged in.
                                mAdapter.SetInitStatus(false);
                                onResume();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
                adig.show();

            }
            if(bag.what==NO_LOGON)
            {
                AlertDialog adig = new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("未登录，是否现在登录.....？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Only opens LoginActivity; because onResume rechecks the
                                        // login, the list loads when the fragment next resumes
                                        // with a user set and an unfilled adapter.
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), LoginActivity.class);
                                        startActivity(intent);
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).create();
                adig.show();
            }

            if(bag.what==TOAST_SUCESS){
                // Reopens the unflag gate and removes the row at mPostion; DelItem skips a
                // position past the end, so a list shortened meanwhile is not indexed out of
                // range.
                isComplate = true;
                Toast.makeText(getActivity(),(String)bag.obj , Toast.LENGTH_SHORT).show();
                mAdapter.DelItem(mPostion);
            }
            return false;
        }
    });
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mList = (PullToRefreshListView) view.findViewById(R.id.listLive);
        mApi = (AppApiImpl)mApp.getInstance().getApi();
        mList.setOnRefreshListener(this);
        /* 判断是否已登入 */
		Account user = App.getInstance().getUser_2();
		// Login state here only decides whether saved rows may be restored; onResume checks it
		// again before loading.
		if(user!=null)
		{
			mIsLogon = true;
		}
		else
		{
			mIsLogon = false;
		}
        // A new adapter is made on each view creation, so its rows start empty unless the branch
        // below restores them.
        mAdapter = new ListAdapter(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt(KEY_TYPE);
        }
        // Saved rows are restored only for a logged-in user; otherwise the adapter stays unfilled
        // and onResume decides whether to load.
        if (mIsLogon && savedInstanceState != null) {
            mAdapter.init(savedInstanceState);
        }
        mList.setAdapter(mAdapter);
        // Set on the ListView returned by getRefreshableView, where item events are delivered.
        mList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
				// Set while the confirm dialog is up so a tap on a row does not also open the
				// detail screen; reset however the dialog closes.
				mshowFavriotyWnd = true;
				AlertDialog adig = new AlertDialog.Builder(getActivity()).
						setTitle("提示").
						setMessage("是否取消该收藏？").
						setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										Account user = App.getInstance().getUser_2();
										if(user==null)
										{
											// A user who logged out while the dialog was open gets
											// the login prompt instead of a request.
											Message msg = myHander.obtainMessage(NO_LOGON);
											msg.what = NO_LOGON;
											myHander.sendMessage(msg);
										}
										else
										{
											// The tapped row's holder supplies both the list
											// position deleted later and the item id sent to the
											// server.
											ViewHolder vm = (ViewHolder) view.getTag();

											mPostion = vm.pos;
											final long tid = vm.item.id;
											final long uid = user.id;
											// Only one unflag request may be in flight; a second
											// confirm while one is pending is silently dropped.
											// The gate reopens once the request has finished,
											// whatever its result.
											if(isComplate)
											{
												isComplate = false;
												new Thread(new Runnable(){
													public void run(){
														cancelFavrityKillt(tid, uid);
													}
                                                }).start();
											}
										}
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mshowFavriotyWnd = false;
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mshowFavriotyWnd = false;
                            }
                        }).create();
				adig.show();
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before onViewCreated the adapter is null and nothing is saved.
        if (mAdapter != null) {
            mAdapter.saveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login is rechecked on every resume, so returning from LoginActivity as a logged-in user
        // can start the first load here.
        Account user = App.getInstance().getUser_2();
        if(user!=null)
        {
            mIsLogon = true;
        }
        else
        {
            mIsLogon = false;
        }
        // Only an unfilled adapter triggers this load; once rows arrive, later pages come from
        // pull-up and fresh data from pull-down.
        if (mIsLogon && mAdapter != null && !mAdapter.isInited()) {
            (new LoadTask(0, true, false,true)).execute();
        }
    }

    /**
     * Always reloads page zero and replaces the rows, even rows restored from saved state.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        (new LoadTask(0, true, false,true)).execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The last row's id is sent as the page value: if the last row has id 120 the request uses
        // page=120; an empty list gives -1.
        long baseId =  mAdapter.getMinId();
        (new LoadTask(baseId, true, true,true)).execute();
    }
    /**
     * Runs on a worker thread; posts TOAST_SUCESS only when the first element of "result" is true.
     * Any other outcome, including network or parse errors, only reopens the gate.
     */
    public void cancelFavrityKillt(final long tid,final long uid){
        // True once TOAST_SUCESS is sent, since that message reopens the gate; otherwise the
        // fallback at the end reopens it.
        boolean sent = false;
        JSONObject objs = UtilHelp.getJsonObject("","");
        try {
            objs.put("flag_name","favorites");
            objs.put("entity_id",tid);
            objs.put("action","unflag");
            objs.put("uid",uid);
            JSONObject tmpObj;
            try{
                // The body names the favourites flag, the item as entity_id, the unflag action and
                // the user id; the reply must hold a result array whose first element is a
                // boolean.
                tmpObj = JsonHelper.jsonParse(JsonHelper.httpPost(getActivity(), mApi.makeUrl("services/flag/flag.json") ,objs));
                JSONArray arry = tmpObj.getJSONArray("result");
                if(arry!=null&&arry.length()>0){
                    boolean flag = arry.getBoolean(0);
                    if(flag==true){
                        Message msg = myHander.obtainMessage(TOAST_SUCESS);
                        msg.obj = "取消收藏成功！！！！";
                        myHander.sendMessage(msg);
                        sent = true;
                    }
                }
            }catch (Exception e) {
                // A failed post, an unparsable reply or a missing result key all land here and
                // leave sent false.
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(!sent){
            // Posted through the handler so the flag is written on the same thread that reads it
            // in the confirm click.
            myHander.post(new Runnable(){
                public void run(){
                    isComplate = true;
                }
            });
        }
    }
    /**
     * One fetch of the favourites list: an optional progress dialog first, download and filtering
     * on a worker thread, then the adapter update and end of refresh on the UI thread.
     */
    protected class LoadTask extends AsyncTask<String, String, ArrayList<DisclosureItem>> {
        private long mBaseId;
        boolean mbNext;
        boolean mbAddTail = false;
        CustomeProgressDialog mLoading;
        private boolean bshowProcessBar;
        /**
         * baseId becomes the page query value, bAddTail chooses append over replace in
         * ListAdapter.update, and showProcessBar controls the loading dialog.
         */
        LoadTask(long baseId, boolean bNext, boolean bAddTail,boolean showProcessBar) {
            mBaseId = baseId;
            mbNext = bNext;
            mbAddTail = bAddTail;
            bshowProcessBar = showProcessBar;
        }

        @Override
        protected void onPreExecute() {
            if(bshowProcessBar)
            mLoading = CustomeProgressDialog.show(getActivity(), "正在加载中...");
        }

        @Override
        protected ArrayList<DisclosureItem> doInBackground(String... params) {
            ArrayList<DisclosureItem> liveChannelsAarry = new ArrayList<DisclosureItem>();
            InputStream inputStream = null;
            try {
                // On a network error the busy dialog is requested and null is returned, so the
                // shown rows are kept.
                inputStream = mApi.httpGet(mApi.makeUrl("services/service_favorites.json?page=" + mBaseId));
            } catch (ApiException e) {
                e.printStackTrace();
                myHander.sendEmptyMessage(NETWORK_BUSY);
                return null;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = mApi.jsonParse(inputStream);
            } catch (ApiException e) {
                e.printStackTrace();;
            }
            // If parsing failed, jsonObject is null and this read throws inside the try, so an
            // empty list is returned and, when not appending, the shown rows are replaced by it.
            try {
                JSONArray result = jsonObject.getJSONArray("result");
                if (result != null) {
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject item = (JSONObject) result.get(i);
                        DisclosureItem channel = new DisclosureItem();
                        // Each entry needs nid, node_title, flagging_node_timestamp, the comment
                        // count and users_node_name; a missing key throws, ends the loop and keeps
                        // the rows parsed before it.
                        String type = item.getString("node_type");
                        channel.id =item.getInt("nid");
                        channel.title = item.getString("node_title");
                        channel.time = item.getLong("flagging_node_timestamp");
                        channel.commendNum = item.getInt("node_comment_statistics_comment_count");
                        channel.username = item.getString("users_node_name");
                        // Entries of any other node type are dropped, so three entries with one
                        // non-news entry yield two rows.
                        if(type.equals("news")){
                            liveChannelsAarry.add(channel); }

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return liveChannelsAarry;
        }
        @Override
        public void onPostExecute(ArrayList<DisclosureItem> chs) {
            // The adapter is touched only while the fragment is resumed; the pull-to-refresh and
            // the progress dialog are ended either way.
            if (ConsultingsetFragment.this.isResumed()) {
                if (chs != null)
                    mAdapter.update(chs, mbAddTail);
            }
            if (mList != null) {
                mList.onRefreshComplete();
            }
            if (mLoading != null && mLoading.isShowing())
                mLoading.dismiss();
        }
    }
    class MyMessage {
		String msg;
		View view;
	}
    /**
     * Kept in each row view's tag; item and pos are rebound on every getView, so click and
     * long-press handlers read the data the row currently shows.
     */
    protected static class ViewHolder {
        public TextView titleTextView;
        public TextView createTimeTextView;
        public TextView numberTextView;
        public DisclosureItem item;
        public int pos;
    }
    /**
     * Holds the favourites in list order; mbInit records whether rows came from a load or saved
     * state, which onResume uses to avoid reloading.
     */
    protected class ListAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater mLayoutInflater = null;
        private ArrayList<DisclosureItem> mList = new ArrayList<DisclosureItem>();
        boolean mbInit = false;

        public ListAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
            mbInit = false;
        }
        /**
         * The argument is a list position, not an id; positions at or past the end are skipped,
         * but the list is redrawn in every case.
         */
        public void DelItem(int id){
        	if(id<mList.size()){
	        	mList.remove(id);
        	}
        	notifyDataSetChanged();
        }
        public void SetInitStatus(boolean flag){
            mbInit = flag;
        }

        private final String STATE_LIST = "ListAdapter.mlist";

        /**
         * Any saved list, even an empty one, marks the adapter filled so onResume will not load
         * again; only a bundle without the key leaves it unfilled.
         */
        public void init(Bundle savedInstanceState) {
            @SuppressWarnings("unchecked")
            ArrayList<DisclosureItem> sList = savedInstanceState.getParcelableArrayList(STATE_LIST);
            if (sList != null) {
                mList = sList;
                notifyDataSetChanged();
                mbInit = true;
            }
        }

        public void saveInstanceState(Bundle outState) {
            outState.putParcelableArrayList(STATE_LIST, mList);
        }

        public boolean isInited() {
            return mbInit;
        }

        /**
         * Returns the last row's id rather than a computed minimum, or -1 when empty.
         */
        public long getMinId() {
            return mList.isEmpty() ? -1 : mList.get(mList.size() - 1).id;
        }

        /**
         * Returns the first row's id, or -1 when empty.
         */
        public long getMaxId() {
            return mList.isEmpty() ? -1 : mList.get(0).id;
        }

        /**
         * Replacing adopts the given list object itself; appending adds after existing rows, so 10
         * rows plus 5 gives 15. Either way the adapter counts as filled.
         */
        public void update(ArrayList<DisclosureItem> data, boolean bAddTail) {
            if (bAddTail) {
                mList.addAll(data);
            } else {
                mList = data;
            }
            mbInit = true;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mList.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view gets its click listener and holder once; recycled views reuse both.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.consultingset_item_list, null);
                // A long press on the row goes on to the list's OnItemLongClickListener.
                convertView.setLongClickable(true);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       // Sends the item id and comment count narrowed to int, with the title under
                       // tilte and the image under thumb.
                       if(mshowFavriotyWnd==false){
                           Intent intent = new Intent();
                           Bundle bundle = new Bundle();
                           ViewHolder vmHolder = (ViewHolder) view.getTag();
                           bundle.putInt("index", (int)vmHolder.item.id);
                           bundle.putInt("commenNumber", (int)vmHolder.item.commendNum);
                           bundle.putString("tilte", vmHolder.item.title);
                           bundle.putString("thumb", vmHolder.item.images);
                           int type = vmHolder.item.type;
                           intent.setClass(view.getContext(), NewsDetailActivity.class);
                           intent.putExtras(bundle);
                           startActivity(intent);
                       }
                    }
                });
                viewHolder = new ViewHolder();
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.followed_list_item_title);
                viewHolder.createTimeTextView = (TextView) convertView.findViewById(R.id.followed_list_item_source);
                viewHolder.numberTextView = (TextView) convertView.findViewById(R.id.followed_list_item_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // recycled views must be bound to the item at this position
            viewHolder.item = mList.get(position);
            viewHolder.pos = position;
            viewHolder.titleTextView.setText(viewHolder.item.title);
            viewHolder.createTimeTextView.setText(UtilHelp.GetSimpleDate(viewHolder.item.time));
            // A count of 5 shows as 5跟帖.
            viewHolder.numberTextView.setText(viewHolder.item.commendNum+"跟帖");
            return convertView;
        }

        /**
         * Builds the same extras as the row listener in getView but without the dialog-flag check.
         */
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            ViewHolder vmHolder = (ViewHolder) view.getTag();
            bundle.putInt("index", (int)vmHolder.item.id);
            bundle.putInt("commenNumber", (int)vmHolder.item.commendNum);
            bundle.putString("tilte", vmHolder.item.title);
            bundle.putString("thumb", vmHolder.item.images);
            int type = vmHolder.item.type;
            intent.setClass(view.getContext(), NewsDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }
}
