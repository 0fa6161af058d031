/*
 * Builds a download screen with a title bar, a back button and a two-tab TabHost; switching tabs
 * swaps two fragments in and out of one shared container view. It also holds a list adapter and an
 * AsyncTask that fetches a JSON news list and turns each entry into a channel object. When the
 * HTTP call fails, the task posts NETWORK_BUSY to myHander, which shows a dialog on the main
 * thread. The retry choice clears the adapter's init flag and the cancel choice hides the list.
 * The progress dialog mLoading is shared between the task and that dialog.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.TabHost;
import android.widget.TabWidget;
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

public class DownLoad extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Created in onCreate; read by the retry dialog, which clears its init flag, and by pull-up
	 * refresh, which asks it for the base id.
	 */
	private ListViewAdapter adapters;

	private ArrayList<CommentsEntity.CommentsItem> commmandNewsAarry;

	private List<View> pageViews;

	private int mPosition;

	private ImageButton mLoadRetryBtn;

	public App mApp;

	private PullToRefreshListView pullListview;

	public CustomeProgressDialog mLoading;

	private AppApiImpl mApi = null;

	/**
	 * Message code that doInBackground sends to myHander when the HTTP request throws
	 * ApiException.
	 */
	private final int NETWORK_BUSY = 12;

	
	/**
	 * Built without a Looper, so it binds to the thread that constructs the activity, which is the
	 * main thread; that is why a background task can use it to show a dialog. Returning false lets
	 * the Handler's own handleMessage see the message as well.
	 */
	public Handler myHander = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == NETWORK_BUSY) {
				// Showing a dialog on an activity that is finishing would fail because its window
				// is going away.
				if (!DownLoad.this.isFinishing()) {
					AlertDialog adig = new AlertDialog.Builder(DownLoad.this)
							.setTitle("提示")
							.setMessage("网络繁忙，是否重新加载数据.....？")
							.setPositiveButton( "确定",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											adapters.SetInitStatus(false);
											DownLoad.this.onResume();
										}
									})
							.setNegativeButton( "取消",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											// mLoading stays null until a task asks for the
											// progress bar, so both checks are needed.
											if (mLoading != null
													&& mLoading.isShowing()) {
												mLoading.dismiss();
											}
											pullListview.setVisibility(View.GONE);
										}
									}).create();
					adig.show();
				}
			}
			return false;
		}
	});
	
	/**
	 * Found by its tag inside the TabHost; its id is the target for every fragment add in the tab
	 * listener.
	 */
	View tabContainer;

	TabHost tabHost;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_activity);
		RelativeLayout commonBra = (RelativeLayout) findViewById(R.id.reserved_bar_layout);
		TextView barTitle = (TextView) commonBra.findViewById(R.id.common_title);
		barTitle.setText("下载");
		ImageButton returnBtn=(ImageButton)commonBra.findViewById(R.id.common_return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DownLoad.this.finish();
			}
		});
		commmandNewsAarry = new ArrayList<CommentsEntity.CommentsItem>();
		mApi = (AppApiImpl) App.getInstance().getApi();
		adapters = new ListViewAdapter(this);

		// The same view is used as the TabHost and as the root searched for the container tag.
		View tab=findViewById(R.id.DownTabHost);
		tabContainer=tab.findViewWithTag("tabContainer");
		tabHost=(TabHost)tab;
		// A TabHost obtained from findViewById needs setup() before any tab can be added.
		tabHost.setup();

		// Looks up both fragments by tag, detaches the one leaving and attaches the one entering,
		// or adds it on first use. Each fragment instance is therefore kept in the manager across
		// switches. For example, the first switch to "downing" adds a new DowningSubFragment;
		// switching back detaches it and attaches the existing complete fragment.
		TabHost.OnTabChangeListener tabChangeListener=new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				FragmentManager fm = getFragmentManager();
				Fragment radioSubFragment = fm.findFragmentByTag("DownComplateSubFragment");
				Fragment videoSubFragment = fm.findFragmentByTag("DowningSubFragment");
				FragmentTransaction ft = fm.beginTransaction();

				// Any tab id other than "complate", compared without case, takes the else branch.
				if (tabId.equalsIgnoreCase("complate")) {
					if (videoSubFragment != null)
						ft.detach(videoSubFragment);
					if (radioSubFragment == null)
						ft.add(tabContainer.getId(),new com.norrenia.wscms.ui.DownComplateSubFragment(),"DownComplateSubFragment");
					else
						ft.attach(radioSubFragment);
				} 
				else {
					if (radioSubFragment != null)
						ft.detach(radioSubFragment);
					if (videoSubFragment == null)
						ft.add(tabContainer.getId(),new com.norrenia.wscms.ui.DowningSubFragment(),"DowningSubFragment");
					else
						ft.attach(videoSubFragment);
				}
				ft.commit();
			}
		};
		// Registered before addTab so that the selection of the first tab added already runs the
		// listener and places the first fragment.
		tabHost.setOnTabChangedListener(tabChangeListener);
		LayoutInflater inflater = getLayoutInflater();
		TabHost.TabSpec tSpecViedo = tabHost.newTabSpec("complate");
		View tabVideo = inflater.inflate(R.layout.download_tab,null);
		tSpecViedo.setIndicator(tabVideo);
		// The visible content comes from fragments placed in tabContainer, not from the tab spec.
		tSpecViedo.setContent(new DummyTabContent(tab.getContext()));
		tabHost.addTab(tSpecViedo);

		View tabRadio = inflater.inflate(R.layout.download_tab, null);
		TabHost.TabSpec tSpecRadio = tabHost.newTabSpec("downing");
		tSpecRadio.setIndicator(tabRadio);
		tSpecRadio.setContent(new DummyTabContent(tab.getContext()));
		tabHost.addTab(tSpecRadio);
		TabWidget tabWidget = tabHost.getTabWidget();
		// Both indicators are inflated from download_tab, and child 0 of each is cast to TextView;
		// changing that layout's first child would make these casts fail.
		TextView textVideo = (TextView) ((ViewGroup) tabWidget.getChildAt(0)).getChildAt(0);
		textVideo.setText("已下载");
		textVideo.setTextSize(15);
		
		// The first label is aligned right and the second left, so the two labels sit toward the
		// boundary between the tabs. These RelativeLayout params only work if the indicator root
		// is a RelativeLayout.
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		textVideo.setLayoutParams(lp);
		TextView textRadio = (TextView) ((ViewGroup) tabWidget.getChildAt(1)).getChildAt(0);
		RelativeLayout.LayoutParams rp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		textRadio.setText("正在下载");
		textRadio.setTextSize(15);
		// Only the second label gets an explicit color; the first keeps the color from the layout.
		textRadio.setTextColor(Color.BLACK);
		rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rp.addRule(RelativeLayout.CENTER_VERTICAL);
		textRadio.setLayoutParams(rp);
		tabHost.setCurrentTab(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.i("ScocityNewsApi", "onPullDownToRefresh");
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e("onPullUpToRefresh", "onPullUpToRefresh");
		// getMinId gives the id of the adapter's last item, or -1 when empty. The task then runs
		// with next and append set and without the progress dialog.
		long baseId = adapters.getMinId();
		new SyncSocirtyNesTask(baseId, true, true, false).execute();
	}

	protected static class ViewHolder {
		public TextView titleTextView, createTimeTextView;
		public int pos;
		public CommentsEntity.CommentsItem item;
		public TextView numberTextView;
	}

	/**
	 * Keeps its rows in items and a bInit flag that is set once data has been restored or updated.
	 */
	public class ListViewAdapter extends BaseAdapter {

		/**
		 * Bundle key shared by init and saveInstanceState.
		 */
		private final String STATE_LIST = "ListAdapter.mlist";
		public boolean bInit;
		private LayoutInflater inflater;
		private Bitmap bmp;

		public ListViewAdapter(Context context) {
			items = new ArrayList<CommentsEntity.CommentsItem>();
			inflater = LayoutInflater.from(context);
			bInit = false;
		}

		/**
		 * savedInstanceState must be non-null. bInit is set only when a saved list is actually
		 * found.
		 */
		public void init(Bundle savedInstanceState) {
			ArrayList<CommentsEntity.CommentsItem> sList = savedInstanceState.getParcelableArrayList(STATE_LIST);
			if (sList != null) {
				items = sList;
				notifyDataSetChanged();
				bInit = true;
			}
		}
		public void SetInitStatus(boolean flag) {
			this.bInit = flag;
		}
		/**
		 * Returns the id of the last item. With ids [30, 20, 10] this gives 10, getMaxId gives 30,
		 * and both give -1 on an empty list.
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

		private ArrayList<CommentsEntity.CommentsItem> items;

		/**
		 * Appending adds to the current list. Replacing keeps the caller's list object itself, so
		 * later addItem calls write into it. In both cases data must not be null.
		 */
		public void update(ArrayList<CommentsEntity.CommentsItem> data,
				boolean bAddTail) {
			if (bAddTail) {
				items.addAll(data);
			} else {
				items = data;
			}
			bInit = true;
			notifyDataSetChanged();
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
			// The row position is used as the id, so ids change when rows shift.
			return position;
		}

		/**
		 * Uses the holder pattern: a recycled view reuses its tagged holder. holder.item is set
		 * only when a row is first inflated and is not updated on reuse.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.messages_item_list,
						null);
				viewHolder = new ViewHolder();
				viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.massages_list_item_title);
				viewHolder.createTimeTextView = (TextView) convertView.findViewById(R.id.massges_list_item_time);
				viewHolder.item = items.get(position);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.titleTextView.setText("中国人民一定会胜利的的");
			viewHolder.createTimeTextView.setText("2014-5-43");
			
			return convertView;
		}

		/**
		 * Does not call notifyDataSetChanged; the caller must do so before the list shows the new
		 * row.
		 */
		public void addItem(CommentsEntity.CommentsItem item) {
			items.add(item);
		}

	}

	/**
	 * The flags choose append versus replace for the result and whether to show the progress
	 * dialog.
	 */
	protected class SyncSocirtyNesTask extends AsyncTask<String, String, ArrayList<SocirtyNewsEntity.SocirtyNewsChannel>> {
		private long mBaseId;
		boolean mbNext, mbAddTail = false;
		private boolean bshowProcessBar;
		SyncSocirtyNesTask(long baseId, boolean bNext, boolean bAddTail,
				boolean showProcessBar) {
			mBaseId = baseId;
			mbNext = bNext;
			mbAddTail = bAddTail;
			bshowProcessBar = showProcessBar;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created once and then reused for later tasks through the shared
			// mLoading field.
			if (bshowProcessBar) {
				if (mLoading == null)
					mLoading = CustomeProgressDialog.show(DownLoad.this,"正在加载中...");
				if (mLoading != null && !mLoading.isShowing()) {
					mLoading.show();
				}
			}
		}

		@Override
		protected ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> doInBackground(String... params) {
			// If the request throws, NETWORK_BUSY is posted and the code goes on with a null
			// stream. Any later exception, including a null jsonObject, is caught, and the entries
			// parsed before it are returned.
			ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> socityNewsAarry = new ArrayList<SocirtyNewsEntity.SocirtyNewsChannel>();
			InputStream inputStream = null;
			try {
				inputStream = mApi.httpGet(mApi.makeUrl("services/sevice_news_list.json"));
			} catch (ApiException e) {
				e.printStackTrace();
				myHander.sendEmptyMessage(NETWORK_BUSY);
			}
			JSONObject jsonObject=null;
			try {
				jsonObject = mApi.jsonParse(inputStream);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			try {
				JSONArray result = jsonObject.getJSONArray("result");
				if(result != null) {
					for(int i = 0;i<result.length();i++) {
						JSONObject item = (JSONObject) result.get(i);
						SocirtyNewsEntity.SocirtyNewsChannel snews = new SocirtyNewsEntity.SocirtyNewsChannel();
						snews.id = item.getLong("nid");
						// Sets typeId to 0 for "news" and to 1 for any other node_type.
						if(item.getString("node_type").equals("news")) {
							snews.typeId = 0;
						} else {
							snews.typeId = 1;
						}
						snews.newsTitle = item.getString("node_title");
						snews.newsThumb = item.getString("field_news_thumb");
						// node_created is in seconds and Date takes milliseconds. For example,
						// 86400 becomes 86400000 ms, which is 1970-01-02 in UTC. The formatter
						// uses the device's time zone, so the shown day can differ by one.
						long ctime = item.getLong("node_created");
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String time = sdf.format(new Date(ctime * 1000));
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
		 * Replaces or appends to the adapter rows according to mbAddTail, ends the pull refresh if
		 * a list is set, then closes the progress dialog if it is showing.
		 */
		public void onPostExecute(ArrayList<CommentsEntity.CommentsItem> chs) {
			adapters.update(chs, mbAddTail);
			if (pullListview != null)
				pullListview.onRefreshComplete();
			if (mLoading != null && mLoading.isShowing())
				mLoading.dismiss();
		}
	}
}
