/*
 * Lists livelihood news in a pull-to-refresh list filled page by page from a JSON service.
 * onResume starts a page-0 load with a progress dialog whenever the adapter is not yet
 * initialised, and pulling at the list's end loads the next page and appends it. Each load runs in
 * an AsyncTask: the background step fetches and parses a page, and the result updates the adapter
 * on the main thread. The adapter's rows are saved to and restored from instance state. A network
 * failure posts a message that offers a retry dialog, and tapping a row opens DemandVideoActivity
 * with the row's id.
 */
package com.norrenia.wscms.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.LiveliHoodNewsEntity.LivelihoodNewsChannel;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.UtilHelp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class LivelihoodFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private AppApiImpl mApi = null;
    private ListViewItemAdapter adapter;
    private PullToRefreshListView mPullListView;
    /**
     * This is the message code the background task sends to myHander when the HTTP request fails.
     */
    private final int NETWORK_BUSY = 12;
    public App mApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.livelihood, container, false);
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.livehood_scroll_layout);
        mPullListView.setOnRefreshListener(this);
        // Only the end of the list can be pulled, so onPullUpToRefresh is the refresh path the
        // user reaches.
        mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The cast requires the app's API object to be an AppApiImpl.
        mApi =(AppApiImpl) mApp.getInstance().getApi();
        adapter =new ListViewItemAdapter(getActivity());
        // Restoring a saved list marks the adapter initialised, so onResume does not reload it.
        if(savedInstanceState != null){
            adapter.init(savedInstanceState);
        }
        mPullListView.setAdapter(adapter);
        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The row's tag is the holder from getView, whose item is the row currently bound
                // to that view; its id is passed as "index".
                bundle.putInt("index",(int) ((LiveHoodHolder)view.getTag()).item.id);
                intent.setClass(view.getContext(), DemandVideoActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (adapter != null) {
            // Requests page 0 and appends it to the current rows, with no progress dialog.
            new SyncSocirtyNesTask(0, true, true, false).execute();
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.e("onPullUpToRefresh", "onPullUpToRefresh");

        if (adapter != null) {
            // The page number treats each page as ten rows. With 20 rows, (20 - 1) / 10 = 1, so
            // page 2 is requested. With 10 rows, page 1 is requested. With none, -1 / 10 truncates
            // to 0 and page 1 is requested.
            long id = (adapter.getCount() -1) / 10;
            new SyncSocirtyNesTask(id + 1, true, true, false).execute();
        }
    }


    /**
     * The handler is built on the main thread with the fragment, so NETWORK_BUSY posted from
     * doInBackground is handled on that thread, where the dialog can be shown.
     */
    public Handler myHander = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message message) {
            if (message.what == NETWORK_BUSY) {
                AlertDialog adig = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("网络繁忙，是否重新加载数据.....？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the init flag before calling onResume makes it start a fresh
                        // page-0 load with the progress dialog.
                        adapter.SetInitStatus(false);
                        onResume();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                }).create();
                adig.show();
            }
            return false;
        }
    });




    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adapter != null) {
            adapter.saveInstanceState(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            if (!adapter.isInited()) {
                new SyncSocirtyNesTask(0, true, false, true).execute();
            }
        }

    }


    /**
     * Holds the rows in memory. bInit records whether data has been loaded or restored, and it
     * decides whether onResume loads page 0.
     */
    public class ListViewItemAdapter extends BaseAdapter
    {

        private final String STATE_LIST = "ListlihoodAdapter.mlist";
        private ArrayList<LivelihoodNewsChannel> items;
        private LayoutInflater inflater;
        boolean bInit;

        public ListViewItemAdapter(Context context){
            this.items = new ArrayList<LivelihoodNewsChannel>();
            this.inflater = LayoutInflater.from(context);
            bInit = false;
        }

        public void init(Bundle savedInstanceState){
            // If the bundle has no list under this key, items and bInit stay as the constructor
            // set them.
            ArrayList<LivelihoodNewsChannel> sList = savedInstanceState.getParcelableArrayList(STATE_LIST);
            if(sList != null){
                items = sList;
                notifyDataSetChanged();
                bInit = true;
            }
        }

        public void saveInstanceState(Bundle outState){
            outState.putParcelableArrayList(STATE_LIST, items);
        }

        public boolean isInited(){
            return bInit;
        }
        /**
         * Returns the last row's id, and getMaxId the first row's; each returns -1 when the list
         * is empty.
         */
        public long getMinId(){
            return items.isEmpty() ? -1 : items.get(items.size() - 1).id;
        }

        public long getMaxId(){
            return items.isEmpty() ? -1 : items.get(0).id;
        }

        /**
         * Appending keeps the existing rows, while replacing adopts the given list object itself.
         * Either way the adapter counts as initialised, even after an empty result.
         */
        public void update(ArrayList<LivelihoodNewsChannel> data,boolean bAddTail){
            if(bAddTail){
                items.addAll(data);
            }else{
                items = data;
            }
            bInit = true;
            notifyDataSetChanged();
        }
        void SetInitStatus(boolean flag){
            bInit = flag;
        }
        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LiveHoodHolder viewHolder;
            if(convertView == null)
            {
                convertView =this.inflater.inflate(R.layout.livelihood_news_list_item, null);
                viewHolder=new LiveHoodHolder();
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.livelihood_list_item_title);
                viewHolder.thumbnailImageView = (ImageView) convertView.findViewById(R.id.livelihood_news_list_item_image);
                viewHolder.ctimeTextView = (TextView) convertView.findViewById(R.id.livelihood_list_item_time);
                viewHolder.videoLengthTextView =(TextView)convertView.findViewById(R.id.livelihood_list_item_comment);

                viewHolder.item = this.items.get(position);
                convertView.setTag(viewHolder);

            }else{
                viewHolder=(LiveHoodHolder) convertView.getTag();
            }
            // The item is rebound on every call because a recycled view's holder still points to
            // the row that view showed before.
            viewHolder.item = this.items.get(position);
            viewHolder.pos = position;
            viewHolder.titleTextView.setText(viewHolder.item.newsTitle);
            viewHolder.ctimeTextView.setText(viewHolder.item.newsTime);
            viewHolder.videoLengthTextView.setText(viewHolder.item.length);
            String s =viewHolder.item.newsThumb;
            String imageUrl = UtilHelp.getImagePath(s);
            UtilHelp.LoadImageFormUrl(viewHolder.thumbnailImageView, imageUrl, null);
            return convertView;
        }
    }



    /**
     * Fetches one page of news. pageIndex selects the page, bAddTail chooses append or replace in
     * the adapter, and showProcessBar shows a loading dialog while the task runs; bNext is only
     * stored.
     */
    protected class SyncSocirtyNesTask extends AsyncTask<String, String, ArrayList<LivelihoodNewsChannel>> {

        boolean mbAddTail = false;
        private long mPageIndex;
        boolean mbNext;
        CustomeProgressDialog mLoading;
        private boolean bshowProcessBar;
        SyncSocirtyNesTask(long pageIndex, boolean bNext, boolean bAddTail,boolean showProcessBar) {
            mPageIndex = pageIndex;
            mbNext = bNext;
            mbAddTail = bAddTail;
            bshowProcessBar = showProcessBar;
        }

        @Override
        protected void onPreExecute() {
            if(bshowProcessBar){
                mLoading = CustomeProgressDialog.show(getActivity(), "正在加载中...");
            }
        }

        @Override
        protected ArrayList<LivelihoodNewsChannel> doInBackground(String... strings) {
            ArrayList<LivelihoodNewsChannel> socityNewsAarry = new ArrayList<LivelihoodNewsChannel>();
                 InputStream inputStream=null;

                try {
                    // On an ApiException the retry dialog is requested and inputStream stays null,
                    // but parsing is still attempted below.
                    inputStream = mApi.httpGet(mApi.makeUrl("services/minsheng_news.json?page="+ mPageIndex));
                } catch (ApiException e) {
                    e.printStackTrace();
                    myHander.sendEmptyMessage(NETWORK_BUSY);
                }
                JSONObject jsonObject= null;
             try {
            jsonObject = mApi.jsonParse(inputStream);
			} catch (ApiException e) {
				e.printStackTrace();
			}
				  // If jsonObject is null or a field is missing, the exception is caught below,
				  // and the rows parsed so far are returned, possibly none.
				  try {
			             JSONArray result = jsonObject.getJSONArray("result");
			                 if(result != null){
			                     for(int i =0;i < result.length();i++){
			                         JSONObject item=  (JSONObject)result.get(i);
			                         LivelihoodNewsChannel snews =new LivelihoodNewsChannel();
			                         snews.id =item.getInt("nid");
			                         snews.newsTitle = item.getString("node_title");
			                         snews.newsThumb = item.getString("field_video_thumb");
			                         // node_created is in seconds, and multiplying by 1000 gives
			                         // milliseconds for Date. So 86400 becomes 86400000, which
			                         // formats in the device's default time zone, for example as
			                         // 1970-01-02 when that zone is UTC.
			                         long  ctime = item.getLong("node_created");
			                         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			                         String time = sdf.format(new  Date(ctime * 1000L));
			                         snews.newsTime = time;
			                         snews.length = item.getString("field_video_time");
			                         socityNewsAarry.add(snews);
			                     }
			                 }
			             } catch (Exception e) {
			                 e.printStackTrace();
			             }
            return socityNewsAarry;
        }

        @Override
        public void onPostExecute(ArrayList<LivelihoodNewsChannel> chs) {
            // Results arriving after the fragment has paused are dropped, but the pull-to-refresh
            // and the dialog are still ended below.
            if (isResumed()) {
                adapter.update(chs, mbAddTail);
            }
            if (mPullListView != null) {
                mPullListView.onRefreshComplete();
            }

            // mLoading is set only when showProcessBar was true, so the null check covers the pull
            // refreshes.
            if (mLoading != null && mLoading.isShowing()) {
                mLoading.dismiss();
            }
        }
    }

     /**
      * Per-row view cache stored as the row view's tag; item is the bound row, which the click
      * listener reads.
      */
     protected static class LiveHoodHolder {
        public ImageView thumbnailImageView;
        public TextView titleTextView;
        public TextView contentTextView;
        public TextView videoLengthTextView;
        public TextView ctimeTextView;
        public LivelihoodNewsChannel item;
        public int pos;
    }
}
