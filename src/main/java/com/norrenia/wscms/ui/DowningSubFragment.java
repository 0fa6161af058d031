/*
 * Shows live channels from services/video-live.json in a pull-to-refresh list and opens
 * LiveVideoDetailActivity for a tapped row. Each load runs in a LoadTask: onPreExecute shows a
 * progress dialog, doInBackground fetches and parses the JSON off the main thread, and
 * onPostExecute hands the rows to ListAdapter and stops the refresh animation. The adapter's
 * mbInit flag decides whether onResume fetches. A finished load or a restored saved list sets it,
 * and accepting the network-busy retry dialog clears it.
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

public class DowningSubFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Extras key under which the tapped row's LiveEntity.LiveChannel is passed as a Parcelable to
	 * LiveVideoDetailActivity.
	 */
	public static final String KEY_CHANNEL = "live";
	private final String mTag = "LiveVideoSubFragment";
	private static final String KEY_TYPE = "type";
	int mType = 0;
	ListAdapter mAdapter;
	private AppApiImpl mApi = null;
	PullToRefreshListView mList;
	private ImageLoader imgLoader;
	public App mApp;

	private final int NETWORK_BUSY = 12;
	
	/**
	 * The type travels in the arguments Bundle. When the framework recreates the fragment through
	 * its no-argument constructor, onViewCreated can still read it back into mType.
	 */
	public static DowningSubFragment newInstance(int type){
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_TYPE, type);
		DowningSubFragment fragment = new DowningSubFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * LoadTask posts NETWORK_BUSY from its worker thread. This Handler runs on the looper of the
	 * thread that created it, so the dialog is not built on the worker.
	 */
	public Handler myHander =  new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if(msg.what == NETWORK_BUSY){
				AlertDialog adig = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("网络繁忙，是否重新加载数据.....？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) 
                    {
                    	// Clearing the flag first is what makes onResume start a new LoadTask;
                    	// while it stays true, onResume loads nothing.
                    	mAdapter.SetInitStatus(false);
                    	onResume();	
                    }
                })
                .setNegativeButton("取消",new DialogInterface.OnClickListener() 
                {
                    public void onClick(DialogInterface dialog, int id) 
                    {

                    	dialog.cancel();
                    }
                }).create();
				    adig.show();
			}
			return false;
		}
	});
	
    /**
     * Stored as each row view's tag: getView refills it, and the item click listener reads item
     * from it to learn which channel was tapped.
     */
    protected static class ViewHolder {
    	public ImageView thumbnailImageView;
        public TextView titleTextView;
        public TextView contentTextView;
        public View stateTextView;
        public ImageView favoriteImageView;
        public ImageView shareImageView;
        public LiveEntity.LiveChannel item;
        public int pos;
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_listfragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new ListAdapter(this.getActivity());
        mList = (PullToRefreshListView) view.findViewById(R.id.listLive);
        
			mApi = (AppApiImpl)mApp.getInstance().getApi();
			imgLoader = new ImageLoader();
		
        mList.setOnRefreshListener(this);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> a, View v, int position,
        			long id) {
        		Intent it = new Intent();
        		it.setClass(v.getContext(), LiveVideoDetailActivity.class);
        		Bundle b = new Bundle();
        		// The clicked view is a row built by getView, so its tag is a ViewHolder whose
        		// item was set for this position.
        		b.putParcelable(KEY_CHANNEL, ((ViewHolder)v.getTag()).item);
        		it.putExtras(b);
        		startActivity(it);
        	}
        	
        });
        Bundle bundle = getArguments();
        if(bundle != null) {
            mType = bundle.getInt(KEY_TYPE);
        }
        // On recreation the saved rows are restored and the adapter is marked initialised, so
        // onResume shows them without a network load. If no list was saved, the flag stays false
        // and onResume loads.
        if(savedInstanceState != null) {
            if(savedInstanceState != null)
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
        // Returning to the fragment does not refetch once rows exist. A finished load sets the
        // flag even for an empty list, but a failed request returns null and leaves it false, so
        // the next resume tries again.
        if(mAdapter != null && !mAdapter.isInited()) {
            new LoadTask(-1, true, false ,true).execute();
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
	 * Keeps the channel rows in its own mList, which is separate from the fragment's list view of
	 * the same name, together with the mbInit flag that onResume consults.
	 */
	protected class ListAdapter extends BaseAdapter implements  View.OnClickListener{
		private final String STATE_LIST = "ListAdapter.mlist";
		private LayoutInflater mLayoutInflater = null;
		private ArrayList<LiveEntity.LiveChannel> mList = new ArrayList<LiveEntity.LiveChannel>();
		boolean mbInit = false;

		public void SetInitStatus(boolean flag){
			mbInit = flag;
		}
		public ListAdapter(Context ctx) {
			mLayoutInflater = LayoutInflater.from(ctx);
			mbInit = false;
		}
		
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
		 * Id of the last row, or -1 when empty. With rows whose ids are 40, 31, 12 in order, this
		 * returns 12 and getMaxId returns 40.
		 */
		public long getMinId() {
			return mList.isEmpty() ? -1 : mList.get(mList.size()-1).channelID;
		}

		public long getMaxId() {
			return mList.isEmpty() ? -1 : mList.get(0).channelID;
		}
		
		/**
		 * Appends when bAddTail is true, otherwise adopts data as the list. For rows [A, B] and
		 * data [C], appending gives [A, B, C] and replacing gives [C]. Either way the adapter
		 * becomes initialised.
		 */
		public void update(ArrayList<LiveEntity.LiveChannel> data, boolean bAddTail) {
			if(bAddTail)
				mList.addAll(data);
			else
				mList = data;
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
			return mList.get(position).channelID;
		}

		/**
		 * A recycled convertView may have shown another position, so item and pos are reassigned
		 * on every call, not only when the holder is built.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
	        if(convertView == null) {
	            convertView = mLayoutInflater.inflate(R.layout.download_list_item, null);

	            holder = new ViewHolder();
	            holder.thumbnailImageView = (ImageView) convertView.findViewById(R.id.thumbnailImageView);
	            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
	            holder.contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
	            holder.favoriteImageView = (ImageView) convertView.findViewById(R.id.thumbnailImageViewplay);
	            holder.item = mList.get(position);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder)convertView.getTag();
	        }
	        holder.item = mList.get(position);
	        holder.pos = position;
	        holder.titleTextView.setText(holder.item.channelName);
	        holder.contentTextView.setText("55%");
	        String s = holder.item.thumb;
	        String  imageUrl = UtilHelp.getImagePath(s);
	        UtilHelp.LoadImageFormUrl(holder.thumbnailImageView, imageUrl, null);
            holder.thumbnailImageView.setScaleType(ImageView.ScaleType.FIT_XY);
	        return convertView;
		}

		@Override
		public void onClick(View v) {

		}

	}
	

	/**
	 * Each execution fetches the whole channel list; the String params are not read. onPostExecute
	 * receives the result on the main thread.
	 */
	protected class LoadTask extends AsyncTask<String, String, ArrayList<LiveEntity.LiveChannel>> {
		private long mBaseId;
		boolean mbNext;
		boolean mbAddTail = false;
		private 	boolean 	bshowProcessBar;
		CustomeProgressDialog mLoading;
		LoadTask(long baseId, boolean bNext, boolean bAddTail,boolean showProcessBar) {
			mBaseId = baseId;
			mbNext = bNext;
			mbAddTail = bAddTail;
			bshowProcessBar = showProcessBar;
		}
		
		/**
		 * onPostExecute dismisses this dialog whether or not the fragment is still resumed.
		 */
		protected void onPreExecute() {
			if (bshowProcessBar) {
					mLoading = CustomeProgressDialog.show(getActivity(),
							"正在加载中...");
				}
		}
		
		@Override
		protected ArrayList<LiveEntity.LiveChannel> doInBackground(String... params) {
			ArrayList<LiveEntity.LiveChannel> liveChannelsAarry = new ArrayList<LiveEntity.LiveChannel>();
			InputStream entity = null;
			try {
				// On failure the busy dialog is posted and null is returned, so the shown rows are
				// kept.
				entity = mApi.httpGet(mApi.makeUrl("services/video-live.json"));
			} catch (ApiException e) {
				e.printStackTrace();
				myHander.sendEmptyMessage(NETWORK_BUSY);
				return null;
			}
			// If parsing throws, this stays null. getJSONArray below then throws a
			// NullPointerException, the broad catch takes it, and an empty list is returned, which
			// replaces the shown rows.
			JSONObject jsonLives_Array = null;
			try {
				jsonLives_Array = mApi.jsonParse(entity);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			try {
				JSONArray lives = jsonLives_Array.getJSONArray("result");
				if (lives != null) {
					// Each element needs nid, node_title, field_live_thumb and an object 直播源
					// holding uri. The first element missing one ends the loop, so only the
					// channels parsed before it are returned.
					for (int i = 0; i < lives.length(); ++i) {
						JSONObject jsonObj = (JSONObject) lives
								.get(i);
						LiveEntity.LiveChannel liveCNews = new LiveEntity.LiveChannel();
						liveCNews.channelID = jsonObj.getInt("nid");
						liveCNews.channelName = jsonObj.getString("node_title");
						liveCNews.thumb = jsonObj.getString("field_live_thumb");
						liveCNews.url = jsonObj.getJSONObject("直播源").getString("uri");
						liveChannelsAarry.add(liveCNews);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return liveChannelsAarry;
		}
		
		/**
		 * Rows are applied and the refresh stopped only while the fragment is resumed. mList here
		 * is the fragment's pull-to-refresh view, not the adapter's list.
		 */
		public void onPostExecute(ArrayList<LiveEntity.LiveChannel> chs) {
			if (isResumed()) {
				if (chs != null)
					mAdapter.update(chs, mbAddTail);
				if (mList != null)
					mList.onRefreshComplete();
			}
			if (mLoading != null) {
				if (mLoading.isShowing()) {
					mLoading.dismiss();
				}
			}
		}
	}

}
