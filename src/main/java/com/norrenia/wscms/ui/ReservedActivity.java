/*
 * Shows a pull-to-refresh list screen with a fixed title, backed by ListViewAdapter over an
 * in-memory list of comment items. Pulling up builds a SyncSocirtyNesTask from the adapter's last
 * item id. That task fetches a news list JSON on a background thread and turns each entry into a
 * channel object with a type, title, thumbnail, formatted date and comment count. A failed request
 * is posted to myHander, which shows a retry dialog on the main thread. The adapter can save and
 * restore its list through a Bundle, and its update method either appends a page or replaces the
 * list.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.CommentsEntity;
import com.norrenia.wscms.business.SocirtyNewsEntity;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * It implements both pull callbacks: pulling down only logs, while pulling up starts a load.
 */
public class ReservedActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private  TextView mCommonBarTitle;
    public  CustomeProgressDialog  mLoading; 
    private  RelativeLayout mCommonbarRelayout;
    private  final  String CommentsActivity="CommentsActivity";
    private int mPosition;
    private  PullToRefreshListView pullListview;
    private  ArrayList  <CommentsEntity.CommentsItem>  commmandNewsAarry;
    private  ListViewAdapter adapters; 
    public  App  mApp;
    /**
     * It is held as AppApiImpl so the task can call httpGet, makeUrl and jsonParse on it; the cast
     * throws ClassCastException if the application's API is of another type.
     */
    private  AppApiImpl mApi = null;
    private  ImageButton  mLoadRetryBtn;
    /**
     * This is the message code for myHander; the background task sends it when the HTTP request
     * throws.
     */
    private  final int NETWORK_BUSY = 12;
    private  List<View>  pageViews;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.reserved);
        mPosition = 0;
        mCommonbarRelayout=(RelativeLayout)findViewById(R.id.reserved_bar_layout);
        mCommonBarTitle = (TextView)mCommonbarRelayout.findViewById(R.id.common_title);
        mCommonBarTitle.setText("直播预约");
        commmandNewsAarry = new ArrayList<CommentsEntity.CommentsItem>();
        mApi = (AppApiImpl) App.getInstance().getApi();
        // The adapter starts with an empty list and bInit false.
        adapters = new ListViewAdapter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPullDownToRefresh( PullToRefreshBase<ListView> refreshView) {
        Log.i("ScocityNewsApi", "onPullDownToRefresh");
    }
    @Override
    public void onPullUpToRefresh(  PullToRefreshBase<ListView>  refreshView) {
        Log.e("onPullUpToRefresh", "onPullUpToRefresh");
        // getMinId gives the id of the adapter's last item, or -1 when the list is empty; the
        // flags ask for an append at the tail and no progress dialog.
        long baseId = adapters.getMinId();
        new SyncSocirtyNesTask(baseId, true, true,false).execute();
    }
    
    protected class SyncSocirtyNesTask extends AsyncTask<String, String,  ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> > {
        private long mBaseId;
        boolean mbNext;
        boolean mbAddTail=false;
        private  boolean bshowProcessBar;
        
        SyncSocirtyNesTask(long baseId, boolean bNext, boolean bAddTail,boolean showProcessBar) {
            mBaseId = baseId;
            mbNext  = bNext;
            mbAddTail = bAddTail;
            bshowProcessBar=showProcessBar;
        }
        
        @Override
        protected void onPreExecute() {
            
            // One dialog instance is created and then reused across tasks, and show() is called
            // only when it is not already visible, so overlapping loads don't stack dialogs.
            if (this.bshowProcessBar) {
                if (mLoading == null) {
                    mLoading = CustomeProgressDialog.show(ReservedActivity.this, "正在加载中...");
                }               
                if (mLoading!=null&&!mLoading.isShowing()) {
                    mLoading.show();
                }
            }
            
        }
        @Override
        protected  ArrayList<SocirtyNewsEntity.SocirtyNewsChannel>   doInBackground(String... strings ) {
            
            ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> socityNewsAarry=new ArrayList<SocirtyNewsEntity.SocirtyNewsChannel>();

            InputStream inputStream = null;
            try {
                // A failed request leaves inputStream null and posts NETWORK_BUSY; the message
                // goes through the handler because the alert dialog can't be built on this
                // background thread.
                inputStream = mApi.httpGet(mApi.makeUrl("services/sevice_news_list.json"));
            } catch (ApiException e) {
                e.printStackTrace();
                myHander.sendEmptyMessage(NETWORK_BUSY);
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = mApi.jsonParse(inputStream);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            // One catch covers the whole parse, so a missing key or bad value stops the loop and
            // returns the entries converted before it; a null jsonObject also lands here as a
            // NullPointerException.
            try {
                JSONArray result = jsonObject.getJSONArray("result");
                if(null!=result){
                    for(int i=0;i<result.length();i++){
                        JSONObject item = (JSONObject)result.get(i);
                        SocirtyNewsEntity.SocirtyNewsChannel snews=new SocirtyNewsEntity.SocirtyNewsChannel();
                        snews.id=item.getLong("nid");
                        // A node_type of exactly "news" maps to typeId 0; every other value,
                        // including a different case such as "News", maps to 1.
                        if(item.getString("node_type").equals("news")){
                            snews.typeId=0;
                        }else{
                            snews.typeId=1;
                        }
                        snews.newsTitle=item.getString("node_title");
                        snews.newsThumb=item.getString("field_news_thumb");
                        // node_created is in seconds, and multiplying by 1000 gives the
                        // milliseconds Date expects, e.g. 1400000000 becomes 1400000000000; it is
                        // then formatted as year-month-day in the device's default time zone.
                        long ctime=item.getLong("node_created");
                        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");  
                        String time=sdf.format(new Date(ctime*(long)1000));
                        snews.newsTime=time;
                        snews.commengNumber=item.getInt("node_comment_statistics_comment_count");
                        socityNewsAarry.add(snews);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return socityNewsAarry;
        }
        
        /**
         * Appends to or replaces the adapter's items according to mbAddTail, ends the
         * pull-to-refresh animation when the list view is set, and closes the shared progress
         * dialog if it is showing.
         */
        public void  onPostExecute(  ArrayList<CommentsEntity.CommentsItem>  chs ) {

            adapters.update( chs,  mbAddTail );
            if (pullListview != null) {
                pullListview.onRefreshComplete();
            }
            if (mLoading!=null&&mLoading.isShowing()) {
                mLoading.dismiss();
            }
            
        }
        
    }
    
    // view Holder
    protected static class ViewHolder {
        /**
         * These row views are cached per recycled view so getView looks them up once per
         * inflation.
         */
        public TextView titleTextView;
        public CommentsEntity.CommentsItem  item;
        public TextView createTimeTextView;
        public TextView numberTextView;
        public  int      pos;
    }
    
    // Adapter
    public class ListViewAdapter extends BaseAdapter {
        
        /**
         * This is the Bundle key under which saveInstanceState stores the list and init reads it
         * back.
         */
        private  final String STATE_LIST = "ListAdapter.mlist";
        private  Bitmap          bmp;
        private  ArrayList  <CommentsEntity.CommentsItem> items = new ArrayList <CommentsEntity.CommentsItem> ();
        private LayoutInflater inflater;
        public  boolean bInit;
        
        public ListViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            bInit = false;
        }
        
        /**
         * Restores the list stored by saveInstanceState; if the key is absent, the current items
         * and bInit stay as they are. The bundle itself must not be null.
         */
        public  void  init( Bundle  savedInstanceState ) {
            ArrayList <CommentsEntity.CommentsItem> sList =  savedInstanceState.getParcelableArrayList(STATE_LIST);
            if ( sList != null ) {
                items = sList;
                notifyDataSetChanged();
                bInit = true;
            }
        }
        
        public  void SetInitStatus(boolean flag){
            bInit=flag;
        }
        
        public  long  getMinId() {
            // Returns the id at the last index, e.g. ids [30, 20, 10] give 10, with -1 marking an
            // empty list.
            return   items.isEmpty() ? -1 : items.get( items.size()-1 ).id; 
        }
        
        public  long  getMaxId() {
            // Returns the id at index 0, e.g. 30 for [30, 20, 10], or -1 when the list is empty.
            return   items.isEmpty() ? -1 : items.get( 0 ).id; 
        }
        
        public   void   saveInstanceState( Bundle outState ) {
            outState.putParcelableArrayList( STATE_LIST, items );
        }
        
        public  boolean  isInited() {
            return bInit; 
        }
        
        /**
         * Appending keeps the current list object, while replacing makes the adapter hold the
         * caller's list itself. Either way bInit becomes true and the list view is told to redraw.
         */
        public   void   update( ArrayList <CommentsEntity.CommentsItem>  data, boolean  bAddTail ) {
            if ( bAddTail ) {
                items.addAll(data);
            } else {
                items = data;
            }
            bInit = true;
            notifyDataSetChanged();
        }
        
        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            // The row id is just the position, not the item's own id.
            return position;
        }

        public View getView( int position, View view, ViewGroup parent ) {
            ViewHolder holder;
            // A view is inflated and its holder built only when no recycled view is passed in; a
            // recycled view brings its holder back through its tag.
            if (view == null) {
                view = inflater.inflate(R.layout.commnets_list_item, null);
                holder = new ViewHolder();
                holder.titleTextView = (TextView) view.findViewById(R.id.comments_list_item_title);
                holder.createTimeTextView=(TextView)view.findViewById(R.id.comments_list_item_time);
                holder.numberTextView=(TextView)view.findViewById(R.id.comments_list_number);
                holder.item = items.get(position);              
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.titleTextView.setText("中国人民一定会胜利的的 毛主席万岁");
            holder.createTimeTextView.setText("2014-5-43");
            holder.numberTextView.setText("1121跟帖");
            return view;
        }
        
        /**
         * This adds the item without notifyDataSetChanged, so the list is not redrawn until
         * something else notifies the adapter.
         */
        public  void  addItem( CommentsEntity.CommentsItem item ) {
            items.add(item);
        }
        
    }
    
    /**
     * The handler is created with the looper of the thread that constructs the activity, which is
     * the main thread. Messages sent from the background task are therefore handled where the
     * alert can be shown.
     */
    public Handler  myHander  = new Handler(new Handler.Callback()
    {
        public boolean handleMessage( Message msg )
        {
            if ( msg.what == NETWORK_BUSY )  {

                AlertDialog adig = new AlertDialog.Builder( ReservedActivity.this ).setTitle( "提示" ).setMessage( "网络繁忙，是否重新加载数据.....？" )
                .setPositiveButton( "确定", 
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                adapters.SetInitStatus(false);
                                onResume();
                            } 
                        } 
                 ).setNegativeButton( "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if ( mLoading!=null && mLoading.isShowing() ) {
                                    mLoading.dismiss();
                                }
                                
                                pullListview.setVisibility(View.GONE);
                                
                            } 
                         }
                ).create();
                
                adig.show();
            }
            // Returning false lets the Handler also run its own handleMessage, which is not
            // overridden here and does nothing.
            return false;
        }
    });
}
