/*
 * Shows a pull-to-refresh list of on-demand video entries loaded page by page from the URL passed
 * in the fragment arguments, and opens DemandVideoActivity when a row is tapped. Each refresh or
 * first resume starts a SyncDemandVideosTask, which fetches the page JSON in the background. When
 * the database is in use, the task stores the raw JSON through the content resolver and a
 * NodeLoaderCb loader hands it to the adapter's onFinished; otherwise the parsed list reaches the
 * adapter in onPostExecute. The adapter's init flag, set by restore or update, decides whether
 * onResume triggers a load, and a handler can show a retry dialog that clears it.
 */
package com.norrenia.wscms.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Node.NodeList;
import com.norrenia.wscms.business.NodeLoaderCb;
import com.norrenia.wscms.business.NodeLoaderCb.dbCallback;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.ui.DemandVideosEntity.DemandVideosChannel;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.UtilHelp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DemandVideosFragment extends Fragment implements OnRefreshListener2<ListView> {
	/**
	 * Selects the data path: true routes results through the database and loader, false updates
	 * the adapter directly; it is overwritten from App in onCreateView.
	 */
	private boolean USEDB = true;
	private AppApiImpl mApi = null;
	private PullToRefreshListView mPullListView;
	public App mApp;
	private ListViewItemAdapter adapter;
	private String mUrl;
	/**
	 * Read from the arguments and added to 14 to form the loader id, so fragments with different
	 * indices restart different loaders.
	 */
	int mIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.demand_video, container, false);
		USEDB = App.getInstance().IsUseDb();
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.demand_video_scroll_layout);
		mPullListView.setOnRefreshListener(this);
		mPullListView.setMode(Mode.BOTH);
		mApi = (AppApiImpl) App.getInstance().getApi();
		adapter = new ListViewItemAdapter(getActivity());
		if (savedInstanceState != null) {
			adapter.init(savedInstanceState);
		}
		mPullListView.setAdapter(adapter);
		mPullListView.setOnItemClickListener(new OnItemClickListener() {
				// The item comes from the holder getView attached as the row's tag, so it is the
				// item most recently bound to that recycled row.
				public void onItemClick(AdapterView<?> parent, View itemView, int position,long id)
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					DemandVideosHolder vmHolder = (DemandVideosHolder)itemView.getTag();
					bundle.putInt("index", (int)vmHolder.item.id);
					bundle.putString("thumb", vmHolder.item.newsThumb);
					intent.setClass(itemView.getContext(),DemandVideoActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
        	});
		// Arguments must be present with "url" set; mUrl is read here, before onResume can start
		// the first load.
		Bundle args = getArguments();
        mUrl = args.getString("url");
        mIndex = args.getInt("index");
		return view;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (adapter != null) {
			// Page 0 without tail mode, so pulling down replaces the whole list with the first
			// page.
			new SyncDemandVideosTask(0, true, false, false)
					.execute();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e("onPullUpToRefresh", "onPullUpToRefresh");
		if (adapter != null) {
			// Page size is assumed to be 10: with 25 rows, (25-1)/10 = 2, so the next request asks
			// for page 3, which is added at the tail. With 0 rows the integer division gives 0 and
			// page 1 is requested.
			long page = ((adapter.getCount() - 1) / 10);
			// Tail mode, so the fetched page is appended after the rows already shown.
			new SyncDemandVideosTask(page + 1, true, true, false)
					.execute();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (adapter != null) {
			adapter.saveInstanceState(outState);
		}
	}

	public void onResume() {
		super.onResume();
		// A fragment restored from saved state already has bInit set by init, so only an empty
		// adapter triggers this first load, with the progress dialog enabled.
		if (adapter != null && !adapter.isInited()) {
			new SyncDemandVideosTask(0, true, false, true)
					.execute();
		}
	}

	public class ListViewItemAdapter extends BaseAdapter implements
			dbCallback {
		private final String STATE_LIST = "demandVideoAdapter.mlist";
		private LayoutInflater inflater;
		private ArrayList<DemandVideosChannel> items = new ArrayList<DemandVideosChannel>();
		/**
		 * True once items came from saved state or an update; saveInstanceState only writes the
		 * list when it is set.
		 */
		boolean bInit;

		public ListViewItemAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			bInit = false;
		}

		public void init(Bundle savedInstanceState) {
			ArrayList<DemandVideosChannel> sList = savedInstanceState
					.getParcelableArrayList(STATE_LIST);
			// Without the saved key the adapter stays uninitialised, so onResume will fetch page
			// 0.
			if (sList != null) {
				items = sList;
				notifyDataSetChanged();
				bInit = true;
			}
		}

		public void saveInstanceState(Bundle outState) {
			if (bInit) {
				outState.putParcelableArrayList(STATE_LIST, items);
			}
		}

		public boolean isInited() {
			return bInit;
		}

		/**
		 * Returns the id of the last item, or -1 when the list is empty; getMaxId does the same
		 * for the first item.
		 */
		public long getMinId() {
			return items.isEmpty() ? -1 : items.get(items.size() - 1).id;
		}

		public long getMaxId() {
			return items.isEmpty() ? -1 : items.get(0).id;
		}

		/**
		 * In tail mode the data is appended; otherwise the adapter takes the given list itself as
		 * its backing list.
		 */
		public void update(ArrayList<DemandVideosChannel> data, boolean bAddTail) {
			if (bAddTail) {
				items.addAll(data);
			} else {
				items = data;
			}
			bInit = true;
			notifyDataSetChanged();
		}

		/**
		 * Clearing the flag makes the next onResume reload page 0.
		 */
		void SetInitStatus(boolean flag) {
			bInit = flag;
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
		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			DemandVideosHolder viewHolder;
			// A holder is created once per inflated row and kept as its tag for later reuse.
			if (view == null) {
				view = inflater
						.inflate(R.layout.demand_video_list_item, null);
				viewHolder = new DemandVideosHolder();
				viewHolder.titleTextView = (TextView) view
						.findViewById(R.id.demand_video_list_item_title);
				viewHolder.thumbnailImageView = (ImageView) view
						.findViewById(R.id.demand_video_list_item_image);
				viewHolder.ctimeTextView = (TextView) view
						.findViewById(R.id.demand_video_list_item_time);
				viewHolder.videoLengthTextView = (TextView) view
						.findViewById(R.id.demand_video_list_item_comment);
				viewHolder.item = items.get(position);
				view.setTag(viewHolder);
			} else {
				viewHolder = (DemandVideosHolder) view.getTag();
			}
			// Rebinding happens on every call because a recycled row still holds its previous
			// item.
			viewHolder.item = items.get(position);
			viewHolder.pos = position;
			viewHolder.titleTextView.setText(viewHolder.item.newsTitle);
			viewHolder.ctimeTextView.setText(viewHolder.item.newsTime);
			viewHolder.videoLengthTextView.setText(viewHolder.item.length);
			String s = viewHolder.item.newsThumb;
			String imageUrl=UtilHelp.getImagePath(s);
			UtilHelp.LoadImageFormUrl(viewHolder.thumbnailImageView, imageUrl, null);
			return view;
		}

		@Override
		public void onFinished(JSONObject json, boolean bAppend, int id) {
			if (json != null) {
				ArrayList<DemandVideosChannel> demandVideosAarry = new ArrayList<DemandVideosChannel>();
				assembleNodes(json, demandVideosAarry);
				update(demandVideosAarry, bAppend);
			}
		}
	}

	protected class SyncDemandVideosTask extends
			AsyncTask<String, String, ArrayList<DemandVideosChannel>> {
		/**
		 * Page number placed in the request URL as the "page" query value.
		 */
		private long mPageIndex;
		boolean mbNext = true;
		boolean mbAddTail = false;
		CustomeProgressDialog mLoading;
		String mKey;
		private boolean bshowProcessBar = false;

		SyncDemandVideosTask(long pageIndex, boolean bNext, boolean bAddTail,
				boolean showProcessBar) {
			this.mPageIndex = pageIndex;
			this.mbNext = bNext;
			this.mbAddTail = bAddTail;
			this.bshowProcessBar = showProcessBar;
		}

		@Override
		protected void onPreExecute() {
			if (USEDB) {
				// the list is delivered by the loader from the database, not by onPostExecute
				bshowProcessBar = false;
				NodeLoaderCb cb = new NodeLoaderCb(getActivity(), adapter);
				// The URL-encoded URL and page query is the loader's "query" argument and also the
				// url column that saveDb writes under.
				mKey = Uri.encode(mUrl + "?page=" + mPageIndex);
				Bundle bundle = new Bundle();
				bundle.putString("query", mKey);
				bundle.putBoolean("append", mbAddTail);
				// restartLoader replaces any earlier loader with this id, so the new query and
				// append flag take effect.
				getLoaderManager().restartLoader(mIndex + 14, bundle, cb);
			}
			if (bshowProcessBar) {
				mLoading = CustomeProgressDialog.show(getActivity(), "");
			}
		}

		@Override
		protected ArrayList<DemandVideosChannel> doInBackground(
				String... params) {
			ArrayList<DemandVideosChannel> demandVideosAarry = new ArrayList<DemandVideosChannel>();
			// Runs off the UI thread; a null response leaves the returned list empty and nothing
			// is stored.
			JSONObject jsonObject = mApi.httpGetJson(mApi.makeUrl(mUrl + "?page=" + mPageIndex));
			if (jsonObject != null) {
				if (USEDB) {
					// With the database the JSON is stored under mKey and the returned list stays
					// empty, since the loader supplies the rows.
					saveDb(mKey, jsonObject.toString());
				} else {
					assembleNodes(jsonObject, demandVideosAarry);
				}
			}
			return demandVideosAarry;
		}

		@Override
		public void onPostExecute(
				ArrayList<DemandVideosChannel> chs) {
			// Views are touched only while the fragment is resumed, but the progress dialog below
			// is dismissed in either case so it is not left on screen.
			if (isResumed()) {
				if (!USEDB) {
					adapter.update(chs, mbAddTail);
				}
				if (mPullListView != null) {
					mPullListView.onRefreshComplete();
				}
			}
			if (mLoading != null && mLoading.isShowing()) {
				mLoading.dismiss();
			}
		}
	}

	protected static class DemandVideosHolder {
		public int pos;
		public TextView titleTextView;
		public TextView ctimeTextView;
		public TextView videoLengthTextView;
		public TextView contentTextView;
		public ImageView thumbnailImageView;
		public DemandVideosChannel item;
	}

	/**
	 * Parses the "result" array and appends one entry per element to the given list. Any exception
	 * is printed and stops parsing, keeping the entries added so far. node_created is taken as
	 * seconds: 86400 becomes 86400000 ms, formatted as yyyy-MM-dd in the default time zone, which
	 * in UTC gives 1970-01-02.
	 */
	void assembleNodes(JSONObject jsonObject,
			ArrayList<DemandVideosChannel> demandVideosAarry) {
		try {
			JSONArray result = jsonObject.getJSONArray("result");
			if (result != null) {
				for (int i = 0; i < result.length(); i++) {
					JSONObject item = (JSONObject) result.get(i);
					DemandVideosChannel snews = new DemandVideosChannel();
					snews.id = item.getInt("nid");
					snews.newsTitle = item.getString("node_title");
					snews.newsThumb = item.getString("field_video_thumb");
					long ctime = item.getLong("node_created");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String time = sdf.format(new Date(ctime * 1000));
					snews.newsTime = time;
					snews.length = item.getString("field_video_time");
					// field_video_time may arrive as a plain string or as an object; braces in its
					// string form mean an object, so its "value" field is read instead.
					if (snews.length.contains("{") || snews.length.contains("}")) {
						JSONObject jsonObj = item
								.getJSONObject("field_video_time");
						snews.length = jsonObj.getString("value");
					}
					demandVideosAarry.add(snews);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Upserts by URL: updates the row whose url matches and inserts a new one when no row was
	 * updated. Failures are printed and ignored, and getActivity must be non-null when this runs
	 * on the task's background thread.
	 */
	public void saveDb(String url, String content) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("list", content);
		try {
			int updated = getActivity().getContentResolver().update(
					NodeList.CONTENT_URI, values, "url=?", new String[] { url });
			if (updated < 1) {
				getActivity().getContentResolver().insert(NodeList.CONTENT_URI,
						values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private final int NETWORK_BUSY = 12;
	/**
	 * Ignores messages once the fragment has no activity; NETWORK_BUSY shows a confirm or cancel
	 * dialog, and other codes do nothing. It always returns false.
	 */
	public Handler  myHander = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(getActivity()==null){
				return false;
			}
			switch (msg.what) {
			case NETWORK_BUSY:
				AlertDialog adig = new AlertDialog.Builder(getActivity())
				.setTitle("\u63d0\u793a")
				.setMessage("\u7f51\u7edc\u7e41\u5fd9\uff0c\u662f\u5426\u91cd\u65b0\u52a0\u8f7d\u6570\u636e.....\uff1f")
				.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing the flag before calling onResume directly makes it start a
						// fresh page 0 load with the progress dialog.
						adapter.SetInitStatus(false);
						onResume();
					}
				})
				.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						
					}
				})
				.create();
				adig.show();
				break;
			default:
				break;
			}
			return false;
		}
	});
}
