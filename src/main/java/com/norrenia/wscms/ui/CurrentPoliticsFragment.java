/*
 * Shows a pull-to-refresh list of politics news videos and opens a video screen when an entry is
 * tapped. An AsyncTask fetches one page of JSON from the politics_news service, turns each result
 * into a channel entity and gives the list to the adapter, which replaces or extends its items.
 * The first load runs from onResume, and only while the adapter is not yet initialised; saved
 * instance state restores the list without a fetch. A request failure posts a message to a handler
 * that offers a reload, which clears the init flag and calls onResume again.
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
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.ImageLoader;
import com.norrenia.wscms.util.UtilHelp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurrentPoliticsFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	public App mApp;
	private PullToRefreshListView mPullListView;
	private ImageLoader imgLoader;
	private ListViewItemAdapter adapter;
    private AppApiImpl mApi = null;
    /**
     * What code the worker thread posts to myHander when the HTTP request fails, so the retry
     * dialog is built by the handler, not by the background thread.
     */
    private final int NETWORK_BUSY = 12;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootContainer = inflater.inflate(R.layout.current_politics, container, false);
		
		mPullListView = (PullToRefreshListView)rootContainer.findViewById(R.id.current_politic_scrolllist);
		mPullListView.setOnRefreshListener(this);
		
		// Only the pull-from-end gesture is enabled, so a user swipe reaches onPullUpToRefresh;
		// the first page comes from onResume instead.
		mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mApi = (AppApiImpl) App.getInstance().getApi();
		
		imgLoader = new ImageLoader();
		adapter = new ListViewItemAdapter(getActivity());
		// A restored list marks the adapter initialised, which makes onResume skip the network
		// fetch.
		if (savedInstanceState != null) {
			adapter.init(savedInstanceState);
		}
		mPullListView.setAdapter(adapter);
		
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The holder was stored as the row's tag in getView, so the tapped item's id can
				// be read straight from the view and sent as the "index" extra.
				CurrentPoliticsHolder holder = (CurrentPoliticsHolder) v.getTag();
				bundle.putInt("index", (int)holder.item.id);
				intent.setClass(v.getContext(), DemandVideoActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return rootContainer;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With addTail false the page number is ignored, the URL has no page query and the result
		// replaces the whole list.
		new SyncCurrentPolitcsNesTask(-1, true, false, true).execute();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e("onPullUpToRefresh","onPullUpToRefresh");
		// Asks for the next page, ten items a page as in the livelihood list: 25 items gives
		// (25-1)/10 = 2, so page 3 is fetched and appended.
		long page = (adapter.getCount() - 1) / 10 + 1;
		// Appending runs without the progress dialog; the pull-to-refresh footer is the only
		// progress shown.
		new SyncCurrentPolitcsNesTask(page, true, true, false).execute();
	}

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
		
		// Pages that are already loaded or restored are kept; the fetch runs only until the first
		// update or restore sets the flag.
		if (adapter != null && !adapter.isInited()) {
			new SyncCurrentPolitcsNesTask(-1, true, false, true).execute();
		}
	}
	
	/**
	 * Loads one page off the main thread; baseId is sent as the page number only when bAddTail is
	 * true, and bAddTail also decides whether the adapter appends or replaces.
	 */
	protected class SyncCurrentPolitcsNesTask extends
			AsyncTask<String, String , ArrayList<CurrentPoliticsNewsEntity.CurrentPoliticsNewsChannel>> {
		private long mBaseId;
		boolean mbNext;
		boolean mbAddTail = false;
		CustomeProgressDialog mLoading; 
		private boolean bshowProcessBar; 
		SyncCurrentPolitcsNesTask(long baseId, boolean bNext, boolean bAddTail, boolean showProcessBar) {
			mBaseId = baseId;
			mbNext = bNext;
			mbAddTail = bAddTail;
			bshowProcessBar = showProcessBar;
		}

		@Override
		protected void onPreExecute() {
			if(bshowProcessBar) {
				mLoading = CustomeProgressDialog.show(getActivity(), "正在加载中...");
			}
		}

		@Override
		protected ArrayList<CurrentPoliticsNewsEntity.CurrentPoliticsNewsChannel> doInBackground(
				String... params) {
			ArrayList<CurrentPoliticsNewsEntity.CurrentPoliticsNewsChannel> politicsNewsNewsAarry = new  ArrayList<CurrentPoliticsNewsEntity.CurrentPoliticsNewsChannel>();
			
			InputStream inputstream = null;
			try {
				// Example: a tail load with page 3 requests services/politics_news?page=3, while a
				// first load requests services/politics_news with no query.
				inputstream = mApi.httpGet(mApi.makeUrl("services/politics_news"
						+ (mbAddTail ? "?page=" + mBaseId : "")));
			} catch (ApiException e) {
				e.printStackTrace();
				// After posting the failure the method goes on with a null stream; the parse
				// block's catch then ends it with an empty list.
				myHander.sendEmptyMessage(NETWORK_BUSY);
			}
			
			JSONObject jsdata = null;
			try {
				jsdata = mApi.jsonParse(inputstream);
			} catch (ApiException e1) {
				e1.printStackTrace();
			}
			
			try {
				JSONArray resultArray = jsdata.getJSONArray("result");
				if (resultArray != null) {
					// The whole loop sits inside one try, so a missing or mistyped field in entry
					// i stops parsing and only entries 0 to i-1 are returned.
					for (int i = 0; i < resultArray.length();i++) {
						JSONObject result = (JSONObject)resultArray.get(i);
						CurrentPoliticsNewsEntity.CurrentPoliticsNewsChannel snews = new CurrentPoliticsNewsEntity.CurrentPoliticsNewsChannel();
						
						snews.id = result.getInt("nid");
						snews.newsTitle = result.getString("node_title");
						snews.newsThumb = result.getString("field_video_thumb");
						// node_created is in seconds
						long ctime = result.getLong("node_created");
					    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					    // Example: node_created 86400 becomes 86,400,000 ms, which is 1970-01-02
					    // in UTC; the device's default time zone decides the day shown.
					    String time = sdf.format(new Date(ctime * 1000L));
					    snews.newsTime = time;
					    
					    // The duration is not a plain field but the "value" string of a nested
					    // field_video_time object.
					    JSONObject field_video_time = result.getJSONObject("field_video_time");
						snews.length = field_video_time.getString("value");
						politicsNewsNewsAarry.add(snews);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return politicsNewsNewsAarry;
		}
		@Override
		public void onPostExecute(ArrayList<CurrentPoliticsNewsEntity.CurrentPoliticsNewsChannel> chs) {
			// Results that arrive while the fragment is not resumed are dropped, but the refresh
			// indicator and dialog are still cleared below.
			if (isResumed()) {
			    adapter.update(chs, mbAddTail);
			}
			if (mPullListView != null) {
				mPullListView.onRefreshComplete();
			}
			if(mLoading != null && mLoading.isShowing()) {
				mLoading.dismiss();
			}
		}
	}
	/**
	 * Built with no Looper argument, it is bound to the looper of the thread that constructs the
	 * fragment, so the AlertDialog is created there rather than on the task's worker thread.
	 */
	public Handler myHander = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == NETWORK_BUSY) {
				AlertDialog adig = new AlertDialog.Builder(getActivity())
						.setTitle("提示")
						.setMessage("网络繁忙，是否重新加载数据.....？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clearing the flag lets the isInited check in onResume pass, so
								// calling it starts a fresh first-page load with the progress
								// dialog.
								adapter.SetInitStatus(false);
								onResume();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();
                adig.show();
			}
			return false;
		}
	});
	
	/**
	 * Holds the entities shown by the list; bInit records whether items came from a fetch or from
	 * saved state.
	 */
	public class ListViewItemAdapter extends BaseAdapter {
		private final String STATE_LIST = "ListCurrentPoliticsAdapter.mlist";
		private ArrayList<CurrentPoliticsNewsEntity.CurrentPoliticsNewsChannel> items;
		private LayoutInflater inflater;
		boolean bInit = false;

		void SetInitStatus(boolean flag) {
			bInit = flag;
		}

		public ListViewItemAdapter(Context context) {
			items = new ArrayList<CurrentPoliticsNewsEntity.CurrentPoliticsNewsChannel>();
			inflater = LayoutInflater.from(context);
			bInit = false;
		}

		public void saveInstanceState(Bundle outState) {
			// The entities are Parcelable, so the whole list is stored under STATE_LIST and read
			// back by init.
			outState.putParcelableArrayList(STATE_LIST, items);
		}

		public void init(Bundle savedInstanceState) {
			ArrayList<CurrentPoliticsNewsEntity.CurrentPoliticsNewsChannel> sList = savedInstanceState.getParcelableArrayList(STATE_LIST);
			// If the bundle has no list under STATE_LIST, the adapter stays uninitialised and
			// onResume fetches the first page.
			if (sList != null) {
				items = sList;
				notifyDataSetChanged();
				bInit = true;
			}
		}

		public boolean isInited() {
			return bInit;
		}

		public long getMinId() {
			// Returns the id of the last item, or -1 for an empty list.
			return items.isEmpty() ? -1 : items.get(items.size() - 1).id;
		}

		public long getMaxId() {
			// Returns the id of the first item, or -1 for an empty list.
			return items.isEmpty() ? -1 : items.get(0).id;
		}

		public void update(ArrayList<CurrentPoliticsNewsEntity.CurrentPoliticsNewsChannel> data, boolean bAddTail) {
			// Append for paged loads; otherwise the adapter adopts the passed list object itself
			// as its items.
			if (bAddTail) {
				items.addAll(data);
			} else {
				items = data;
			}
			// Set even when data is empty, so an empty first response also stops the onResume
			// fetch.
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
			// Row ids are positions, not entity ids; the click listener reads the entity id from
			// the holder instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CurrentPoliticsHolder viewHolder;
			// New rows get a holder stored as their tag; recycled rows reuse it, and its item and
			// pos are rebound below for the current position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.current_politics_list_item, null);
				viewHolder = new CurrentPoliticsHolder();
				viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.current_politics_list_item_title);
				viewHolder.thumbnailImageView = (ImageView) convertView.findViewById(R.id.current_politics_news_list_item_image);
				viewHolder.ctimeTextView = (TextView) convertView.findViewById(R.id.current_politics_list_item_time);
				viewHolder.videoLengthTextView = (TextView) convertView.findViewById(R.id.current_politics_list_item_comment);
				viewHolder.item = items.get(position);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CurrentPoliticsHolder) convertView.getTag();
			}
			viewHolder.item = items.get(position);
			viewHolder.pos = position;
			viewHolder.titleTextView.setText(viewHolder.item.newsTitle);
			viewHolder.ctimeTextView.setText(viewHolder.item.newsTime);
			viewHolder.videoLengthTextView.setText(viewHolder.item.length);
			String imageUrl = viewHolder.item.newsThumb;
			// The thumbnail value is turned into a full image path by UtilHelp before the image is
			// loaded into the row.
			String uri = UtilHelp.getImagePath(imageUrl);
			UtilHelp.LoadImageFormUrl(viewHolder.thumbnailImageView, uri, null);
			
			return convertView;
		}
	}
	
	/**
	 * Per-row view cache kept in the row's tag; item also carries the entity to the click handler.
	 */
	protected static class CurrentPoliticsHolder {
		public CurrentPoliticsNewsEntity.CurrentPoliticsNewsChannel item;
		public TextView titleTextView;
		public TextView contentTextView;
		public ImageView thumbnailImageView;
		public int pos;
		public TextView ctimeTextView;
		public TextView videoLengthTextView;
	}
}
