/*
 * Shows one news special topic: a header with a background image and an intro text above a list of
 * related news items. onCreate reads the topic id, title, thumbnail and special tag from the
 * launching intent and, when the tag is non-empty, starts two loads at once: getNodeInfo fetches
 * the intro on a plain thread, and LoadAsynTask fetches the list. Worker threads write the shared
 * fields mTopAdwareImg and mSpecilTopInfo and then post a message to myHander, whose callback
 * refreshes the header, shows the failure layout or offers a retry dialog on the UI thread. List
 * rows live in ListViewAdapter, and tapping a news or video row opens NewsDetailVideoActivity.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.SocirtyNewsEntity;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.LogUtils;
import com.norrenia.wscms.util.UtilHelp;
import com.norrenia.wscms.util.tplogin.ThirdPartManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailSpecialTopActivity extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private final String TAG = NewsDetailSpecialTopActivity.class.getSimpleName();

	/* 网络不给力 */
	private final int NETWORK_BUSY = 0x0C;

	/**
	 * Posted after a successful intro load; the handler then redraws only the header from the
	 * shared fields, and it does not read msg.obj.
	 */
	private final int UPDATE_SPECILTOP_INFO = 0x14;
	
	/**
	 * Posted when a request or parse fails; the handler closes the progress dialog and shows the
	 * failure layout.
	 */
	private final int OBATIN_SPECILTOP_FAILED = 0x15;

	private ListViewAdapter adapters;

	public Handler myHander;

	// pull to fresh list view
	private PullToRefreshListView pullListview;

	private ListView mListView;

	/**
	 * Topic node id from the "index" extra; used in the share link and in the node requests of
	 * getData.
	 */
	private int nid = 0;

	private ImageView mSpeciTopAdimg;

	private TextView mSpecilInfotxt;

	/**
	 * Special tag from the "specialtype" extra; sent as the specialtag query parameter of every
	 * topic request.
	 */
	private String spcialType = "";

	private ImageButton mLoadRetryBtn;

	/**
	 * Written by a worker thread and read by the handler only after UPDATE_SPECILTOP_INFO arrives,
	 * so the post orders the write before the read.
	 */
	private String mSpecilTopInfo = "";

	private String mTopAdwareImg = "";

	private AppApiImpl mApi = null;

	public App mApp;

	RelativeLayout mloadFailurelay;

	private CustomeProgressDialog progressDialog;

	public CustomeProgressDialog mLoading;

	private String title;

	private String mthmb;
	
	ImageButton mSpecShareBtn;
	
	boolean isGetDateflag = false;

	/**
	 * Page counter raised by onPullUpToRefresh and handed to each new LoadAsynTask.
	 */
	int offset = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_specialtop_activity);

		pullListview = (PullToRefreshListView) findViewById(R.id.spcialtop_list);

		mListView = pullListview.getRefreshableView();

		// The header goes in before setAdapter below, an order that older ListView versions
		// require; its views are then looked up through pullListview because the header sits
		// inside the list.
		mListView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.news_list_special_header, null));

		pullListview.setOnRefreshListener(this);
		// 禁止上拉下拉
		pullListview.setMode(PullToRefreshBase.Mode.DISABLED);

		mSpecilInfotxt = (TextView) pullListview.findViewById(R.id.special_title_tx);

		mSpeciTopAdimg = (ImageView) pullListview.findViewById(R.id.special_head_ad_img);

		mloadFailurelay = (RelativeLayout) findViewById(R.id.load__news_fail_layout);

		TextView newsDetailtitle = (TextView) findViewById(R.id.newsDetail_title);
		newsDetailtitle.setText("专题");
		
		mSpecShareBtn = (ImageButton) findViewById(R.id.news_speical_share);
		mSpecShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdPartManager.Basic_Info info = new ThirdPartManager.Basic_Info();
				info.title = title;
				info.type = ThirdPartManager.Url_Type.WebPage;
			    // Builds the mobile share link: every "www" in the base URL becomes "m", the text
			    // from the last "/" on is cut off, then "/#/news_special/<nid>" is appended. A
			    // base URL ending in "/" loses only that slash; one without a trailing slash also
			    // loses its last path segment.
			    String server = mApi.getBaseUrl().replace("www", "m");
			    int index = server.lastIndexOf("/");
			    server = server.substring(0,index);
			    server = server+"/#/news_special/"+nid;
				info.thumb = mthmb;
				info.url = server;
				info.disc ="" ;
				ThirdPartManager.getInstance().Forward(NewsDetailSpecialTopActivity.this, info);
			}
		});

		Button mBackBtn = (Button) findViewById(R.id.news_image_news_back_btn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsDetailSpecialTopActivity.this.finish();
			}
		});

		mApi = (AppApiImpl) App.getInstance().getApi();

		myHander = new Handler(mCallback);

		adapters = new ListViewAdapter(this);

		if (savedInstanceState != null) {
			adapters.init(savedInstanceState);
		}

		// Expects the launching intent to carry extras holding index, title, thumb and
		// specialtype.
		Bundle bundle = NewsDetailSpecialTopActivity.this.getIntent().getExtras();
		nid = bundle.getInt("index");
		title = bundle.getString("title");
		mthmb = bundle.getString("thumb");
		spcialType = bundle.getString("specialtype");

		pullListview.setAdapter(adapters);

		// TextUtils.isEmpty is already true for null, so both loads start only for a non-empty
		// tag; otherwise the screen stays empty.
		if (!TextUtils.isEmpty(spcialType) && spcialType != null) {
			getNodeInfo();
			new LoadAsynTask(offset, true).execute();
		}
	}

	Handler.Callback mCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Returning false lets the Handler's own handleMessage run after this callback.
			if (NewsDetailSpecialTopActivity.this != null) {

				// 网络繁忙
				if (msg.what == NETWORK_BUSY) {
					if (!NewsDetailSpecialTopActivity.this.isFinishing()) {
						AlertDialog adig = new AlertDialog.Builder(NewsDetailSpecialTopActivity.this).setTitle("提示")
								.setMessage("网络繁忙，是否重新加载数据.....？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										adapters.SetInitStatus(false);
										// Choosing retry resets the adapter flag, calls onResume
										// and starts the intro and list requests again.
										NewsDetailSpecialTopActivity.this.onResume();
										getNodeInfo();
										new LoadAsynTask(offset, true).execute();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									// Cancelling closes any loading dialog and hides the whole
									// list, leaving the screen blank.
									public void onClick(DialogInterface dialog, int which) {
										if (mLoading != null && mLoading.isShowing()) {
											mLoading.dismiss();
										} 
										pullListview.setVisibility(View.GONE);
									}
								}).create();
						adig.show();
					}
				}

				else if (msg.what == UPDATE_SPECILTOP_INFO) {
					if (NewsDetailSpecialTopActivity.this != null) {
						mloadFailurelay.setVisibility(View.GONE);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						UtilHelp.LoadImageFormUrl(mSpeciTopAdimg, mTopAdwareImg, null);
						// The intro is shown only when it holds real text; a literal "[]" counts
						// as empty. The leading spaces act as a first-line indent.
						if (mSpecilTopInfo != null && !TextUtils.isEmpty(mSpecilTopInfo)
								&& !TextUtils.equals(mSpecilTopInfo, "[]")) {
							mSpecilInfotxt.setText("           " + mSpecilTopInfo);
						}

					}
				}
				else if(msg.what == OBATIN_SPECILTOP_FAILED){
					if (NewsDetailSpecialTopActivity.this != null) {
						isGetDateflag = false;
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						mloadFailurelay.setVisibility(View.VISIBLE);
					}
				}
			}
			// Every message type falls through to this return, whether or not it was handled.
			return false;
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}



	public void getNodeInfo() {
		// The dialog opened here is closed by the handler on either the update or the failure
		// message posted by getInfo.
		progressDialog = CustomeProgressDialog.show(this, "正在加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				 getInfo();
			}
		}).start();
	}
	
	/**
	 * Runs on a worker thread. It reads only the first entry of "result": its background image
	 * becomes mTopAdwareImg, and its intro replaces mSpecilTopInfo only when the field is present
	 * and not JSON null, so an earlier value otherwise survives. The update message is posted even
	 * when "result" is missing or empty.
	 */
	public void getInfo(){
		InputStream in = null;
		JSONObject jsonObj = null;
		try {
			in = mApi.httpGet(mApi.makeUrl("services/specialtopic_intro.json?specialtag="+spcialType));
		} catch (ApiException e) {
			e.printStackTrace();
			// A request failure here posts the failure message, which closes the progress dialog
			// opened in getNodeInfo.
			myHander.sendEmptyMessage(OBATIN_SPECILTOP_FAILED);
			return;
		}
		try {
			jsonObj = mApi.jsonParse(in);
		} catch (ApiException e) {
			e.printStackTrace();
			myHander.sendEmptyMessage(OBATIN_SPECILTOP_FAILED);
			return;
		}
		if (jsonObj != null) {
			try {
				JSONArray arr = jsonObj.optJSONArray("result");
			    if(arr!=null&&arr.length()>0){
			    	JSONObject ob = (JSONObject) arr.get(0);
			    	mTopAdwareImg = UtilHelp.getImagePath(ob.optString("field_zhuanti_backimg"));
			    	if(!ob.isNull("field_zhuanti_intro")){
			    		 mSpecilTopInfo = ob.optString("field_zhuanti_intro");
			    	}
			    }
			   
                Message msg = myHander.obtainMessage(UPDATE_SPECILTOP_INFO);
				myHander.sendMessage(msg);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Fetches the topic list through a different endpoint than LoadAsynTask. A failed parse is
	 * only logged; jsonObj then stays null and no message is posted.
	 */
	public void getRelatList() {
		InputStream in = null;
		JSONObject jsonObj = null;
		try {
			in = mApi.httpGet(mApi.makeUrl("specialtopic_list/?specialtag=" + spcialType));
		} catch (ApiException e) {
			e.printStackTrace();
			myHander.sendEmptyMessage(OBATIN_SPECILTOP_FAILED);
			return;
		}
		try {
			jsonObj = mApi.jsonParse(in);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		if (jsonObj != null) {
			ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> dlists = new ArrayList<SocirtyNewsEntity.SocirtyNewsChannel>();
			assembleNodes(jsonObj, dlists);
			Message msg = myHander.obtainMessage(UPDATE_SPECILTOP_INFO);
			msg.obj = dlists;
			myHander.sendMessage(msg);
		}
	}

	/**
	 * Appends one entry per element of "result". node_type "news" gives typeId 0 and every other
	 * type gives 1. The first missing required key or bad value ends the loop through the catch,
	 * keeping the entries already added.
	 */
	void assembleNodes(final JSONObject jsonObject, ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> socityNewsAarry) {
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject node = (JSONObject) jsonArray.get(i);
					SocirtyNewsEntity.SocirtyNewsChannel snews = new SocirtyNewsEntity.SocirtyNewsChannel();
					snews.id = node.getLong("nid");
					if (node.getString("node_type").equals("news")) {
						snews.typeId = 0;
					} else {
						snews.typeId = 1;
					}
					snews.newsTitle = node.getString("node_title");

					String img = node.optString("field_news_video_thumb_app");
					// optString returns "" rather than null for an absent key, so an empty video
					// thumbnail falls back to the news thumbnail.
					if (img == null || img.isEmpty()) {
						img = node.optString("field_news_thumb");
					}
					if (img == null) {
						img = "";
					}
					if (node.has("field_special_tag")) {
						snews.specialType = node.optString("field_special_tag");
					}

					snews.newsThumb = UtilHelp.getImagePath(img);

					if (node.has("node_created")) {
						// node_created is in seconds and Date wants milliseconds: 86400 becomes
						// 86,400,000 ms, which formats as "1970-01-02" in a UTC time zone; the
						// device's default time zone is used.
						long ctime = node.getLong("node_created");
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String time = sdf.format(new Date(ctime * 1000l));
						snews.newsTime = time;
					}
					// Absent counts default to 0 through optInt.
					snews.commengNumber = node.optInt("node_comment_statistics_comment_count");
					snews.browseNumber = node.optInt("totalcount");
					socityNewsAarry.add(snews);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getData() {
		InputStream in = null;
		JSONObject jsonObj = null;
		try {
			in = mApi.httpGet(mApi.makeUrl("services/node/" + nid + ".json"));
		} catch (ApiException e) {
			e.printStackTrace();
			myHander.sendEmptyMessage(OBATIN_SPECILTOP_FAILED);
			return;
		}
		try {
			jsonObj = mApi.jsonParse(in);
			if (jsonObj == null) {
				return;
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
		if (jsonObj != null) {
			try {
				JSONObject jad = jsonObj.getJSONObject("field_zhuanti_backimg");
				JSONArray adArray = jad.getJSONArray("und");
				if (adArray != null && adArray.length() > 0) {
					String name = ((JSONObject) adArray.get(0)).getString("filename");
					mTopAdwareImg = "http://" + mApi.getServerHost() + ":" + String.valueOf(mApi.getServerPort())
							+ "/sites/default/files/";
					mTopAdwareImg += name;
				}
				if (!jsonObj.isNull("field_zhuanti_intro")) {
					JSONObject obj = jsonObj.optJSONObject("field_zhuanti_intro");
					if(obj!=null){
						JSONArray objs = obj.getJSONArray("und");
						if (objs.length() > 0) {
							mSpecilTopInfo = ((JSONObject) objs.get(0)).getString("value");
						}
					}
				}
				JSONArray result = jsonObj.getJSONObject("field_zhuanti_relation_add").getJSONArray("und");
				ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> adList = new ArrayList<SocirtyNewsEntity.SocirtyNewsChannel>();
				String ponitString = "";
				if (result != null) {
					for (int i = 0; i < result.length(); i++) {
						JSONObject endPoints = (JSONObject) result.get(i);
						JSONObject p = endPoints.getJSONObject("endpoints");

						JSONArray ponits = p.getJSONArray("und");
						if (ponits != null) {
							// Starts at index 1, so the first endpoint of each relation is
							// skipped; every remaining id other than this topic's own nid is
							// fetched one by one through getInfoById, making one blocking request
							// per related item.
							for (int k = 1; k < ponits.length(); k++) {
								JSONObject item = (JSONObject) ponits.get(k);
								ponitString += item.getInt("entity_id");
								int id = Integer.parseInt(item.getString("entity_id"));
								if (id != nid) {
									SocirtyNewsEntity.SocirtyNewsChannel ch = getInfoById(id);
									adList.add(ch);
									ponitString += ",";
								}
							}
						}
					}
				}
				
				Message msg = myHander.obtainMessage(UPDATE_SPECILTOP_INFO);
				msg.obj = adList;
				myHander.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches one node synchronously and maps it to a list entry. A request failure posts the
	 * failure message and returns null, and a JSON error returns the entry filled only up to that
	 * point.
	 */
	public SocirtyNewsEntity.SocirtyNewsChannel getInfoById(int id) {
		InputStream in = null;
		JSONObject jsonObj = null;
		try {
			in = mApi.httpGet(mApi.makeUrl("services/node/" + id + ".json"));
		} catch (ApiException e) {
			e.printStackTrace();
			myHander.sendEmptyMessage(OBATIN_SPECILTOP_FAILED);
			return null;
		}
		try {
			jsonObj = mApi.jsonParse(in);
			if (jsonObj == null) {
				return null;
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
		SocirtyNewsEntity.SocirtyNewsChannel snews = new SocirtyNewsEntity.SocirtyNewsChannel();
		try {
			snews.id = jsonObj.getInt("nid");
			snews.newsTitle = jsonObj.getString("title");
			jsonObj.getLong("created");
			String mthumb = "";
			// The app video thumbnail is preferred and the news thumbnail is the fallback, but
			// both are tried only when field_news_thumb is non-null.
			if (!jsonObj.isNull("field_news_thumb")) {
				JSONObject thumbObj = jsonObj.optJSONObject("field_news_video_thumb_app");
				if (thumbObj == null) {
					thumbObj = jsonObj.optJSONObject("field_news_thumb");
				}
				if (thumbObj != null) {
					JSONArray arry = thumbObj.getJSONArray("und");
					if (arry != null && arry.length() > 0) {
						mthumb = "http://" + mApi.getServerHost() + ":" + String.valueOf(mApi.getServerPort())
								+ "/sites/default/files/";
						String name = ((JSONObject) arry.get(0)).getString("filename");
						mthumb += name;
					}
				}
			}

			// A field_video_thumb, when present, overrides whatever thumbnail was chosen above.
			if (!jsonObj.isNull("field_video_thumb")) {
				JSONObject thumbObj = jsonObj.optJSONObject("field_video_thumb");
				if (thumbObj != null) {
					JSONArray arry = thumbObj.getJSONArray("und");
					if (arry != null && arry.length() > 0) {
						mthumb = "http://" + mApi.getServerHost() + ":" + String.valueOf(mApi.getServerPort())
								+ "/sites/default/files/";
						String filename = ((JSONObject) arry.get(0)).getString("filename");
						mthumb += filename;
					}
				}
			}
			snews.newsThumb = mthumb;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return snews;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull down starts again from offset 0 without resetting the offset field.
		new LoadAsynTask(0, true).execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		offset++;
		new LoadAsynTask(offset, true).execute();
	}

	/**
	 * Loads the topic list off the UI thread and hands it to the adapter in onPostExecute. The
	 * task's offset is not part of the request URL.
	 */
	protected class LoadAsynTask extends AsyncTask<String, String, ArrayList<SocirtyNewsEntity.SocirtyNewsChannel>> {

		private int offset;

		private boolean bshowProcessBar;

		boolean mbNext;

		/**
		 * Stays false, so every result goes through the adapter's replace path.
		 */
		boolean mbAddTail = false;

		LoadAsynTask(int off, boolean showProcessBar) {
			offset = off;
			bshowProcessBar = showProcessBar;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> doInBackground(String... strings) {
			ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> snews = null;
			InputStream in = null;
			JSONObject jsonObj = null;
			try {
				in = mApi.httpGet(mApi.makeUrl("services/specialtopic_list.json?specialtag=" + spcialType));
			} catch (ApiException e) {
				e.printStackTrace();
				myHander.sendEmptyMessage(NETWORK_BUSY);
				return snews;
			}
			try {
				jsonObj = mApi.jsonParse(in);
				// A parse failure is only logged and leaves jsonObj null; assembleNodes then
				// throws inside its own catch and the result is an empty list.
				if (jsonObj == null) {
					return snews;
				}
			} catch (ApiException e) {
				e.printStackTrace();
			}
			snews = new ArrayList<SocirtyNewsEntity.SocirtyNewsChannel>();
			try {
				assembleNodes(jsonObj, snews);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return snews;
		}

		@Override
		public void onPostExecute(ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> chs) {
			if (!TextUtils.isEmpty(spcialType)) {
				adapters.update(chs, mbAddTail);
			}

			if (pullListview != null) {
				pullListview.onRefreshComplete();
			}
			
			if (mLoading != null && mLoading.isShowing()) {
				mLoading.dismiss();
			}
		}
	}

	public class ListViewAdapter extends BaseAdapter {
		/**
		 * Bundle key under which the item list is restored in init.
		 */
		private final String STATE_LIST = "ListAdapter.mlist";

		private ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> items = new ArrayList<SocirtyNewsEntity.SocirtyNewsChannel>();

		private LayoutInflater inflater;

		public boolean bInit;

		private Bitmap bmp;

		public ListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			bInit = false;
		}

		/**
		 * Restores rows from a saved state; a missing list leaves the adapter empty and
		 * uninitialised.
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

		public void updateById(SocirtyNewsEntity.SocirtyNewsChannel chal) {
			if (!items.isEmpty()) {
				for (SocirtyNewsEntity.SocirtyNewsChannel ch : items) {
					if (ch.id == chal.id) {

					}
				}
			}
		}

		public void SetInitStatus(boolean flag) {
			bInit = flag;
		}

		/**
		 * Id of the last row, or -1 when the list is empty; getMaxId gives the first row's id the
		 * same way.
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
		 * Returns true when the data looks like what is already shown. In append mode that means
		 * the existing list is at least as long and ends with the same id: items [5,4,3] and data
		 * [4,3] end in 3, so nothing is added. In replace mode a matching first id keeps the old
		 * list. Null or empty data changes nothing and returns false.
		 */
		public boolean update(ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> data, boolean bAddTail) {
			boolean noData = false;
			if (data != null && !data.isEmpty()) {
				if (bAddTail) {
					if (items.size() >= data.size() && items.get(items.size() - 1).id == data.get(data.size() - 1).id)
						noData = true;
					else {

						LogUtils.e("TAG", "update====items.addAll()===" + items.size());
						items.addAll(data);
					}
				} else {
					if (items != null && items.size() > 0)
						if (items.get(0).id == data.get(0).id)
							noData = true;
					if (!noData)
						items = data;
				}
				// Any non-empty data marks the adapter initialised, even when nothing new was
				// shown.
				bInit = true;
				if (!noData) {
					notifyDataSetChanged();
				}
			}
			return noData;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		public void addItem(SocirtyNewsEntity.SocirtyNewsChannel node) {
			items.add(node);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids follow the current order rather than the item.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.news_detail_special_list_item, null);
				holder = new ViewHolder();
				holder.titleTextView = (TextView) convertView.findViewById(R.id.news_list_item_title);
				holder.thumbnailImageView = (ImageView) convertView.findViewById(R.id.news_news_list_item_image);
				holder.contentTextView = (TextView) convertView.findViewById(R.id.news_list_item_content);

				holder.ctimeTextView = (TextView) convertView.findViewById(R.id.news_list_item_source);
				holder.item = items.get(position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The listener reads the holder from the tapped view's tag, so it always sees the item
			// bound last to that row.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					ViewHolder vmHolder = (ViewHolder) v.getTag();
					bundle.putInt("pos", vmHolder.pos);
					bundle.putInt("index", (int) vmHolder.item.id);
					bundle.putInt("commenNumber", vmHolder.item.commengNumber);
					int typeId = vmHolder.item.typeId;
					// Only typeId 0 or 2 opens the detail screen, using typeId as the request
					// code; rows that assembleNodes marks with 1 do nothing on tap. The title
					// turns grey to mark the row as visited.
					if((typeId==0)||(typeId==2)){
						intent.setClass(v.getContext(), NewsDetailVideoActivity.class);
						if(vmHolder.titleTextView!=null){
							vmHolder.titleTextView.setTextColor(Color.parseColor("#ff8b8b8b"));
						}
						intent.putExtras(bundle);
						startActivityForResult(intent, typeId);
					}
				}
			});
			// Rebound on every call because recycled views keep the holder of an earlier position.
			holder.item = items.get(position);
			holder.pos = position;
			
			holder.ctimeTextView.setText(holder.item.newsTime);
			holder.titleTextView.setText(holder.item.newsTitle);

			String imageUrl = (String) holder.item.newsThumb;

			UtilHelp.LoadNewsThumebImage(holder.thumbnailImageView, imageUrl, null);
			return convertView;
		}

	}

	/**
	 * Caches a row's child views together with the item and position last bound to it, so a tap
	 * can build the detail intent.
	 */
	protected static class ViewHolder {

		public TextView titleTextView;// 标题
		public ImageView thumbnailImageView;// 图片
		public TextView contentTextView;
		public TextView commentNumberTextView;
		public SocirtyNewsEntity.SocirtyNewsChannel item;// 内容
		public TextView ctimeTextView;
		public int pos;
	}

	
}
