/*
 * An activity that shows a pull-to-refresh list of message entries and opens a detail screen with
 * an entry's id and comment count when the entry is tapped. On resume, if the adapter holds no
 * restored data, it appends five placeholder entries. Pulling up from the list end starts an
 * AsyncTask that fetches a JSON news list through the shared API object and turns each result into
 * a channel entry. If the HTTP request throws, the background thread posts NETWORK_BUSY to a
 * handler, which asks the user to retry the same pull-up request or to hide the list.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.CommentsEntity;
import com.norrenia.wscms.business.CommentsEntity.CommentsItem;
import com.norrenia.wscms.business.SocirtyNewsEntity.SocirtyNewsChannel;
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

public class MassgesActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private ListViewAdapter adapters;
	private List<View> pageViews;
	private PullToRefreshListView pullListview;
	
	public CustomeProgressDialog mLoading;
	/**
	 * Filled in onResume and passed to update with bAddTail true, so the adapter copies these
	 * entries into its own list instead of sharing this one.
	 */
	private ArrayList<CommentsItem> commmandNewsAarry;
	private int mPosition;
	private final String CommentsActivity="CommentsActivity";
	private AppApiImpl mApi = null;
	public App mApp;
	
	private ImageButton mLoadRetryBtn;
	
	/**
	 * Message code sent by doInBackground when the HTTP call fails, and matched in the handler
	 * below.
	 */
	private final int NETWORK_BUSY = 12;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so the dialog is built on the UI thread even though the message comes from a
	 * background thread.
	 */
	public Handler myHander = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == NETWORK_BUSY) {

				// Skips the dialog when the activity is finishing, since a dialog needs a live
				// window to attach to.
				if (!MassgesActivity.this.isFinishing()) {
					AlertDialog adig = new AlertDialog.Builder(MassgesActivity.this).setTitle("提示").setMessage("网络繁忙，是否重新加载数据.....？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Retry repeats the pull-up request from the smallest id shown.
									new SyncSocirtyNesTask(adapters.getMinId(), true, true, false).execute();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// mLoading is created lazily by a task that shows progress, so
									// it may still be null here.
									if (mLoading != null && mLoading.isShowing()) {
										mLoading.dismiss();
									}
									pullListview.setVisibility(View.GONE);
								}
							}).create();
					adig.show();

				}

			}

			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message);

		// 设置顶部标题bar
		RelativeLayout commonBra = (RelativeLayout) findViewById(R.id.reserved_bar_layout);
		TextView topbarTv = (TextView) commonBra.findViewById(R.id.common_title);
		topbarTv.setText("消息");

		ImageButton returnBtn = (ImageButton) commonBra.findViewById(R.id.common_return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MassgesActivity.this.finish();
			}
		});

		commmandNewsAarry = new ArrayList<CommentsEntity.CommentsItem>();
		pullListview = (PullToRefreshListView) findViewById(R.id.massages_list_scroll);
		pullListview.setOnRefreshListener(this);
		// Only the pull-up gesture is enabled, so onPullUpToRefresh is the callback that fires;
		// onPullDownToRefresh only logs.
		pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mApi = (AppApiImpl) App.getInstance().getApi();

		adapters = new ListViewAdapter(this);

		// A restored list marks the adapter initialised, so onResume skips the placeholder
		// entries.
		if (savedInstanceState != null) {
			adapters.init(savedInstanceState);
		}

		pullListview.setAdapter(adapters);

		pullListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The tag is the holder set in getView, whose item is the entry at the tapped row;
				// the long id is cast to int, so ids above the int range are truncated.
				ViewHolder vmHolder = (ViewHolder) view.getTag();
				bundle.putInt("index", (int) vmHolder.item.id);
				bundle.putInt("commenNumber", vmHolder.item.number);
				intent.setClass(view.getContext(), NewsDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// placeholder entries appended while the adapter is not yet initialised
		if (!adapters.isInited()) {
		for(int i =0;i<5;i++){
			CommentsItem mcommand = new CommentsItem();
			mcommand.strTitle = "cdscd";
			mcommand.crateTime ="2015-4-39";
			commmandNewsAarry.add(mcommand);			
		}

		// The field list is appended only once, since update marks the adapter initialised.
		adapters.update(commmandNewsAarry, true);
		}

	}

	/**
	 * Caches a row's views and its current entry so recycled rows skip findViewById and clicks can
	 * reach the entry.
	 */
	protected static class ViewHolder {
		public TextView createTimeTextView;
		public TextView titleTextView;
		public TextView numberTextView;
		public CommentsItem item;
		public  int pos;
	}

	public class ListViewAdapter extends BaseAdapter {

		private final String STATE_LIST = "ListAdapter.mlist";
		private LayoutInflater inflater;
		private ArrayList<CommentsItem> items = new ArrayList<CommentsItem>();
		private Bitmap bmp;
		public boolean bInit;

		public ListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			bInit = false;
		}

		public void init(Bundle savedInstanceState) {
			// Items are replaced and the adapter marked initialised only when the bundle holds a
			// list under STATE_LIST; otherwise the adapter stays empty and uninitialised.
			ArrayList<CommentsItem> sList = savedInstanceState.getParcelableArrayList(STATE_LIST);
			if (sList != null) {
				items = sList;
				this.notifyDataSetChanged();
				bInit = true;
			}

		}

		public void SetInitStatus(boolean flag) {
			bInit = flag;
		}

		/**
		 * Reads the last entry rather than scanning, so it is the smallest id only when items are
		 * sorted by descending id; for ids [9, 7, 4] it returns 4, and -1 when the list is empty.
		 */
		public long getMinId() {
			return items.isEmpty() ? -1 : items.get(items.size() - 1).id;
		}

		public long getMaxId() {
			return items.isEmpty() ? -1 : items.get(0).id;
		}

		public void saveInstanceState(Bundle outState) {
			outState.putParcelableArrayList(STATE_LIST, items);
		}

		public boolean isInited() {
			return bInit;
		}

		/**
		 * In tail mode the entries are copied onto the end; otherwise the adapter keeps the
		 * caller's list object itself, so later changes to data show up in the list. Both paths
		 * mark the adapter initialised and refresh the view.
		 */
		public void update(ArrayList<CommentsItem> data, boolean bAddTail) {

			if (bAddTail) {
				items.addAll(data);
			} else {
				items = data;
			}
			bInit = true;
			this.notifyDataSetChanged();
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
			// Returns the row position, not the entry's own id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A fresh row is inflated only when no recycled view is passed in; a recycled view
			// brings its holder through the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.messages_item_list, null);
				holder = new ViewHolder();
				holder.titleTextView = (TextView) convertView.findViewById(R.id.massages_list_item_title);
				holder.createTimeTextView = (TextView) convertView.findViewById(R.id.massges_list_item_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// holder.item is set on every call, so a recycled view holds its current position's item.
			holder.item = items.get(position);
			holder.titleTextView.setText("中国人民一定会胜利的的");
			holder.createTimeTextView.setText("2014-5-43");

			return convertView;
		}

		/**
		 * Does not call notifyDataSetChanged, so the caller must do so before the list shows the
		 * new entry.
		 */
		public void addItem(CommentsItem item) {
			items.add(item);
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		Log.i("ScocityNewsApi", "onPullDownToRefresh");

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e("onPullUpToRefresh", "onPullUpToRefresh");
		// With an empty list this base id is -1.
		long baseId = adapters.getMinId();
		new SyncSocirtyNesTask(baseId, true, true, false).execute();
	}

	protected class SyncSocirtyNesTask extends AsyncTask<String, String, ArrayList<SocirtyNewsChannel>> {

		private long mBaseId;
		boolean mbNext;
		private boolean bshowProcessBar;
		boolean mbAddTail = false;

		/**
		 * Only bAddTail and showProcessBar are read by the task's methods.
		 */
		SyncSocirtyNesTask(long baseId, boolean bNext, boolean bAddTail, boolean showProcessBar) {
			this.mBaseId = baseId;
			this.mbNext = bNext;
			this.mbAddTail = bAddTail;
			this.bshowProcessBar = showProcessBar;

		}

		@Override
		protected void onPreExecute() {
			if (bshowProcessBar) {
				// The dialog is stored on the activity and reused by later tasks instead of being
				// created each time.
				if (mLoading == null) {
					mLoading = CustomeProgressDialog.show(MassgesActivity.this, "正在加载中...");
				}
				if (mLoading != null && !mLoading.isShowing()) {
					mLoading.show();
				}
			}
		}

		@Override
		protected ArrayList<SocirtyNewsChannel> doInBackground(String... params) {

			ArrayList<SocirtyNewsChannel> socityNewsAarry = new ArrayList<SocirtyNewsChannel>();
			InputStream inputStream = null;
			try {
				// If the request throws, inputStream stays null and the handler is told to show
				// the retry dialog, but parsing still goes ahead.
				inputStream = mApi.httpGet(mApi.makeUrl("services/sevice_news_list.json"));
			} catch (ApiException e2) {
				e2.printStackTrace();
				myHander.sendEmptyMessage(NETWORK_BUSY);
			}
			JSONObject jsonObject = null;
			try {
				jsonObject = mApi.jsonParse(inputStream);
			} catch (ApiException e1) {
				e1.printStackTrace();
			}
			try {
				// A null jsonObject or a missing key throws here, and the broad catch below
				// returns whatever entries were parsed before the throw, possibly none.
				JSONArray result = jsonObject.getJSONArray("result");
				if(result != null){
					for (int i = 0; i < result.length(); i++) {
						JSONObject item = (JSONObject) result.get(i);
						SocirtyNewsChannel snews = new SocirtyNewsChannel();
						snews.id = item.getLong("nid");
						// typeId is 0 for "news" and 1 for any other node type.
						if(item.getString("node_type").equals("news"))
						{
							snews.typeId =0;
						}else{
							snews.typeId=1;
						}
						snews.newsTitle = item.getString("node_title");
						snews.newsThumb = item.getString("field_news_thumb");
						
						// node_created is in seconds
						long ctime = item.getLong("node_created");
						// Formats in the device's default time zone; in UTC, node_created 86400
						// becomes 1970-01-02.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String time = sdf.format(new Date(ctime * 1000L));
						snews.newsTime = time;
						
						snews.commengNumber = item.getInt("node_comment_statistics_comment_count");
						socityNewsAarry.add(snews);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return socityNewsAarry;
		}
		/**
		 * Hands the list to the adapter using the task's tail mode, then stops the pull-to-refresh
		 * indicator and dismisses the loading dialog if it is showing.
		 */
		public void onPostExecute(ArrayList<CommentsItem> chs) {

			adapters.update(chs, mbAddTail);
			if (pullListview != null) {
				pullListview.onRefreshComplete();
			}

			if (null != mLoading && mLoading.isShowing()) {
				mLoading.dismiss();
			}
			
		}

	};
}
