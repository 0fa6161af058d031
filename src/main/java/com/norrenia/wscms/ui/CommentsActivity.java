/*
 * Shows the comments attached to one content node, whose id arrives as the "commentsId" intent
 * extra, and lets the user post a new comment to it. On resume, a background task fetches the
 * comment list from the comment list service, turns each JSON entry into a CommentsItem and hands
 * the list to the adapter on the UI thread. Posting runs on a plain worker thread that builds a
 * JSON body, sends it and reports the outcome through Handler messages. Those messages show
 * dialogs or a toast and, after a successful post, reload the list. The adapter's list survives
 * recreation through the saved-state bundle, which skips the network fetch, and a right swipe
 * closes the screen.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.CommentsEntity;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.business.json.JsonHelper;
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
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnTouchListener,
		GestureDetector.OnGestureListener {

	/**
	 * Caches the row's child views so a recycled row skips findViewById; pos and item are
	 * overwritten on every bind, so they always match the row currently shown.
	 */
	protected static class ViewHolder {
		public TextView usename;
		public TextView site;
		public TextView titleTextView;
		public ImageView useImg;
		public RelativeLayout  useImgLayout;

		public TextView commendTimeTextView;
		public TextView numberTextView;
		public int pos;
		public CommentsEntity.CommentsItem item;
	}

	/**
	 * Backs the list with an in-memory ArrayList; bInit records whether that list has been filled,
	 * and onResume uses it to decide whether a fetch is needed.
	 */
	public class ListViewAdapter extends BaseAdapter {
		private final String STATE_LIST = "ListCommendAdapter.mlist";

		private ArrayList<CommentsEntity.CommentsItem> items = new ArrayList<CommentsEntity.CommentsItem>();
		private LayoutInflater inflater;
		private Bitmap bmp;
		public boolean bInit;

		public ListViewAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			bInit = false;

		}

		/**
		 * Restores the list saved by saveInstanceState under STATE_LIST; only when that key holds
		 * a list is the adapter marked initialised, so onResume does not fetch again.
		 */
		public void init(Bundle savedInstanceState) {

			ArrayList<CommentsEntity.CommentsItem> sList = savedInstanceState
					.getParcelableArrayList(STATE_LIST);
			if (sList != null) {
				items = sList;
				notifyDataSetChanged();
				bInit = true;
			}

		}

		/**
		 * Clearing the flag makes the next onResume start a fresh load.
		 */
		public void SetInitStatus(boolean flag) {

			bInit = flag;
		}

		/**
		 * Id of the last item, or -1 when the list is empty.
		 */
		public long getMinId() {
			return items.isEmpty() ? -1
					: items.get(items.size() - 1).id;
		}

		/**
		 * Id of the first item, or -1 when the list is empty.
		 */
		public long getMaxId() {
			return items.isEmpty() ? -1 : items.get(0).id;
		}

		public void saveInstanceState(Bundle outState) {
			// Needs CommentsItem to be Parcelable; the same key is read back in init.
			outState.putParcelableArrayList(STATE_LIST, items);
		}

		public boolean isInited() {
			return bInit;
		}

		/**
		 * With bAddTail the new items are appended; otherwise the adapter takes the caller's list
		 * as its own in place of the old one. Either way the adapter is marked initialised and the
		 * view redraws.
		 */
		public void update(ArrayList<CommentsEntity.CommentsItem> data,
				boolean bAddTail) {
			if (bAddTail)
			items.addAll(data);
			else
				items = data;
			bInit = true;
			notifyDataSetChanged();
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			// Row ids are just positions, so they change when the list is replaced.
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;

			// A fresh row is inflated only when no recycled view is given; the holder stored as
			// its tag is reused on later binds.
			if (view == null) {
				view = inflater.inflate(R.layout.commnets_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.usename = (TextView) view
						.findViewById(R.id.comments_list_item_username);
				viewHolder.useImg = (ImageView) view
						.findViewById(R.id.commend_list_item_image);
				viewHolder.useImgLayout = (RelativeLayout) view
						.findViewById(R.id.commend_list_user_imge_layout);
				viewHolder.site = (TextView) view
						.findViewById(R.id.comments_list_item_site);

				viewHolder.titleTextView = (TextView) view
						.findViewById(R.id.comments_list_item_title);

				viewHolder.commendTimeTextView = (TextView) view
						.findViewById(R.id.comments_list_item_time);

				viewHolder.numberTextView = (TextView) view
						.findViewById(R.id.comments_list_number);

				viewHolder.item = items.get(position);
				view.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) view.getTag();
			}


			viewHolder.item = items.get(position);
			viewHolder.pos = position;

			viewHolder.usename.setText(viewHolder.item.username);
			// An empty image path hides the avatar and shows the default background; any other
			// value is loaded from the site's files directory, e.g. "pictures/a.jpg" becomes
			// "sites/default/files/pictures/a.jpg".
			if ("".equals(viewHolder.item.userimg)) {
				viewHolder.useImg.setVisibility(View.GONE);
				viewHolder.useImgLayout.setBackgroundResource(R.drawable.user_default_disclsoure);
			} else {
				viewHolder.useImg.setVisibility(View.VISIBLE);
				UtilHelp.LoadRandoumImageFormUrl(viewHolder.useImg,
						mApi.makeUrl("sites/default/files/"
								+ viewHolder.item.userimg), null);
			}



			 viewHolder.site.setText(viewHolder.item.site);

			 viewHolder.commendTimeTextView.setText(viewHolder.item.crateTime);


		     viewHolder.titleTextView.setText(viewHolder.item.strTitle);

		     // Concatenating with "" passes a String, because setText(int) would treat the number
		     // as a string resource id.
		     viewHolder.numberTextView.setText("" + viewHolder.item.number);

			return view;
		}

		/**
		 * Does not call notifyDataSetChanged, so the caller must do so before the list shows the
		 * new item.
		 */
		public void addItem(CommentsEntity.CommentsItem item) {
			items.add(item);
		}

	} 

	/**
	 * Message codes for myHander; they only need to differ from NETWORK_BUSY and from each other.
	 */
	private static final int COMMEND_SUCESS = 44;
	private static final int NO_LOGON = 34;

	private RelativeLayout mCommonbarRelayout;
	private TextView mCommonBarTitle;
	private TextView mtxtLogonNow;
	private ImageButton mReturnBtn;

	private ImageButton mLoadRetryBtn;

	private ImageButton mCancelBtn;
	private TextView mTxtQuery;



	/**
	 * Guards against a second post starting while one is still running.
	 */
	private boolean isComemndComplate = true;

	public App mApp;
    private final String TAG = "CommentsActivity";

	private EditText mTxtContent;
	private TextView mImgCommendBtn;
	private TextView mtxtClear;


	private ArrayList<CommentsEntity.CommentsItem> commmandNewsAarry;

	private PullToRefreshListView pullListview;
	private ListViewAdapter adapters;

	private AppApiImpl mApi = null;

	/**
	 * Node id from the intent; it is the filter in the fetch URL and the "nid" in posted comments.
	 */
	private int mcommendId;


	private SpannableString msp;
	private final int NETWORK_BUSY = 12;
	/**
	 * Created in a field initialiser on the UI thread, so it runs there; the worker thread and the
	 * AsyncTask post to it to touch views and show dialogs.
	 */
	public Handler myHander = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {

			if (msg.what == NETWORK_BUSY) {
				AlertDialog adig = new AlertDialog.Builder(
						CommentsActivity.this)
						.setTitle("提示")
						.setMessage("网络繁忙，是否重新加载数据.....？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int which) {
										// Marking the adapter uninitialised makes the onResume
										// call below start the load again.
										adapters.SetInitStatus(false);
										onResume();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Declining a reload hides the list.
										pullListview.setVisibility(View.GONE);
										
									}
								}).create();
				adig.show();

			}
			if (msg.what == NO_LOGON) {

				AlertDialog adig = new AlertDialog.Builder(
						CommentsActivity.this)
						.setTitle("提示")
						.setMessage("未登录，是否现在登录.....？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int which) {
										// Opens the login screen; the comment text stays in the
										// box for a later retry.
										Intent intent = new Intent();
										intent.setClass(CommentsActivity.this,
												LoginActivity.class);
										startActivity(intent);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
							
									}
								}).create();
				adig.show();

			}

			if (msg.what == COMMEND_SUCESS) {
				// Re-enables posting, clears the box and reloads the whole list, replacing it, so
				// the new comment appears.
				isComemndComplate = true;
				mTxtContent.setText("");
				Toast.makeText(CommentsActivity.this, "评论提交成功！！！",
						Toast.LENGTH_SHORT).show();
				if (adapters != null)
					new SyncSocirtyNesTask(0, true, false, true).execute();
			}
			return false;
		}
	});

	private List<View> pageViews;
	private Point prev;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments);
		mcommendId = -1;
		mPosition = 0;

		mCommonbarRelayout = (RelativeLayout) findViewById(R.id.comments_bar_layout);
		mCommonBarTitle = (TextView) mCommonbarRelayout
				.findViewById(R.id.common_title);
		// The shared title bar is reused here with its title and wake-up area hidden.
		mCommonBarTitle.setVisibility(View.INVISIBLE);

		RelativeLayout relogonLay = (RelativeLayout) mCommonbarRelayout
				.findViewById(R.id.massages_wake_layout);
		relogonLay.setVisibility(View.GONE);

		mtxtLogonNow = (TextView) mCommonbarRelayout
				.findViewById(R.id.common_logon_now);
		mtxtLogonNow.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mtxtLogonNow.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		mReturnBtn = (ImageButton) mCommonbarRelayout
				.findViewById(R.id.common_return_btn);

		mReturnBtn.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard before closing so it does not stay on screen after the
				// activity is gone.
				imm.hideSoftInputFromWindow(mTxtContent.getWindowToken(), 0);
				finish();
			}
		});

		mTxtQuery = (TextView) findViewById(R.id.comments_query_content);
		mTxtQuery.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mImgCommendBtn = (TextView) findViewById(R.id.comments_comment_collect);

		mTxtContent = (EditText) findViewById(R.id.comments_comment_edit);


		mImgCommendBtn
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {

						String txt = mTxtContent.getText().toString().trim();

						// isComemndComplate lets only one post run at a time; it is set back to
						// true by the NO_LOGON path, a failed post or the success message.
						if (isComemndComplate && !txt.equals("")) {
							isComemndComplate = false;
							// The post does network I/O, so it runs off the UI thread; results
							// come back via myHander.
							new Thread(new Runnable() {

								public void run() {

									postCommendContent();

								}
							}).start();

						}
					}
				});

		mtxtClear = (TextView) mCommonbarRelayout
				.findViewById(R.id.common_clear_btn);

		mtxtClear.setVisibility(View.INVISIBLE);


		mCancelBtn = (ImageButton) mCommonbarRelayout
				.findViewById(R.id.common_cancel_btn);

		// Screen metrics are read once here; onFling uses the width to set its swipe threshold.
		dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		windowManager.getDefaultDisplay().getMetrics(dm);
		mGestureDetector = new GestureDetector(this);

		LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.comments_bar_main);
		relativeLayout.setOnTouchListener(this);
		// Being long-clickable makes the layout consume the down event, so the rest of the gesture
		// reaches the touch listener and a fling can be detected.
		relativeLayout.setLongClickable(true);

		pullListview = (PullToRefreshListView) findViewById(R.id.comments_scroll_layout);

		 pullListview.setHorizontalScrollBarEnabled(false);
		// Only pulling from the bottom of the list is enabled.
		pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The list forwards its touches to the same gesture detector, so a swipe over the list
		// also closes the screen. The detector returns false from onDown, so the list still
		// scrolls.
		pullListview.getRefreshableView().setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						return mGestureDetector.onTouchEvent(event);
					}
				});

		mApi = (AppApiImpl) App.getInstance().getApi();
		adapters = new ListViewAdapter(this);

		// A restored bundle refills the adapter and marks it initialised, so onResume skips the
		// fetch.
		if (null != savedInstanceState)
			adapters.init(savedInstanceState);

		pullListview.setAdapter(adapters);

		// Expects the launching intent to carry a "commentsId" int extra.
		mcommendId = getIntent().getExtras().getInt("commentsId");

	}


	/**
	 * Runs on a worker thread. The body has the shape
	 * {"comment_body":{"und":[{"value":text}]},"nid":id}. The login check comes after the body is
	 * built but before any network call.
	 */
	public void postCommendContent() {
		JSONObject obj = UtilHelp.getJsonObject("", "");
		try {

			JSONObject arrObj = UtilHelp.getJsonObject("", "");
			JSONArray arrays = new JSONArray();

			JSONObject item = UtilHelp.getJsonObject("value",
					mTxtContent.getText());

			arrays.put(item);
			arrObj.put("und", arrays);
			obj.put("comment_body", arrObj);

			obj.put("nid", mcommendId);

			String ss = obj.toString();
			Log.e("commend",ss);

			// No logged-in account ends the post early, frees the guard and asks the UI thread to
			// offer a login.
			Account user = App.getInstance().getUser_2();
			if (user == null) {
				isComemndComplate = true;
				Message msg = myHander.obtainMessage(NO_LOGON);
				msg.what =NO_LOGON;
				myHander.sendMessage(msg);
				return;
			}

			try {

				JSONObject result = JsonHelper.jsonParse(JsonHelper
						.httpPost(this, mApi
								.makeUrl("services/comment"), obj));
				Log.d("postCommendContent======",
						result.toString());

			} catch (Exception e) {
				// Any send or parse failure just frees the guard; no message is posted, so the
				// user sees no success toast.
				e.printStackTrace();
				isComemndComplate = true;
				return;
			}


		} catch (JSONException e) {
			e.printStackTrace();
			isComemndComplate = true;
			return;
		}

		// Reached only when the POST succeeded, so the success toast and reload follow a
		// completed post; the not-logged-in and failure paths return earlier.
		Message msg = myHander.obtainMessage(COMMEND_SUCESS);
		msg.what =COMMEND_SUCESS;
		myHander.sendMessage(msg);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag;
        // Only the first back-key event closes the screen, after hiding the keyboard; auto-repeats
        // from a held key and all other keys go to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode
                && event.getRepeatCount() == 0) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mTxtContent.getWindowToken(), 0);
            this.finish();
            flag = true;
        } else {

            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }





	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (adapters != null)
			adapters.saveInstanceState(outState);

	}

	/**
	 * Restarts the screen by finishing this instance and starting a new one.
	 */
	public void refresh() {
		finish();
		Intent intent = new Intent();
		intent.setClass(this, CommentsActivity.class);
		startActivity(intent);
	}

	/**
	 * Loads the list only when the adapter is not yet filled, so returning to the screen after a
	 * restore or an earlier load does not refetch.
	 */
	public void onResume() {
		super.onResume();
		if (adapters != null && !adapters.isInited())
			new SyncSocirtyNesTask(0, true, false, true).execute();

	}

	/**
	 * Fetches the comment list off the UI thread and hands it to the adapter. Every call in this
	 * file passes (0, true, false, true), so the list is always replaced and the loading dialog is
	 * shown.
	 */
	protected class SyncSocirtyNesTask
			extends
				AsyncTask<String, String, ArrayList<CommentsEntity.CommentsItem>> {

		private long mBaseId;
		boolean mbNext;
		boolean mbAddTail = false;
		int cId;
		CustomeProgressDialog mLoading;
		private boolean bshowProcessBar;

		SyncSocirtyNesTask(long baseId, boolean bNext, boolean bAddTail,
				boolean showProcessBar) {
			mBaseId = baseId;
			mbNext = bNext;
			mbAddTail = bAddTail;
			bshowProcessBar = showProcessBar;
		}

		/**
		 * Shows the loading dialog on the UI thread before the fetch begins; onPostExecute
		 * dismisses it.
		 */
		protected void onPreExecute() {

			if (bshowProcessBar) {

				if (mLoading == null)
					mLoading = CustomeProgressDialog.show(
							CommentsActivity.this, "正在加载中...");

				if (mLoading != null && !mLoading.isShowing())
					mLoading.show();
			}

		}

		/**
		 * Any parse error stops the loop but keeps the items already built, so a partial or empty
		 * list is returned and never null.
		 */
		protected ArrayList<CommentsEntity.CommentsItem> doInBackground(
				String... strings) {

			ArrayList<CommentsEntity.CommentsItem> socityNewsAarry = new ArrayList<CommentsEntity.CommentsItem>();

			InputStream is = null;
			try {
				is = mApi
						.httpGet(mApi
								.makeUrl("services/service_comment_list.json?filters[nid]="
										+ mcommendId));
				Log.d("Comments SyncSocirtyNesTask====",
						"services/node/" + mcommendId + "/comments.json");

			} catch (ApiException e) {

				e.printStackTrace();
				// A failed request asks the UI thread to offer a reload; parsing below still runs
				// and ends up with an empty list.
				myHander.sendEmptyMessage(NETWORK_BUSY);
			}
			JSONObject jobj = null;
			try {
				jobj = mApi.jsonParse(is);

			} catch (ApiException e1) {
				e1.printStackTrace();
			}

			JSONArray result;
			try {
				result = jobj.getJSONArray("result");

				JSONObject item;
				if (result != null) {
					int length = result.length();
					for (int i = 0; i < length; i++) {

						item = (JSONObject) result.get(i);
						CommentsEntity.CommentsItem scommend = new CommentsEntity.CommentsItem();

						scommend.username = item.getString("name");
						if (!item.isNull("picture_uri")) {
							String imgPath = item.getString("picture_uri");
							int lastInde = imgPath.lastIndexOf("//");
							imgPath = imgPath.substring(lastInde+2, imgPath.length());
							scommend.userimg=imgPath;
						}
						scommend.site=item.getString("hostname");


						// "changed" is in seconds, so it is multiplied by 1000 as a long for Date.
						// For example, 86400 gives one day after the epoch, printed as a date in
						// the default time zone.
						long chang = item.getLong("changed");
						SimpleDateFormat sdf = new SimpleDateFormat(
								("yyyy-MM-dd"));
						String time = sdf.format(new Date(1000 * chang));

						scommend.crateTime=time;

						scommend.strTitle  =  item.getString("comment_body");

						socityNewsAarry.add(scommend);
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

			return socityNewsAarry;
		}

		/**
		 * Runs on the UI thread; with mbAddTail false the fetched list replaces the old one, then
		 * the pull indicator and the loading dialog are closed.
		 */
		public void onPostExecute(ArrayList<CommentsEntity.CommentsItem> chs) {

			 adapters.update(chs, mbAddTail);

			if (pullListview != null)
				pullListview.onRefreshComplete();

			if (mLoading != null && mLoading.isShowing())
				mLoading.dismiss();
		}

	}

	/**
	 * Only logs the event.
	 */
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {

		Log.i("ScocityNewsApi", "onPullDownToRefresh");

	}

	/**
	 * Only logs the event; no further page is loaded here.
	 */
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		Log.e("onPullUpToRefresh", "onPullUpToRefresh");

	}

	private GestureDetector mGestureDetector;
	private DisplayMetrics dm;

	private int verticalMinDistance = 100;

	private int minVelocity = 100;

	private int mPosition;

	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Returning false here makes the detector report the down event as not consumed, so the list's
	 * own handling of it still runs.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	// A mostly horizontal swipe to the right over a quarter of the screen width closes the screen
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Example: on a 1080-pixel-wide screen x_limit is 270 (integer division). A fling 300 px
		// right and 50 px down finishes the activity; one 300 px to the left passes the size check
		// but does nothing.
		float x = e2.getX() - e1.getX();
		float y = e2.getY() - e1.getY();

		float x_limit = dm.widthPixels/4;
		float x_abs = Math.abs(x);
		float y_abs = Math.abs(y);

		if (x_abs >= y_abs) {
			if (x > x_limit || x < -x_limit) {
				if (x > 0) {


					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mTxtContent.getWindowToken(), 0);

					finish();
				}

			}
		}

		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	/**
	 * Touches on the main layout go through the same detector as the list, so onFling sees swipes
	 * from either.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}



}
