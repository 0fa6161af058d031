/*
 * Shows the signed-in user's own comments in a pull-to-refresh list and opens the commented
 * article when a row is tapped. onResume starts a full load whenever the adapter holds no data,
 * and pulling up at the end loads the next page. SyncSocirtyNesTask fetches and parses the list
 * off the UI thread and hands the rows to ListViewAdapter, which replaces or appends them and
 * marks itself loaded. A failed request posts NETWORK_BUSY to myHander, whose dialog either clears
 * the loaded flag and reloads or hides the list.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.CommentsEntity;
import com.norrenia.wscms.business.SocirtyNewsEntity;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.UtilHelp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Followed extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Shared progress dialog: the task creates it once and shows it for full loads, while
	 * onPostExecute and the busy dialog's cancel button dismiss it.
	 */
	public CustomeProgressDialog mLoading;
	public App mApp;
	private final String CommentsActivity = "CommentsActivity";
	
	private ArrayList<CommentsEntity.CommentsItem> commmandNewsAarry;// 跟帖信息
	private List<View> pageViews;
	private PullToRefreshListView pullListview;// 下拉上拉刷新listView
	private ListViewAdapter adapters;// 自定义适配器
	private int mPosition;
	/**
	 * Id whose comments are listed, sent as filters[uid]; with nobody signed in it keeps its
	 * default 0, and onResume compares it with the current user to spot a new sign-in.
	 */
	private long mUid;
	private AppApiImpl mApi = null;
	private ImageButton mLoadRetryBtn;
	private final int NETWORK_BUSY = 12;
	/**
	 * Built while the activity is constructed on the main thread, so this handler uses that
	 * thread's looper and the dialog appears on the UI thread even though the message comes from
	 * the background task.
	 */
	@SuppressWarnings("deprecation")
	public Handler myHander = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what != NETWORK_BUSY) {
				return false;
			}
			// Showing a dialog on an activity that is finishing can fail for lack of a valid
			// window, so the message is dropped then.
			if (Followed.this.isFinishing()) {
				return false;
			}

			AlertDialog adig = new AlertDialog.Builder(Followed.this)
					.setTitle("提示")
					.setMessage("网络繁忙，是否重新加载数据.....？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Retry: clearing the loaded flag makes onResume start a full
									// reload with the progress dialog.
									adapters.SetInitStatus(false);
									onResume();

								}

							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cancel: the progress dialog left by the failed load is
									// closed and the list hidden instead of retrying.
									if (mLoading != null	&& mLoading.isShowing()) {
										mLoading.dismiss();
									}
									pullListview.setVisibility(View.GONE);
								}
							}).create();
			adig.show();
			return false;
		}
	});

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.followed_activity);

		RelativeLayout commonBra = (RelativeLayout) findViewById(R.id.reserved_bar_layout);

		TextView titleTxt = (TextView) commonBra
				.findViewById(R.id.common_title);
		titleTxt.setText("我的跟帖");
		TextView clearbnt = (TextView) commonBra
				.findViewById(R.id.common_clear_btn);
		clearbnt.setVisibility(View.GONE);

		ImageButton returnBtn = (ImageButton) commonBra
				.findViewById(R.id.common_return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Followed.this.finish();
			}
		});
		/**
		 * 判断用户是否登陆，如果没有登陆，显示立即登录
		 */
		RelativeLayout mRelatLogonBefore = (RelativeLayout) commonBra
				.findViewById(R.id.massages_wake_layout);
		// A signed-in user hides the prompt and fixes mUid; otherwise the prompt's button opens
		// LoginActivity, and coming back runs onResume, which picks up the new user.
		Account user = App.getInstance().getUser_2();
		if (user != null) {
			mRelatLogonBefore.setVisibility(View.GONE);

			mUid = user.id;
		}
		else {
			TextView logonBtn = (TextView) commonBra
					.findViewById(R.id.common_logon_now);
			logonBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(Followed.this, LoginActivity.class);
					startActivity(intent);
				}
			});
		}
		commmandNewsAarry = new ArrayList<CommentsEntity.CommentsItem>();
		pullListview = (PullToRefreshListView) findViewById(R.id.followed_list_scroll);
		pullListview.setOnRefreshListener(this);
		// Only pulling up from the end of the list triggers a refresh, which is how further pages
		// are loaded.
		pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mApi = (AppApiImpl) App.getInstance().getApi();
				
		adapters = new ListViewAdapter(this);
		// A restored list marks the adapter loaded, so onResume then skips the network load.
		if (savedInstanceState != null) {
			adapters.init(savedInstanceState);
		}
		pullListview.setAdapter(adapters);

		pullListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The row's ViewHolder, set as its tag in getView, carries the bound item whose
				// fields become the extras of the detail screen.
				ViewHolder vmHolder = (ViewHolder) view.getTag();
				bundle.putInt("pos", vmHolder.pos);
				bundle.putInt("index", (int) vmHolder.item.id);
				bundle.putInt("commenNumber", vmHolder.item.commengNumber);
				
				bundle.putString("tilte", vmHolder.item.newsTitle);
				bundle.putString("thumb", vmHolder.item.newsThumb);
				
				int typeId=vmHolder.item.typeId;
				// typeId is 0 only for rows whose node_type was news; every other type opens the
				// video screen.
				if(typeId==0){
					intent.setClass(view.getContext(), NewsDetailActivity.class);
				}else{
					intent.setClass(view.getContext(), LivelihoodNewsVideo.class);
				}
								
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Account user = App.getInstance().getUser_2();
		if (user != null && user.id != mUid) {
			// Signed in since the list was loaded, as from the prompt: the user's own comments are
			// loaded anew.
			mUid = user.id;
			adapters.SetInitStatus(false);
			findViewById(R.id.massages_wake_layout).setVisibility(View.GONE);
		}

		if ((adapters != null) && !adapters.isInited()) {
			// Full load: baseId -1 is not sent because addTail is false, the result replaces the
			// list, and the progress dialog is shown.
			new SyncSocirtyNesTask(-1, true, false, true).execute();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With the mode set to pull from end, this callback only logs.
		Log.i("ScocityNewsApi", "onPullDownToRefresh");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e("onPullUpToRefresh", "onPullUpToRefresh");
		// Asks for the next page; the comment list pages by 20 rows (BaseHttpGetter.PAGE_SIZE), so
		// with 25 rows, (25-1)/20 = 1 and page 2 is asked for.
		long page = (adapters.getCount() - 1) / 20 + 1;
		// Appending load: rows go after the current ones and no progress dialog is shown, since
		// the pull animation stays on screen until onPostExecute ends it.
		new SyncSocirtyNesTask(page, true, true, false).execute();
	}

	/**
	 * Fetches the signed-in user's comments and hands them to the adapter on the UI thread.
	 * An appending task asks for the page in mBaseId; mbNext is stored but not used.
	 */
	protected class SyncSocirtyNesTask
			extends
			AsyncTask<String, String, ArrayList<SocirtyNewsEntity.SocirtyNewsChannel>> {
		private long mBaseId;
		boolean mbNext;
		/**
		 * Chooses both whether a page parameter is sent and whether the adapter appends or
		 * replaces its rows.
		 */
		boolean mbAddTail = false;
		private boolean bshowProcessBar;

		SyncSocirtyNesTask(long baseId, boolean bNext, boolean bAddTail,
				boolean showProcessBar) {
			mBaseId = baseId;
			mbNext = bNext;
			mbAddTail = bAddTail;
			bshowProcessBar = showProcessBar;
		}

		protected void onPreExecute() {

			if (bshowProcessBar) {
				if (mLoading == null) {
					mLoading = CustomeProgressDialog.show(Followed.this, "正在加载中...");
				}
				if ((mLoading != null) && !mLoading.isShowing()) {
					mLoading.show();
				}

			}
		}

		protected ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> doInBackground(String... params) {

			ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> socityNewsAarry = new ArrayList<SocirtyNewsEntity.SocirtyNewsChannel>();

			InputStream inputStream = null;
			try {

				// For uid 42 appending page 2 the path is
				// services/service_comment_list.json?filters[uid]=42&page=2; a full load sends no
				// page parameter.
				inputStream = mApi.httpGet(mApi
						.makeUrl("services/service_comment_list.json?filters[uid]="
								+ mUid + (mbAddTail ? "&page=" + mBaseId : "")));
			} catch (ApiException e2) {
				e2.printStackTrace();
				// A failed request asks the UI thread for the busy dialog, while this method still
				// runs to its end and returns the rows it could parse, possibly none.
				myHander.sendEmptyMessage(NETWORK_BUSY);
			}
			JSONObject jsonObject = null;
			try {
				jsonObject = mApi.jsonParse(inputStream);
				
			} catch (ApiException e1) {
				e1.printStackTrace();
				
			}
			// Any exception here, a null jsonObject or a missing key in one item included, ends
			// the loop and returns the rows built before it.
			try {
				JSONArray result = jsonObject.getJSONArray("result");
				if(result!=null){
					for (int i = 0; i < result.length(); i++) {
						JSONObject item = (JSONObject) result.get(i);
						SocirtyNewsEntity.SocirtyNewsChannel snews = new SocirtyNewsEntity.SocirtyNewsChannel();
						snews.id = item.getLong("nid");
						if(item.getString("node_type").equals("news")){
							snews.typeId=0;
						}else {
							snews.typeId=1;
						}
						snews.newsTitle = item.getString("node_title");
						snews.newsThumb = item.getString("field_news_thumb").trim();// 缩略图
						snews.newsContent=item.getString("comment_body").toString().trim();
						// created is in seconds and Date wants milliseconds, so 86400 becomes
						// 86400000 ms, formatted yyyy-MM-dd in the device's time zone (1970-01-02
						// in UTC).
						long ctime = item.getLong("created");
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String time = sdf.format(new Date(ctime * 1000L));
						snews.newsTime = time;
						socityNewsAarry.add(snews);
					}
				}
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			return socityNewsAarry;
		}

		/**
		 * Runs on the UI thread with the parsed rows.
		 */
		public void onPostExecute(ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> chs) {
			// An empty result still marks the adapter loaded, so after a failed full load onResume
			// will not retry by itself; only the busy dialog's retry does.
			adapters.update(chs, mbAddTail); // 更新适配器
			if (pullListview != null) {
				// 关闭刷新动画
				pullListview.onRefreshComplete();
			}

			if ((mLoading != null) && mLoading.isShowing()) {
				mLoading.dismiss();
			}

		}

	}

	/**
	 * Holds the rows shown in the list; bInit records whether a load or restore has filled it,
	 * which is what onResume checks.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private final String STATE_LIST = "ListAdapter.mlist";
		private ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> items;
		private LayoutInflater inflater;
		public boolean bInit;
		private Bitmap bmp;
		
		public ListViewAdapter(Context context) {
			items = new ArrayList<SocirtyNewsEntity.SocirtyNewsChannel>();
			inflater = LayoutInflater.from(context);
			bInit = false;
		}

		/**
		 * Restores the list saved by saveInstanceState under STATE_LIST; when none is found the
		 * adapter stays empty and not loaded.
		 */
		public void init(Bundle savedInstanceState) {

			ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> sList = savedInstanceState
					.getParcelableArrayList(STATE_LIST);

			if (sList != null) {
				items = sList;
				notifyDataSetChanged();
				bInit = true;
			}
		}

		public void SetInitStatus(boolean flag) {
			bInit = flag;
		}

		public long getMinId() {
			return items.isEmpty() ? -1 : items.get(items.size() - 1).id;
		}

		public long getMaxId() {
			return items.isEmpty() ? -1 : items.get(0).id;
		}

		public void saveInstanceState(Bundle outState) {
			outState.putParcelableArrayList(STATE_LIST, items); // 保存数据到栈里
		}

		public boolean isInited() {
			return bInit;
		}

		/**
		 * Appends when bAddTail is true, otherwise takes data itself as the new row list.
		 */
		public void update(ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> data, boolean bAddTail) {

			if (bAddTail) {
				items.addAll(data);
			} else {
				items = data;
			}
			bInit = true;
			notifyDataSetChanged(); // 更新数据
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int pos) {
			return items.get(pos);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int pos, View view, ViewGroup vg) {
			ViewHolder viewHolder = null;
			// A new row inflates the layout and caches its views in a ViewHolder stored as the
			// tag; a recycled row reuses that holder.
			if (view == null) {
				view = inflater.inflate(R.layout.followed_item_list, null);
				viewHolder = new ViewHolder();
				viewHolder.titleTextView = (TextView) view
						.findViewById(R.id.followed_list_item_title);
				viewHolder.createTimeTextView = (TextView) view
						.findViewById(R.id.followed_list_item_context);
				viewHolder.thumb = (ImageView) view
						.findViewById(R.id.followed_list_item_thumb);
				viewHolder.arrow = (ImageView) view.findViewById(R.id.news_item_arrow);
				// A click listener, even an empty one, makes the arrow clickable, so taps on it
				// stay there and don't open the row.
				viewHolder.arrow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						return;
					}
				});
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// recycled views must be bound to the item at this position
			viewHolder.item = items.get(pos);

			viewHolder.titleTextView.setText(viewHolder.item.newsTitle);
			// The second text line shows the comment body, not the date held in newsTime.
			viewHolder.createTimeTextView.setText(viewHolder.item.newsContent);
			
			UtilHelp.LoadImageFormUrl(viewHolder.thumb, UtilHelp.getImagePath(viewHolder.item.newsThumb), null);
			return view;
		}
		


		public void addItem(SocirtyNewsEntity.SocirtyNewsChannel item) {
			items.add(item);
		}
	}

	/**
	 * Per-row cache of views plus the item bound to it; the item click listener reads item from it
	 * to build the detail intent.
	 */
	protected static class ViewHolder {

		public TextView titleTextView;

		public ImageView thumb;
		public ImageView arrow;

		public TextView createTimeTextView;
		public TextView numberTextView;
		public SocirtyNewsEntity.SocirtyNewsChannel item;
		public int pos;

	}
}
