/*
 * Shows the signed-in user's own posts in a pull-up-to-load list, and a tapped row opens
 * DisclosureDestail. When the adapter is not yet filled, onResume starts SyncSocirtyNesTask. The
 * task fetches the list for mUid in the background and parses the JSON into items, and
 * onPostExecute hands them to ListViewAdapter, which replaces the rows on a first load or appends
 * them on a pull-up. A request failure in the task posts NETWORK_BUSY to myHander, whose dialog
 * can clear the adapter's init flag and call onResume to load again. The task and that dialog
 * share mLoading, which is created once and then reused.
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
import com.norrenia.wscms.business.DisclosureEntity;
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

public class Disclosure extends Activity implements  PullToRefreshBase.OnRefreshListener2<ListView>{
	public App mApp;
	private final String CommentsActivity = "Disclosure";
	private ListViewAdapter adapters;
	private ImageButton mLoadRetryBtn;
	private PullToRefreshListView pullListview;
	/**
	 * Id of the user whose posts are listed. It stays 0 when nobody is signed in at onCreate, and
	 * onResume compares it with the current user to notice a new sign-in.
	 */
	private long mUid;
	private AppApiImpl mApi = null;
	private int mPosition;
	/**
	 * Message code posted from the background task when the HTTP request throws ApiException.
	 */
	private final int NETWORK_BUSY = 12;
	/**
	 * Built when the activity is constructed on the main thread, so handleMessage runs there even
	 * though the message is sent from doInBackground. Once the activity is finishing, it ignores
	 * the message, so no dialog appears on a closing screen.
	 */
	public Handler myHander = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (!Disclosure.this.isFinishing()) {
				switch (msg.what) {
				case NETWORK_BUSY: {
					Activity ac = Disclosure.this;
					// Climbs to the outermost parent activity so the dialog is built on that
					// window when this activity is embedded in another.
					while (ac.getParent() != null) {
						ac = ac.getParent();
					}

					AlertDialog adig = new AlertDialog.Builder(ac)
							.setTitle("提示")
							.setMessage("网络繁忙，是否重新加载数据.....？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Clearing the flag makes the isInited check in
											// onResume fail, so calling onResume directly starts a
											// fresh full load with the progress dialog.
											adapters.SetInitStatus(false);
											onResume();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Declining closes the spinner and hides the list, and
											// nothing in this class shows the list again.
											if (mLoading != null
													&& mLoading.isShowing()) {
												mLoading.dismiss();
											}
											pullListview
													.setVisibility(View.GONE);
										}
									}).create();

					adig.show();
					break;
				}
				default:
					break;
				}
			}
			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// for a Handler built from a callback.
			return false;
		}
	});

	/**
	 * Progress dialog shared by the load task and the retry dialog. It is created on the first
	 * load that asks for it and reused after that.
	 */
	public CustomeProgressDialog mLoading;

	private List<View> pageViews;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclosure_activity);

		/* 设置标题、返回跟注册按钮样式 */
		RelativeLayout commonBra = (RelativeLayout) this
				.findViewById(R.id.reserved_bar_layout);
		TextView noticehelp = (TextView) commonBra
				.findViewById(R.id.common_title);
		noticehelp.setText("我的爆料");
		TextView clearbnt = (TextView) commonBra
				.findViewById(R.id.common_clear_btn);
		clearbnt.setVisibility(View.GONE);
		ImageButton returnBtn = (ImageButton) commonBra
				.findViewById(R.id.common_return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Disclosure.this.finish();
			}
		});

		/* 提示登陆 */
		RelativeLayout mRelatLogonBefore = (RelativeLayout) commonBra // 消息唤醒
				.findViewById(R.id.massages_wake_layout);
		// When nobody is signed in, the sign-in prompt stays visible and mUid keeps 0. The
		// prompt's button opens LoginActivity, and onResume reacts when the user comes back signed
		// in.
		Account user = App.getInstance().getUser_2();
		if (user != null) {
			mRelatLogonBefore.setVisibility(View.GONE);
			mUid = user.id;
		} else {
			TextView logonBtn = (TextView) commonBra
					.findViewById(R.id.common_logon_now);
			logonBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(Disclosure.this, LoginActivity.class);
					startActivity(intent);
				}
			});
		}

		pullListview = (PullToRefreshListView) findViewById(R.id.followed_list_scroll);
		pullListview.setOnRefreshListener(this);
		// Only pull-up is enabled, so onPullUpToRefresh is the callback that loads more rows,
		// while pull-down only logs.
		pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mApi = (AppApiImpl) App.getInstance().getApi();

		adapters = new ListViewAdapter(this);
		// A restored list marks the adapter inited, so onResume does not fetch again after the
		// activity is recreated.
		if (savedInstanceState != null) {
			adapters.init(savedInstanceState);
		}
		pullListview.setAdapter(adapters);
		pullListview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {// ListView的条目被点击

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// Data is read from the tapped row's ViewHolder rather than by position,
						// so the item opened is the one bound to that row, whatever position the
						// list reports.
						ViewHolder vh = (ViewHolder) view.getTag();
						bundle.putString("content", vh.item.content);
						bundle.putLong("tid", vh.item.id);
						bundle.putString("imagpath", vh.item.images);
						bundle.putString("title", vh.item.title);
						bundle.putStringArrayList("imgs", vh.item.imgs);
						bundle.putInt("imgWidth", vh.item.imgWidth);
						bundle.putInt("imgHeight", vh.item.imgHeight);
						intent.setClass(view.getContext(),
								DisclosureDestail.class);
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
			// Signed in since the list was loaded, as from the prompt: the user's own list is
			// loaded anew.
			mUid = user.id;
			adapters.SetInitStatus(false);
			findViewById(R.id.massages_wake_layout).setVisibility(View.GONE);
		}
		// The task is given page -1, but with bAddTail false no page is sent and the result
		// replaces the rows. This load also shows the progress dialog.
		if ((adapters != null) && (!adapters.isInited())) {
			new SyncSocirtyNesTask(-1, true, false, true).execute();
		}
	}

	/**
	 * Views of one list row, kept in the row's tag so recycled rows skip findViewById. item is the
	 * row's current entry and is read by the click listener.
	 */
	protected static class ViewHolder {

		public TextView titleTextView; // 标题
		public TextView numberTextView; // 留言条数
		public TextView createTimeTextView; // 爆料者爆料的时间
		public ImageView thumb;
		public TextView content;
		public int pos;
		public DisclosureEntity.DisclosureItem item;
		public ImageView arrow;

	}

	public class ListViewAdapter extends BaseAdapter {
		private ArrayList<DisclosureEntity.DisclosureItem> items;
		private LayoutInflater inflater;
		private Bitmap bmp;
		/**
		 * True once rows came from a load or a restore, and onResume uses it to decide whether to
		 * fetch.
		 */
		public boolean bInit;
		private final String STATE_LIST = "ListAdapter.mlist";

		public ListViewAdapter(Context context) {
			this.items = new ArrayList<DisclosureEntity.DisclosureItem>();
			this.inflater = LayoutInflater.from(context);
			this.bInit = false;
		}

		/**
		 * Restores rows saved under STATE_LIST. When the bundle has none, the adapter stays empty
		 * and not inited.
		 */
		public void init(Bundle bundle) {
			ArrayList<DisclosureEntity.DisclosureItem> sList = bundle
					.getParcelableArrayList(STATE_LIST);
			if (sList != null) {
				this.items = sList;
				this.notifyDataSetChanged();
				this.bInit = true;
			}
		}

		public void SetInitStatus(boolean flag) {
			bInit = flag;
		}

		public long getMinId() {
			// Id of the last row, or -1 when empty.
			return items.isEmpty() ? -1 : items.get(items.size() - 1).id;
		}

		/**
		 * Id of the first row, or -1 when empty.
		 */
		public long getMaxId() {
			return items.isEmpty() ? -1 : items.get(0).id;
		}

		public void saveInstanceState(Bundle bundle) {
			bundle.putParcelableArrayList(STATE_LIST, this.items);
		}

		public boolean isInited() {
			return bInit;
		}

		/**
		 * Appends data on a pull-up; otherwise the passed list itself becomes the rows. Either way
		 * the adapter counts as inited, even when data is empty.
		 */
		public void update(ArrayList<DisclosureEntity.DisclosureItem> data,
				boolean bAddTail) {
			if (bAddTail)
				items.addAll(data);
			else
				items = data;
			bInit = true;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so the id given to click listeners is not the
			// item's id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.disclosure_news_list_item, null);
				holder = new ViewHolder();
				holder.titleTextView = ((TextView) convertView // 标题
						.findViewById(R.id.disclosure_list_item_title));
				holder.thumb = ((ImageView) convertView // 缩略图
						.findViewById(R.id.disclosure_news_list_item_image));
				holder.content = ((TextView) convertView
						.findViewById(R.id.disclosure_list_item_source));// 爆料内容
				holder.createTimeTextView = ((TextView) convertView // 爆料人爆料的时间
						.findViewById(R.id.disclosure_list_item_time));
				holder.numberTextView = ((TextView) convertView // 留言条数
						.findViewById(R.id.disclosure_list_item_number));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rebound on every call so a recycled row points at its new item.
			holder.item = ((DisclosureEntity.DisclosureItem) this.items.get(position));

			// 标题
			holder.titleTextView.setText(holder.item.title);

			// 内容
			String str = holder.item.content;
			// Content containing "[]" shows as blank. Otherwise the text between the first "<p>"
			// and the last "</p>" is shown, for example "<p>abc</p>" gives "abc" (index+3 skips
			// "<p>"), or to the end when no "</p>" follows it.
			if (str.indexOf("[]") == -1) {
				int index = str.indexOf("<p>");
				if (index != -1) {
					int lasrtIndex = str.lastIndexOf("</p>");
					holder.content.setText(str.substring(index+3, lasrtIndex < index+3 ? str.length() : lasrtIndex));
				} else {
					holder.content.setText(holder.item.content);
				}
			}
			else {
				holder.content.setText("");
			}
			
			// 留言条数 
			holder.numberTextView.setText("" + holder.item.commendNum);

			// 日期格式化
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			// time holds seconds, so it is multiplied by 1000 for Date, and the text is formatted
			// in the device's default time zone.
			String time = sdf.format(new Date(holder.item.time * 1000));
			holder.createTimeTextView.setText(time); // 爆料人爆料的时间
		
			// 图片
			UtilHelp.LoadImageFormUrl(holder.thumb, holder.item.images, null);
			return convertView;
		}

		public void addItem(DisclosureEntity.DisclosureItem item) {
			// Adds without notifyDataSetChanged, so the list is not redrawn until something else
			// notifies it.
			this.items.add(item);
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.i("ScocityNewsApi", "onPullDownToRefresh");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.e("onPullUpToRefresh","onPullUpToRefresh");
		// Asks for the next page and appends it to the tail of the list. The list pages by ten
		// rows, as on the board: with 6 rows, (6-1)/10 = 0, so page 1 is asked for.
		long page = (adapters.getCount() - 1) / 10 + 1;
		// Java integer division truncates toward zero, so an empty list gives (0-1)/10 = 0 and
		// also asks for page 1, while 11 rows give page 2. No progress dialog is shown here, and
		// onPostExecute ends the pull indicator.
		new SyncSocirtyNesTask(page, true, true, false).execute();
	}

	protected class SyncSocirtyNesTask extends
			AsyncTask<String, String, ArrayList<DisclosureEntity.DisclosureItem>> {
		/**
		 * Page number sent with &page= when appending; a full load ignores it.
		 */
		private long mBaseId;
		boolean mbNext;
		boolean mbAddTail = false;
		private boolean bshowProcessBar;

		SyncSocirtyNesTask(long baseId, boolean bNext,
				boolean bAddTail, boolean bshow) {
			this.mBaseId = baseId;
			this.mbNext = bNext;
			this.mbAddTail = bAddTail;
			this.bshowProcessBar = bshow;
		}

		protected void onPreExecute() {
			if (this.bshowProcessBar) {
				// Creates the shared dialog on first use, and later loads show the same instance
				// again if it was dismissed.
				if (mLoading == null)
					mLoading = CustomeProgressDialog.show(Disclosure.this,
							"正在加载中...");

				if (mLoading != null && !mLoading.isShowing())
					mLoading.show();
			}
		}

		@Override
		protected ArrayList<DisclosureEntity.DisclosureItem> doInBackground(String... params) {

		    ArrayList<DisclosureEntity.DisclosureItem>  socityNewsAarry = new ArrayList<DisclosureEntity.DisclosureItem>();
			InputStream result = null;
			try {
				// The list is filtered by mUid, and the page parameter is added only when
				// appending.
				result = mApi.httpGet(mApi
						.makeUrl("services/service_forum_baoliao_list.json?filters[uid]="+mUid
								+ (mbAddTail ? "&page=" + mBaseId : "")));
			} catch (ApiException e) {
				e.printStackTrace();
				// The method does not return here; it goes on to parse whatever result holds.
				myHander.sendEmptyMessage(NETWORK_BUSY);
			}
			JSONObject jsonobj = null;
			try {
				jsonobj = mApi.jsonParse(result);
			} catch (ApiException e) {
				e.printStackTrace();
			}

			// Any exception in this block, such as a missing key, stops parsing at that element,
			// but rows already added are still returned. A null jsonobj also lands here and yields
			// an empty list.
			try {
				JSONArray result1 = jsonobj.getJSONArray("result");
				if (result1 != null) {

					for (int i = 0; i < result1.length(); i++) {
						JSONObject object = (JSONObject) result1.get(i);
						DisclosureEntity.DisclosureItem snews = new DisclosureEntity.DisclosureItem();
						snews.id = object.getLong("nid");
						snews.title = object.getString("node_title");
						snews.username = object.getString("users_node_name");
						if (!object.isNull("users_node_picture_uri")) {
							String imgPath = object
									.getString("users_node_picture_uri");
							int lastInde = imgPath.lastIndexOf("//");
							imgPath = imgPath.substring(lastInde + 2,
									imgPath.length());
							snews.userImag = imgPath;
						}
						long ctime = object.getLong("node_created");
						snews.time = ctime;
						snews.uId = object.getLong("node_uid");
						snews.content =  object.getString("body");
						snews.commendNum = object
								.getInt("node_comment_statistics_comment_count");

						JSONArray re =  object.optJSONArray("field_forum_image");
						String imageUrl = "";
						// The first image gives the thumbnail path and size, and imgs collects the
						// paths of all images for the detail screen.
						if (re != null && re.length() >0) {
							imageUrl = UtilHelp.getImagePath(re.getString(0));
							snews.images = imageUrl;
							snews.imgWidth = UtilHelp.getImageWidth(re.getString(0));
							snews.imgHeight = UtilHelp.getImageHeight(re.getString(0));
							snews.imgs = new ArrayList<String>();
							for (int j = 0; j < re.length(); j++) {
								snews.imgs.add(UtilHelp.getImagePath(re.getString(j)));
							}
						}
						boolean bShow = false;
						// type is 1 when the first image's extension, the text from its last '.',
						// contains ".jpg" or ".JPG". For example, "a/b.jpg" gives 1 and "a/b.png"
						// gives 0, and rows without images get 0.
						if (imageUrl.length() > 0 && !"".equals(imageUrl)) {
							int index = imageUrl.lastIndexOf(".");
							String mp = imageUrl.substring(index,
									imageUrl.length()).toString();
							if (mp.lastIndexOf(".jpg") != -1
									|| mp.lastIndexOf(".JPG") != -1) {
								bShow = true;
							} else {
								bShow = false;
							}
						}
						snews.type = bShow ? 1 : 0;
						socityNewsAarry.add(snews);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			return socityNewsAarry;
		}

		public void onPostExecute(
				ArrayList<DisclosureEntity.DisclosureItem> chs) {

			// Runs on the main thread and replaces or appends rows according to mbAddTail. An
			// empty result on pull-up leaves the rows as they were but still ends the pull
			// indicator.
			adapters.update(chs, mbAddTail);
			if (pullListview != null)
				pullListview.onRefreshComplete();

			if (mLoading != null && mLoading.isShowing())
				mLoading.dismiss();
		}
	}

}
