/*
 * Runs a keyword news search and lists the hits. The search image hides the keyboard and starts
 * SyncSocirtyNesTask. That task fetches the retrieve endpoint on a background thread with the
 * EditText's trimmed text, turns the JSON "result" array into SocirtyNewsChannel items, and hands
 * them to ListViewAdapter.update on the main thread. The adapter's list is the shared state: a
 * search replaces it, a pull-up load appends to it, and it is saved to and restored from the
 * instance-state Bundle. myHander carries work from other threads to the main thread: the failure
 * toast and results posted by getData.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.Node.NodeList;
import com.norrenia.wscms.business.SocirtyNewsEntity.SocirtyNewsChannel;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.UtilHelp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsSearchview extends Activity implements OnRefreshListener2<ListView> {

	/**
	 * Same value as the platform's Activity.RESULT_OK.
	 */
	public static final int RESULT_OK = -1;
	/**
	 * These are the typeId values: getItemViewType maps 0 to the news row layout and 1 to the
	 * video row layout.
	 */
	private static final int TYPE_NEWS = 0;
	private static final int TYPE_VIDEO = 1;
	/**
	 * Page size that onPullUpToRefresh uses to turn the current row count into the next page
	 * number.
	 */
	private static final int PAGE_COUNT = 10;
	private boolean USEDB = true;

	private PullToRefreshListView pullListview;
	private ListView list;
	private ListViewAdapter adapters;
	private LinearLayout pagerLayout;
	private boolean bUpdate;
	private final String TAG = "NewsSearchview";
	public  App mApp;
	private AppApiImpl mApi = null;
	private EditText mSeachtv;
	private int mCloumnType;
	private final int NETWORK_BUSY=54;
	private final String STATEText_LIST = "ImagesTextArrayr.mlist";
	
	/**
	 * Shared by every SyncSocirtyNesTask: the first task that asks for a progress bar creates it,
	 * later tasks show it again, and onPostExecute dismisses it.
	 */
	public CustomeProgressDialog mLoading;

	protected static class ImageHolder {
		public int id;
		public SocirtyNewsChannel item;
	}

	protected static class SliberImageHolder {
		public long id;
		public String path;
		public String txt;
		public ProgressBar sp;
		public ImageView im;
	}

	/**
	 * Views of one row plus the item and position bound to them, stored as the row's tag so click
	 * handlers read whatever item the recycled view shows now.
	 */
	protected static class ViewHolder {

		public TextView titleTextView;
		public TextView contentTextView;
		public TextView ctimeTextView;
		public TextView commentNumberTextView;
		public ImageView thumbnailImageView;
		public SocirtyNewsChannel item;
		public int pos;
	}

	/**
	 * Tag type for rows built from the news layout; getView casts a recycled type 0 row's tag to
	 * it.
	 */
	class NewsViewHolder extends ViewHolder {

	};

	/**
	 * Tag type for rows built from the video layout; getView casts a recycled type 1 row's tag to
	 * it.
	 */
	class VideoViewHolder extends ViewHolder {

	};
	
	private ArrayList<SocirtyNewsChannel> commmandNewsAarry;
	
	private ArrayList<SocirtyNewsChannel> sarry;
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	
	private final int GTE_NEWS_RESULT = 50;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views. Returning false lets the Handler's own handleMessage run afterwards.
	 */
	public Handler myHander = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			// 在这里可以进行UI操作

			if (msg.what==NETWORK_BUSY && NewsSearchview.this!=null){
				Toast.makeText(NewsSearchview.this, "无相关文章!!", Toast.LENGTH_LONG).show();
			}
			
			// Results posted by getData replace the list; an empty list leaves the current rows as
			// they are.
			if (msg.what == GTE_NEWS_RESULT) {
				ArrayList<SocirtyNewsChannel> schs = (ArrayList<SocirtyNewsChannel>) msg.obj;
				if (!schs.isEmpty()) {
					adapters.update(schs, false);
				}

			}

			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_search_activity);
		USEDB = App.getInstance().IsUseDb();
		
		// Reuses the shared title bar layout and hides its message and clear controls.
		RelativeLayout commonBra = (RelativeLayout)findViewById(R.id.reserved_bar_layout);
		RelativeLayout  relogon=(RelativeLayout)commonBra.findViewById(R.id.massages_wake_layout);
		relogon.setVisibility(View.GONE);
		
		TextView common_title = (TextView) commonBra.findViewById(R.id.common_title);
		common_title.setText("搜索新闻"); 
		TextView clearbnt = (TextView) commonBra.findViewById(R.id.common_clear_btn);
		clearbnt.setVisibility(View.GONE);
		ImageButton returnBtn = (ImageButton) commonBra.findViewById(R.id.common_return_btn);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mSeachtv = (EditText) findViewById(R.id.edit_search_btn);
		

		ImageView searchBtn= (ImageView) findViewById(R.id.iv_search_btn);
		searchBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				 
				   // 显示软键盘  
				   imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);  
				   
				   // 隐藏软键盘  
				   imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
				   
				   // Page 0, replace mode, with the progress dialog: each new search discards the
				   // previous results.
				   new SyncSocirtyNesTask( 0,true,false,true).execute();
			}
		});
		

		pullListview = (PullToRefreshListView) findViewById(R.id.news_seerch_list);
		pullListview.setOnRefreshListener(this);
		pullListview.setMode(Mode.DISABLED);

		list = pullListview.getRefreshableView();

		mApi = (AppApiImpl) App.getInstance().getApi();
		adapters = new ListViewAdapter(this);

		// Restores the rows saved by onSaveInstanceState; a first launch starts with an empty
		// adapter.
		if (savedInstanceState != null) {
			adapters.init(savedInstanceState);
		}

		list.setAdapter(adapters);

		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The tag set in getView carries the bound item: pos is its list position, and
				// index is the node id narrowed to int.
				ViewHolder vmHolder = (ViewHolder) view.getTag();
				bundle.putInt("pos", vmHolder.pos);
				bundle.putInt("index", (int) vmHolder.item.id);
				bundle.putInt("cloumnType",mCloumnType);
				bundle.putInt("commenNumber",vmHolder.item.commengNumber);
				int typeId = (int) vmHolder.item.typeId;
				if (typeId == 0) {
					intent.setClass(view.getContext(),
							NewsDetailVideoActivity.class);

				} else {
					intent.setClass(view.getContext(),
							LivelihoodNewsVideo.class);

				}

				// Greys the title to mark the item as opened.
				vmHolder.titleTextView.setTextColor(Color
						.parseColor("#ff8b8b8b"));
				intent.putExtras(bundle);
			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (adapters != null) {
			adapters.saveInstanceState(outState);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 搜索请求
	public void getData() {
		// Sends the same request synchronously on the calling thread, with the keywords as typed
		// rather than URI-encoded, and sets the row type from the type field.
		InputStream inputStream = null;
		try {
			inputStream = mApi
					.httpGet(mApi.makeUrl("services/operations/retrieve.json?keys="
							+ mSeachtv.getText().toString().trim()
							+ "&simple=1"));
		} catch (ApiException e) {
			e.printStackTrace();
		}

		// If the request or the parse fails, jsonObject stays null, and the NullPointerException
		// at getJSONArray is caught by the last catch, so nothing is posted.
		JSONObject jsonObject = null;

		try {
			jsonObject = mApi.jsonParse(inputStream);

		} catch (ApiException e) {
			e.printStackTrace();
		}

		try {
			JSONArray result = jsonObject.getJSONArray("result");
			ArrayList<SocirtyNewsChannel> arraylist = new ArrayList<SocirtyNewsChannel>();
			if (result != null) {
				for (int i = 0; i < result.length(); i++) {
					JSONObject item = (JSONObject) result.get(i);
					SocirtyNewsChannel ns = new SocirtyNewsChannel();
					ns.newsTitle = item.getString("title");
					long utime = item.getLong("created");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// created is in seconds; multiplying by 1000 gives the milliseconds Date
					// expects, formatted in the device's default time zone.
					String time = sdf.format(new Date(utime * 1000));
					ns.newsTime = time;
					ns.id = item.getLong("node");
					String ty = item.getString("type");
					// Only this exact type string counts as news; any other value makes the row a
					// video row.
					if ("新闻资讯".equals(ty)) {
						ns.typeId = TYPE_NEWS;
					} else {
						ns.typeId = TYPE_VIDEO;
					}
					arraylist.add(ns);
				}
			}
			// Results go through the handler so the adapter is only touched on the main thread; an
			// empty list is still posted and ignored there.
			Message msg = myHander.obtainMessage(GTE_NEWS_RESULT);
			msg.obj = arraylist;
			myHander.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		Log.d("ScocityNewsApi", "onPullDownToRefresh");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.d("onPullUpToRefresh", "onPullUpToRefresh");
		adapters.getMinId();

		if (adapters != null) {
			// Integer division picks the next page. With 10 rows, count is 9 and page 0, so page 1
			// is requested; with 11 rows, page 2. An empty adapter gives -1/10 = 0, so page 1.
			int count = adapters.getCount() - 1;
			int page = (int) (count / PAGE_COUNT);
			// Appends to the existing rows and shows no dialog, since the pull indicator is
			// already visible.
			new SyncSocirtyNesTask(page + 1,true,true,false).execute(); // 传页码
		}
	}

	/**
	 * One search request. onPreExecute may show the shared dialog, doInBackground fetches and
	 * parses off the main thread, and onPostExecute hands the list to the adapter and ends the
	 * refresh indicator and the dialog.
	 */
	protected class SyncSocirtyNesTask extends
			AsyncTask<String, String, ArrayList<SocirtyNewsChannel>> {

		private long mBaseId;
		boolean mbNext;
		boolean mbAddTail = false;
		private boolean bshowProcessBar;

		/**
		 * bAddTail chooses append versus replace in the adapter; showProcessBar chooses whether
		 * the dialog appears.
		 */
		SyncSocirtyNesTask(long baseId, boolean bNext, boolean bAddTail,boolean showProcessBar) {
			mBaseId = baseId;
			mbNext = bNext;
			mbAddTail = bAddTail;
			bshowProcessBar = showProcessBar;
		}

		@Override
		protected void onPreExecute() {
			if(bshowProcessBar){
				if (mLoading == null) {
					mLoading = CustomeProgressDialog.show(NewsSearchview.this,  "正在加载中...");
				}
	
				// Shows a dialog kept from an earlier task again; the isShowing check avoids
				// calling show() on one already visible.
				if (mLoading != null && !mLoading.isShowing())
					mLoading.show();
			}
			
		}

		@Override
		protected ArrayList<SocirtyNewsChannel> doInBackground(String... params) {

			ArrayList<SocirtyNewsChannel> socityNewsAarry = new ArrayList<SocirtyNewsChannel>();
			 InputStream inputStream = null;
			try {
				// URI-encoding keeps spaces and non-ASCII keywords intact in the query string.
				inputStream = mApi
						.httpGet(mApi.makeUrl("services/operations/retrieve.json?keys="
								+ Uri.encode(mSeachtv.getText().toString().trim())
								+ "&simple=1"));
			} catch (ApiException e) {
				// This runs on the worker thread, so the toast is posted to the main-thread
				// handler; the task then returns an empty list.
				myHander.sendEmptyMessage(NETWORK_BUSY);
				e.printStackTrace();
			}
			 
			
			if(inputStream!=null){
				
				JSONObject jsonObject = null;
				try {
					jsonObject = mApi.jsonParse(inputStream);

				} catch (ApiException e) {
					e.printStackTrace();
				}

				try {
					// If parsing failed, jsonObject is null and this throws; the catch below then
					// returns the empty list.
					JSONArray result = jsonObject.getJSONArray("result");
					
					if (result != null) {
						for (int i = 0; i < result.length(); i++) {
							JSONObject item = (JSONObject) result.get(i);
							SocirtyNewsChannel ns = new SocirtyNewsChannel();
							ns.newsTitle = item.getString("title");
							long utime = item.getLong("created");
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							String time = sdf.format(new Date(utime * 1000));
							ns.newsTime = time;
							ns.id = item.getLong("node");
							// The type is still read, so a missing field throws and ends the loop,
							// but every item is tagged as news and uses the news row layout.
							item.getString("type");
							ns.typeId = TYPE_NEWS;
							socityNewsAarry.add(ns);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
			// Never null: an empty list means failure or no hits, and update then keeps the
			// current rows.
			return socityNewsAarry;
		}

		@Override
		public void onPostExecute(ArrayList<SocirtyNewsChannel> chs) {
			// Runs on the main thread. onRefreshComplete resets the pull indicator after a pull-up
			// load.
			adapters.update(chs, mbAddTail);
			if (pullListview != null)
				pullListview.onRefreshComplete();

			if (mLoading != null && mLoading.isShowing())
				mLoading.dismiss();
			
		}

	}

	/**
	 * Holds the result rows. update replaces or extends them, saveInstanceState and init carry
	 * them across recreation under STATE_LIST, and bInit records whether a list was ever loaded or
	 * restored.
	 */
	public class ListViewAdapter extends BaseAdapter {

		private ArrayList<SocirtyNewsChannel> items = new ArrayList<SocirtyNewsChannel>();
		private LayoutInflater inflater;
		private Bitmap bmp;
		private final String STATE_LIST = "ListAdapter.mlist";

		public ListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			bInit = false;
		}

		public void init(Bundle savedInstanceState) {
			// Yields null when the key is absent; the adapter then stays empty and bInit stays
			// false.
			ArrayList<SocirtyNewsChannel> sList = savedInstanceState
					.getParcelableArrayList(STATE_LIST);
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
		 * Id of the last row, or -1 when there are none.
		 */
		public long getMinId() {
			if (items.isEmpty())
				return -1;
			else
				return items.get(items.size() - 1).id;
		}

		/**
		 * Id of the first row, or -1 when there are none.
		 */
		public long getMaxId() {
			if (items.isEmpty())
				return -1;
			else
				return items.get(0).id;
		}

		public void saveInstanceState(Bundle outState) {
			// Skipped until a list has been loaded, so an adapter that was never filled saves
			// nothing.
			if (bInit) {
				outState.putParcelableArrayList(STATE_LIST, items);
			}
		}

		public boolean bInit;

		public boolean isInited() {
			return bInit;
		}

		/**
		 * Null or empty input is ignored, so a failed search never clears rows already shown.
		 */
		public void update(ArrayList<SocirtyNewsChannel> data, boolean bAddTail) {
			if (data == null || data.isEmpty())
				return;

			boolean noData = false;
			if (bAddTail) {
				items.addAll(data);
			} else {
				// Same size and same first id counts as unchanged. For example, 5 rows led by id
				// 42 replaced by 5 rows led by id 42 skip the redraw, though items still switches
				// to the new list.
				if (items != null && items.size() == data.size()
						&& items.get(0).id == data.get(0).id)
					noData = true;
				items = data;
			}
			bInit = true;
			if (!noData)
				notifyDataSetChanged();
		}

		public void updateCommendNumer(int index, int commnedNum) {
			// index is a list position; a value outside 0..size-1 throws.
			SocirtyNewsChannel chs = items.get(index);
			chs.commengNumber = commnedNum;
			notifyDataSetChanged();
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
		public long getItemId(int pos) {
			// The row position doubles as the id.
			return pos;
		}

		@Override
		public int getItemViewType(int position) {

			// typeId is converted to text and compared, so 0 and 1 select their layouts and any
			// other value falls back to 0.
			if ("0".equals(items.get(position).typeId + ""))
				return 0;
			else if ("1".equals(items.get(position).typeId + ""))
				return 1;
			else
				return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			int currentType = getItemViewType(position);

			if (currentType == 0) {
				View v = convertView;
				NewsViewHolder viewHolder;
				// Inflates only when there is no recycled view, so the holder and the click
				// listener are attached once per created view.
				if (v == null) {
					v = inflater.inflate(R.layout.consultingset_item_list,
							null);
					viewHolder = new NewsViewHolder();
					viewHolder.titleTextView = (TextView) v
							.findViewById(R.id.followed_list_item_title);
					viewHolder.ctimeTextView = (TextView) v
							.findViewById(R.id.followed_list_item_source);
					viewHolder.commentNumberTextView = (TextView) v
							.findViewById(R.id.followed_list_item_number);
					viewHolder.commentNumberTextView.setVisibility(View.GONE);
					viewHolder.item = items.get(position);

					v.setTag(viewHolder);
					convertView = v;
					// The listener reads the tag at click time, so after recycling it opens the
					// item bound now, not the one bound at inflation.
					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							ViewHolder vmHolder = (ViewHolder) view.getTag();
							bundle.putInt("pos", vmHolder.pos);
							bundle.putInt("index", (int) vmHolder.item.id);
							bundle.putInt("cloumnType",mCloumnType);
							bundle.putInt("commenNumber",vmHolder.item.commengNumber);
							int typeId = (int) vmHolder.item.typeId;
							if (typeId == 0) {
								intent.setClass(view.getContext(),
										NewsDetailVideoActivity.class);
							} else {
								intent.setClass(view.getContext(),
										LivelihoodNewsVideo.class);
							}

							vmHolder.titleTextView.setTextColor(Color
									.parseColor("#ff8b8b8b"));
							intent.putExtras(bundle);
							// typeId doubles as the request code; news rows always reach here with
							// 0.
							startActivityForResult(intent, typeId);
						}
					});

				} else {
					viewHolder = (NewsViewHolder) v.getTag();
				}

				// Rebound on every call because convertView may have shown another row before.
				viewHolder.item = items.get(position);
				viewHolder.pos = position;

				// Day offset from today. 0 shows the today label, 1 to 9 show "N days ago" (3
				// gives "3天前"), and anything else, negative included, shows the raw yyyy-MM-dd
				// date.
				long dayoff = UtilHelp.dateDiff(viewHolder.item.newsTime);
				if (dayoff == 0) {
					viewHolder.ctimeTextView.setText("今天");
				} else if(dayoff > 0 && dayoff<10){
					viewHolder.ctimeTextView.setText(dayoff + "天前");
				}else{
					viewHolder.ctimeTextView.setText(viewHolder.item.newsTime);
				}
	           
				viewHolder.titleTextView.setText(viewHolder.item.newsTitle);
		

			} else if (currentType == 1) {
				View v = convertView;
				VideoViewHolder viewHolder;
				if (v == null) {
					v = inflater.inflate(R.layout.news_video_list_item, null);
					viewHolder = new VideoViewHolder();
					viewHolder.titleTextView = (TextView) v
							.findViewById(R.id.news_list_item_title);
					viewHolder.thumbnailImageView = (ImageView) v
							.findViewById(R.id.news_news_list_item_image);
					viewHolder.contentTextView = (TextView) v
							.findViewById(R.id.news_list_item_content);
					viewHolder.ctimeTextView = (TextView) v
							.findViewById(R.id.news_list_item_source);
					viewHolder.commentNumberTextView = (TextView) v
							.findViewById(R.id.news_list_item_time);
					viewHolder.item = items.get(position);
					v.setTag(viewHolder);
					convertView = v;

				} else {
					viewHolder = (VideoViewHolder) v.getTag();
				}
				viewHolder.item = items.get(position);
				viewHolder.pos = position;

				long dayoff = UtilHelp.dateDiff(viewHolder.item.newsTime);
				// No upper bound here: an offset of 30 shows "30天前".
				if (dayoff == 0) {
					viewHolder.ctimeTextView.setText("今天");
				} else {
					viewHolder.ctimeTextView.setText(dayoff + "天前");
				}
				// Both colors are set explicitly because a recycled view keeps the color of the
				// row it showed before.
				if (App.getInstance().isRead((int) viewHolder.item.id)) {
					viewHolder.titleTextView.setTextColor(Color
							.parseColor("#ff8b8b8b"));
				} else {
					viewHolder.titleTextView.setTextColor(Color
							.parseColor("#ff000000"));
				}
				viewHolder.titleTextView.setText(viewHolder.item.newsTitle);
				viewHolder.commentNumberTextView
						.setText(viewHolder.item.commengNumber + "");
				String imageUrl = viewHolder.item.newsThumb;
				// No placeholder bitmap is passed to the loader.
				Bitmap defaultBmp = null;
				UtilHelp.LoadNewsThumebImage(viewHolder.thumbnailImageView,
						imageUrl, defaultBmp);

			}

			return convertView;
		}

		public void addItem(SocirtyNewsChannel it) {
			items.add(it);
		}

	}

	/**
	 * Updates the row whose url matches; if no row changed, inserts a new one. Failures are only
	 * logged.
	 */
	public void saveDb(String url, String content) {

		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("list", content);

		try {
			int ret = getContentResolver().update(NodeList.CONTENT_URI, values,
					"url=?", new String[] { String.valueOf(url) });
			if (ret < 1) {
				getContentResolver().insert(NodeList.CONTENT_URI, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses a node-list JSON schema (nid, node_type, node_title) into the given list, appending
	 * to whatever it already holds.
	 */
	void assembleNodes(JSONObject jsonObject,
			ArrayList<SocirtyNewsChannel> socityNewsAarry) {
		try {
			JSONArray result = jsonObject.getJSONArray("result");
			if (result != null) {
				for (int i = 0; i < result.length(); i++) {
					JSONObject item = (JSONObject) result.get(i);
					SocirtyNewsChannel snews = new SocirtyNewsChannel();
					snews.id = item.getLong("nid");
					String type = item.getString("node_type");
					if (type.equals("news")) {
						snews.typeId = TYPE_NEWS;
					} else {
						snews.typeId = TYPE_VIDEO;
					}
					snews.newsTitle = item.getString("node_title");
					String img = item.optString("field_news_video_thumb_app");
					if (img == null)
						img = item.optString("field_news_thumb");
					if (img == null)
						img = "";
					snews.newsThumb = UtilHelp.getImagePath(img);
					// Without node_created, newsTime keeps the item's default value.
					if (item.has("node_created")) {
						long ctime = item.getLong("node_created");
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String time = sdf.format(new Date(ctime * 1000));
						snews.newsTime = time;
					}
					// optInt gives 0 when the count is missing. For any mCloumnType other than 3,
					// getInt makes the field required, and a missing count throws and ends the
					// loop through the catch below.
					snews.commengNumber = item
							.optInt("node_comment_statistics_comment_count");
					if (mCloumnType != 3) {
						snews.commengNumber = item
								.getInt("node_comment_statistics_comment_count");
					}
					socityNewsAarry.add(snews);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
