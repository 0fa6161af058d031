/*
 * Shows the logged-in user's favourite videos in a pull-to-refresh list and opens
 * DemandVideoActivity for a tapped row. LoadTask, an AsyncTask, GETs
 * services/service_favorites.json, keeps only entries whose node_type is "video", and hands them
 * to ListAdapter on the UI thread. onResume starts a full load when a user is logged in and the
 * adapter has not been filled yet. Pull-down reloads from scratch, and pull-up appends using the
 * last row's id. The adapter's rows are saved in onSaveInstanceState, so a restored fragment skips
 * that first load.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.LiveEntity.LiveChannel;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.ImageLoader;
import com.norrenia.wscms.util.UtilHelp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaysetFragment extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String KEY_TYPE = "type";
	public static final String KEY_CHANNEL = "live";
	public static final String CHANNEL_INDEX = "index";
	public App mApp;
	private final String mTag = "PlaysetFragment";
	ListAdapter mAdapter;
	PullToRefreshListView mList;
	/**
	 * Read from the "type" argument set by newInstance; the code here only stores it.
	 */
	int mType = 0;
	private ImageLoader imgLoader;
	private AppApiImpl mApi = null;
	private final int NETWORK_BUSY = 12;
	/**
	 * Recomputed in every onResume; in onViewCreated it only decides whether saved rows are
	 * restored.
	 */
	private boolean mIsLogon = false;

	public static PlaysetFragment newInstance(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_TYPE, type);
		PlaysetFragment fragment = new PlaysetFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.live_listfragment, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAdapter = new ListAdapter(getActivity());
		mList = (PullToRefreshListView) view.findViewById(R.id.listLive);
		mApi = (AppApiImpl) App.getInstance().getApi();
		mList.setOnRefreshListener(this);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(view.getContext(),
						DemandVideoActivity.class);
				Bundle b = new Bundle();
				// The channel id comes from the row's ViewHolder tag, which getView refreshes on
				// every bind, so a recycled row opens the channel it currently shows.
				b.putInt(CHANNEL_INDEX,
						(int) ((ViewHolder) view.getTag()).item
								.channelID);
				intent.putExtras(b);
				startActivity(intent);
			}
		});

		Account user = App.getInstance().getUser_2();
		if (user != null) {
			mIsLogon = true;
		}

		Bundle bundle = getArguments();
		if (bundle != null) {
			mType = bundle.getInt(KEY_TYPE);
		}

		// Saved rows are restored only for a logged-in user, and restoring marks the adapter
		// inited, so onResume then does not reload.
		if (savedInstanceState != null && mIsLogon) {
			mAdapter.init(savedInstanceState);
		}
		mList.setAdapter(mAdapter);
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mAdapter != null)
			mAdapter.saveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		Account user = App.getInstance().getUser_2();

		if (user != null) {
			mIsLogon = true;
		} else {
			mIsLogon = false;
		}
		// The isInited check keeps a return to this screen from fetching again;
		// SetInitStatus(false) is how the retry dialog forces another load.
		if (mIsLogon && mAdapter != null && !mAdapter.isInited()) {
			new LoadTask(-1, true, false, true)
					.execute(new String[] {});
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A base id of -1 with bAddTail false replaces the whole list with the first result set.
		new LoadTask(-1, true, false, true).execute(new String[] {});
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// getMinId gives the channelID of the last row, which is sent as the page parameter: if
		// the last row has id 1057 the URL ends in "?page=1057". An empty list gives -1, the same
		// request as a pull-down but appended.
		long baseId = mAdapter.getMinId();
		new LoadTask(baseId, true, true, true).execute(new String[] {});
	}

	/**
	 * The Handler is tied to the looper of the thread that constructs the fragment, so a
	 * NETWORK_BUSY posted from doInBackground is handled there and not on the worker thread.
	 */
	public Handler myHander = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (msg.what == NETWORK_BUSY) {
				AlertDialog adig = new AlertDialog.Builder(getActivity())
						.setTitle("提示")
						.setMessage("网络繁忙，是否重新加载数据.....？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Clearing the flag before calling onResume lets its
										// isInited check start a new full load; with no user
										// logged in, nothing is loaded.
										mAdapter.SetInitStatus(false);
										onResume();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create();
				adig.show();
			}
			return false;
		}

	});

	protected class ListAdapter extends BaseAdapter implements View.OnClickListener {
		private final String STATE_LIST = "ListAdapter.mlist";
		private LayoutInflater mLayoutInflater = null;
		/**
		 * This mList holds the adapter's rows and, inside this class, hides the fragment's
		 * PullToRefreshListView field of the same name.
		 */
		private ArrayList<LiveChannel> mList = new ArrayList<LiveChannel>();
		boolean mbInit = false;

		public ListAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
			mbInit = false;
		}

		public void SetInitStatus(boolean bsta) {
			mbInit = bsta;
		}

		/**
		 * If no list was saved, the adapter stays empty and not inited, so onResume will load.
		 */
		public void init(Bundle savedInstanceState) {
			ArrayList<LiveChannel> sList = savedInstanceState
					.getParcelableArrayList(STATE_LIST);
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

		public long getMinId() {
			return mList.isEmpty() ? -1 : mList.get(mList.size() - 1)
					.channelID;
		}

		public long getMaxId() {
			return mList.isEmpty() ? -1 : mList.get(0).channelID;
		}

		/**
		 * With bAddTail the new rows go after the existing ones; otherwise the adapter takes the
		 * given list object itself as its rows. Either way it counts as inited, even when the
		 * result is empty.
		 */
		public void update(ArrayList<LiveChannel> data, boolean bAddTail) {
			if (bAddTail)
				mList.addAll(data);
			else
				mList = data;
			mbInit = true;
			notifyDataSetChanged();
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return mList.get(position).channelID;
		}

		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row view gets a ViewHolder stored as its tag, and recycled views reuse it, so
			// the findViewById lookups run once per row view.
			if (view == null) {
				view = mLayoutInflater
						.inflate(R.layout.playset_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.thumbnailImageView = (ImageView) view
						.findViewById(R.id.thumbnailImageView);
				viewHolder.titleTextView = (TextView) view
						.findViewById(R.id.titleTextView);
				viewHolder.contentTextView = (TextView) view
						.findViewById(R.id.contentTextView);
				viewHolder.favoriteImageView = (ImageView) view
						.findViewById(R.id.thumbnailImageViewplay);
				viewHolder.item = mList.get(position);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// Reassigned for recycled views too, because the item click listener reads item from
			// this tag.
			viewHolder.item = mList.get(position);
			viewHolder.pos = position;
			viewHolder.titleTextView.setText(viewHolder.item.channelName);
			String thumbStr = viewHolder.item.thumb;
			String thumbUrl = UtilHelp.getImagePath(thumbStr);
			UtilHelp.LoadImageFormUrl(viewHolder.thumbnailImageView, thumbUrl,
					null);
			viewHolder.thumbnailImageView.setScaleType(ImageView.ScaleType.FIT_XY);

			return view;
		}

		public void onClick(View v) {
		}

	}

	protected class LoadTask extends
			AsyncTask<String, String, ArrayList<LiveChannel>> {
		private long mBaseId;
		boolean mbNext;
		boolean mbAddTail = false;
		CustomeProgressDialog mLoading;

		private boolean bshowProcessBar;

		LoadTask(long baseId, boolean bNext, boolean bAddTail,
				boolean showProgress) {
			mBaseId = baseId;
			mbNext = bNext;
			mbAddTail = bAddTail;
			bshowProcessBar = showProgress;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown only when asked for; otherwise mLoading stays null, which
			// onPostExecute checks before dismissing.
			if (bshowProcessBar)
				mLoading = CustomeProgressDialog.show(getActivity(), "正在加载中...");
		}

		@Override
		protected ArrayList<LiveChannel> doInBackground(String... params) {
			ArrayList<LiveChannel> liveChannelsAarry = new ArrayList<LiveChannel>();
			InputStream stream = null;
			String urlPath = null;

			try {

				// The base id goes into the page query parameter unchanged, so -1 requests
				// "?page=-1".
				urlPath = mApi
						.makeUrl("services/service_favorites.json?page="
								+ mBaseId);
				stream = mApi.httpGet(urlPath);

			} catch (ApiException e1) {
				e1.printStackTrace();
				// On a request failure this call returns null, so the shown rows are kept.
				myHander.sendEmptyMessage(NETWORK_BUSY);
				return null;
			}
			JSONObject json = null;
			try {
				// A parse failure leaves json null and returns null, so the shown rows stay, but
				// unlike a request failure no retry dialog appears.
				json = mApi.jsonParse(stream);
			} catch (ApiException e1) {
				e1.printStackTrace();

			}
			if (json == null)
				return null;
			LiveChannel channel;
			try {
				JSONArray resultArray = json.getJSONArray("result");

				if (resultArray != null) {
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject obj = (JSONObject) resultArray.get(i);
						channel = new LiveChannel();

						// nid and node_title are read before the type check, so a non-video entry
						// that lacks them still throws and ends the loop.
						String tmp = obj.getString("node_type");
						channel.channelID = obj.getInt("nid");
						channel.channelName = obj.getString("node_title");
						if (tmp.equals("video")) {
							channel.thumb = obj.getString("field_video_thumb");
							liveChannelsAarry.add(channel);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Entries parsed before an exception are kept: if the third of three entries is
				// malformed, the first two video entries are returned. Only an empty list becomes
				// null, which is also what a missing "result" key gives.
				if (liveChannelsAarry.isEmpty())
					return null;
			}
			return liveChannelsAarry;
		}

		@Override
		public void onPostExecute(ArrayList<LiveChannel> chs) {
			// Rows and the refresh indicator are changed only while the fragment is resumed;
			// otherwise the result is dropped, but the loading dialog is still dismissed.
			if (PlaysetFragment.this.isResumed()) {
				if (chs != null)
					mAdapter.update(chs, mbAddTail);
				if (mList != null)
					mList.onRefreshComplete();
			}
			if (mLoading != null && mLoading.isShowing()) {
				mLoading.dismiss();
			}
		}

	}

	/**
	 * Holds one row's views together with the bound LiveChannel and its position, and is stored as
	 * the row view's tag.
	 */
	protected static class ViewHolder {
		public ImageView thumbnailImageView;
		public TextView titleTextView;
		public TextView contentTextView;
		public View stateTextView;
		public ImageView shareImageView;
		public ImageView favoriteImageView;
		public LiveChannel item;
		public int pos;
	}
}
