/*
 * Shows a pull-to-refresh list of live channels fetched from services/video-live.json and opens
 * LiveVideoDetailActivity for a tapped row. onViewCreated wires up the list, adapter and API.
 * onResume starts a LoadTask only while the adapter has no data, and both pull gestures always
 * start one. LoadTask fetches and parses the JSON off the main thread, then onPostExecute hands
 * the channels to ListAdapter, which replaces or appends its rows. The rows are saved in the
 * instance state Bundle so a recreated fragment skips the first fetch, and a request failure
 * reaches a retry dialog through myHander.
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
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.LiveEntity;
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

public class DownComplateSubFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final String mTag = "LiveVideoSubFragment";
	public App mApp=null;
	int mType = 0;
	public static final String KEY_CHANNEL = "live";
	private static final String KEY_TYPE = "type";

	private AppApiImpl mApi = null;
	PullToRefreshListView mList;
	ListAdapter  mAdapter;
	private final int NETWORK_BUSY = 12;
	private ImageLoader imgLoader;
	/**
	 * Stores type in the arguments Bundle so it survives recreation; onViewCreated reads it back
	 * into mType.
	 */
	public static DownComplateSubFragment newInstance(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_TYPE, type);
		DownComplateSubFragment fragment = new DownComplateSubFragment();
		fragment.setArguments(bundle);
		return  fragment;
	}

	public DownComplateSubFragment() {
		super();
		mType = 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.live_listfragment, container, false);

		return view;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mAdapter = new ListAdapter(getActivity());
		mList = (PullToRefreshListView)view.findViewById(R.id.listLive);
		
 
		mApi = (AppApiImpl) App.getInstance().getApi();
		imgLoader = new ImageLoader();
		mList.setOnRefreshListener(this);
		// getView sets each row's ViewHolder as the row's tag, and that holder carries the channel
		// passed as a Parcelable under KEY_CHANNEL.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent();
				intent.setClass(view.getContext(), LiveVideoDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable(KEY_CHANNEL, ((ViewHolder)view.getTag()).item);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		Bundle bundle = getArguments();
		if(bundle != null)
			mType = bundle.getInt(KEY_TYPE);

		// Restoring before setAdapter marks the adapter as inited when a saved list exists, so the
		// following onResume does not fetch again.
		if(savedInstanceState != null) {
			mAdapter.init(savedInstanceState);
		}
		
		mList.setAdapter(mAdapter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mAdapter != null)
			mAdapter.saveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(mAdapter !=null)
		{
		// Loads only when the adapter has no data yet, such as on first show or after the retry
		// dialog clears the flag; a restored list is shown as it is.
		if(!mAdapter.isInited())
			new LoadTask(-1, true, false, true).execute();
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		new LoadTask(-1, true, false, true).execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// services/video-live.json sends the whole list, so a pull-up reloads it in place.
		long baseId = mAdapter.getMinId();
		new LoadTask(baseId, true, false, true).execute();
	}

	/**
	 * Per-row view references cached as the row view's tag; item and pos are set again on every
	 * getView call, so a recycled row points at its current channel.
	 */
	protected static class ViewHolder {
		public LiveEntity.LiveChannel item;
	
		public ImageView thumbnailImageView;
		public TextView titleTextView;
		public TextView contentTextView;
		public  ImageView favoriteImageView;
		public  ImageView shareImageView;
		public View stateTextView;
		public int pos;
	}
	// Offers to reload the data when the request failed
	public Handler myHander = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// LoadTask.doInBackground sends NETWORK_BUSY, and it is handled here on the Handler's
			// looper thread rather than on the background thread that sent it.
			if (msg.what == NETWORK_BUSY) {
				AlertDialog adig = new AlertDialog.Builder(
						getActivity())
						.setTitle("提示")
						.setMessage(
								"网络繁忙，是否重新加载数据.....？")
						.setPositiveButton("确定",
								new AlertDialog.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Clearing the init flag is what makes the onResume call
										// below start a new LoadTask; with the flag still set,
										// onResume would do nothing.
										mAdapter.SetInitStatus ( false);
										onResume();
									}
								}).setNegativeButton("取消", new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).create();
				adig.show();
			}
			return false;
		}
	});
	/**
	 * Holds the channel rows; mbInit records whether rows have been loaded or restored, and
	 * onResume fetches only while it is false.
	 */
	protected class ListAdapter extends BaseAdapter implements View.OnClickListener {
		private LayoutInflater mLayoutInflater = null;
		private final String STATE_LIST = "ListAdapter.mlist";

		private ArrayList<LiveEntity.LiveChannel> mList = new ArrayList<>();

		boolean mbInit = false;
 		public void SetInitStatus(boolean isInit){
			mbInit=isInit;

		}
		public ListAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
			mbInit = false;
		}

		/**
		 * Takes the saved list only when one is present; a Bundle without STATE_LIST leaves the
		 * adapter empty and not inited.
		 */
		public void init(Bundle savedInstanceState) {
			ArrayList<LiveEntity.LiveChannel> sList = savedInstanceState.getParcelableArrayList(STATE_LIST);
			if(sList != null) {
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
		 * Returns the channelID of the last row rather than a computed minimum, or -1 when empty:
		 * for rows with ids 30, 20, 10 this gives 10, and getMaxId gives 30.
		 */
		public long getMinId() {
			return mList.isEmpty()?-1:mList.get(mList.size()-1).channelID;
		}

		public long getMaxId() {
			return mList.isEmpty()?-1:mList.get(0).channelID;
		}
		
		/**
		 * With bAddTail false the adapter takes the passed list itself; mbInit becomes true even
		 * for an empty list, so onResume will not fetch again after an empty result.
		 */
		public void update(ArrayList<LiveEntity.LiveChannel> data, boolean bAddTail) {
			if (bAddTail){
				mList.addAll(data);
			}else {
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
	    public Object getItem(int i) {
	        return mList.get(i);
	    }

	    @Override
	    public long getItemId(int i) {
	        return mList.get(i).channelID;
	    }

	    @Override
	    public View getView(int i, View view, ViewGroup viewGroup) {
	    	ViewHolder holder = null;
	    	// Inflates the row and fills the holder only for a new view; a recycled view reuses
	    	// the holder kept in its tag.
	    	if(view == null) {
	    		view = mLayoutInflater.inflate(R.layout.download_list_item, null);
	    
				TextView shareTextView = (TextView) view.findViewById(R.id.contentTextView);
				shareTextView.setVisibility(View.GONE);
	    		holder = new ViewHolder();
	    
	    		holder.thumbnailImageView = (ImageView) view.findViewById(R.id.thumbnailImageView);
	    		holder.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
				holder.favoriteImageView = (ImageView) view.findViewById(R.id.thumbnailImageViewplay);
				holder.favoriteImageView.setVisibility(View.VISIBLE);
				holder.favoriteImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
	    
	    		holder.item = mList.get(i);
	    		view.setTag(holder);
	    	}
	    	else {
	    		 holder = (ViewHolder) view.getTag();
	    	}
	    	
	    	holder.item = mList.get(i);
	    	holder.pos = i;
	    
	    	holder.titleTextView.setText(holder.item.channelName);
	    	String ss=holder.item.thumb;
	    	// The thumb path goes through UtilHelp.getImagePath before loading, and no callback is
	    	// passed.
	    	String newSS= UtilHelp.getImagePath(ss);
	    	UtilHelp.LoadImageFormUrl(holder.thumbnailImageView ,newSS ,null);
	    	holder.thumbnailImageView.setScaleType(ImageView.ScaleType.FIT_XY);
	  
	    	
	       	return view;
	    }

		@Override
		public void onClick(View view) {
		}
	}

	/**
	 * Every call in this file passes bAddTail false, so each load replaces the rows; the result is
	 * null only after a request failure.
	 */
	protected class LoadTask extends  AsyncTask<String, String, ArrayList<LiveEntity.LiveChannel>>{
		CustomeProgressDialog mLoading;
		private long mBaseId = -1;
		boolean mbNext = true;
		boolean mbAddTail = false;

		private boolean bshowProcessBar;

		LoadTask(long baseId, boolean bNext, boolean bAddTail, boolean showProcessBar) {
			mBaseId = baseId;
			mbNext = bNext;
			mbAddTail = bAddTail;
			bshowProcessBar = showProcessBar;
		}

		@Override
		protected void onPreExecute() {
			if (bshowProcessBar) {
				mLoading = CustomeProgressDialog.show(getActivity(), "正在加载中...");
			}
		}

		@Override
		protected ArrayList<LiveEntity.LiveChannel> doInBackground(String... strings) {
			ArrayList<LiveEntity.LiveChannel> liveChannelsAarry = new ArrayList<>();
			InputStream inputStream = null;
			try {
				// On a request failure the dialog message is posted and null is returned, so the
				// shown rows are kept.
				inputStream = mApi.httpGet(mApi.makeUrl("services/video-live.json"));
			} catch (ApiException e) {
				e.printStackTrace();
				myHander.sendEmptyMessage(NETWORK_BUSY);
				return null;
			}
			JSONObject jsonObject = null;
			try {
				jsonObject = mApi.jsonParse(inputStream);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			// A missing field, or a failed parse that leaves jsonObject null, throws inside this
			// block and is only logged, so the channels built before the failure are returned: if
			// the third item lacks nid, two channels come back, and a null parse gives an empty
			// list that clears the rows.
			try {

 				JSONArray result = jsonObject.getJSONArray("result");
				if(result != null) {
					for(int i = 0; i < result.length(); i++) {
						JSONObject item = (JSONObject) result.get(i);
						LiveEntity.LiveChannel channel = new LiveEntity.LiveChannel();
						// Each item must have nid, node_title, field_live_thumb and an object
						// under the 直播源 key that holds uri.
						channel.channelID=(item.getInt("nid"));
						channel.channelName=(item.getString("node_title"));
						channel.thumb=(item.getString("field_live_thumb"));
						channel.url=(item.getJSONObject("直播源").getString("uri"));
						liveChannelsAarry.add(channel);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return liveChannelsAarry;
		}

		@Override
		public void onPostExecute(ArrayList<LiveEntity.LiveChannel> chs) {
			// Rows and the refresh indicator change only while the fragment is resumed, but the
			// loading dialog is dismissed in every case.
			if(isResumed()) {
				if (chs != null)
					mAdapter.update(chs, mbAddTail);
				if (mList!=null){
					mList.onRefreshComplete();
				}

			}
			if(mLoading != null && mLoading.isShowing())
				mLoading.dismiss();
		}
	}
}
