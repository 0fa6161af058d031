/*
 * Comment list for a video, shown inside DemandVideoActivity. onResume and UpdateCommentList start
 * SyncCommentsTask. The task fetches comments for the "videoId" argument in the background and
 * maps each result to a CommentsItem. On the main thread it then resizes the ListView, hands the
 * items to ListViewAdapter and posts Update_ACOUNT, so the parent shows the count. The adapter's
 * bInit flag decides whether onResume fetches again; the busy dialog clears it to force a retry.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.CommentsEntity;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.CustomeProgressDialog;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCommentsFragment extends Fragment {
	private TextView mPostCommentBtn;
	public App mApp;
	public CustomeProgressDialog mLoading;
	private final String VideoCommentsFragment = "VideoCommentsFragment";
	private DemandVideoActivity mParent;
	private List<View> pageViews;
	private ArrayList<CommentsEntity.CommentsItem> commmandNewsAarry;
	private EditText mTxtContent;
	private int mcommentAmount = 0;
	private int mPosition;
	private ListViewAdapter adapters;
	private ListView pullListview;
	private int mcommendId;
	private final static int NO_LOGON = 34;
	private final static int Update_ACOUNT = 44;
	private AppApiImpl mApi = null;
	/**
	 * Posted from doInBackground when the comment request throws.
	 */
	private final int NETWORK_BUSY = 12;

	/**
	 * Returning false lets each message fall through to Handler's own handleMessage, which does
	 * nothing by default.
	 */
	public Handler myHander = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			if (message.what == NETWORK_BUSY) {
				Activity act = getActivity();
				// A detached fragment has no activity to build a dialog on, so the message is
				// dropped.
				if (act == null) {
					return false;
				}
				AlertDialog adig = new AlertDialog.Builder(act).setTitle("提示").setMessage("网络繁忙，是否重新加载数据.....？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing bInit first makes onResume's isInited check start a new fetch.
						adapters.SetInitStatus(false);
						onResume();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mLoading != null && mLoading.isShowing()) {
							mLoading.dismiss();
						}
						// Cancelling hides the list but keeps the screen open.
						pullListview.setVisibility(View.GONE);
					}
				}).create();
				adig.show();
			}
			if (message.what == Update_ACOUNT) {
				// Passes the number of rows the adapter holds after the update, not any total from
				// the server.
				mParent.UpdateCommentCount(adapters.getCount());
			}
			return false;
		}
	});

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video_comments, container, false);
		pullListview = (ListView) view.findViewById(R.id.comments_scroll_layout);

		mApi = (AppApiImpl) App.getInstance().getApi();
		adapters = new ListViewAdapter(getActivity());
		// Restoring a saved list also marks the adapter as filled, so onResume skips the network.
		if (savedInstanceState != null) {
			adapters.init(savedInstanceState);
		}
		pullListview.setAdapter(adapters);
		pullListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// Node id used as the query filter, e.g. 42 requests
		// services/service_comment_list.json?filters[nid]=42.
		mcommendId = getArguments().getInt("videoId");
		pullListview.setDividerHeight(1);
		// The host activity must be a DemandVideoActivity, or this cast throws.
		mParent = (DemandVideoActivity) getActivity();
		return view;
	}

	public void UpdateCommentList() {

		// Fetches even when the adapter is already filled and replaces the list; both callers pass
		// false for showProcessBar, so no dialog appears.
		new SyncCommentsTask(-1, mcommendId, true, false, false).execute();

	}

	@Override
	public void onResume() {
		super.onResume();
		// bInit becomes true after any update, even an empty one, so an empty result is not
		// fetched again on resume.
		if (adapters != null && !adapters.isInited()) {
			new SyncCommentsTask(-1, mcommendId, true, false, false).execute();
		}
	}

	void ChangeListViewHeight(int count) {
		ViewGroup.LayoutParams layoutParams = pullListview.getLayoutParams();
		// Each comment counts as two units of (divider + 90) px, with a floor of 8 units. With the
		// divider of 1 set in onCreateView, 5 comments give 91 * 10 = 910 px, and 2 or 4 comments
		// give 91 * 8 = 728 px.
		layoutParams.height = (pullListview.getDividerHeight() + 90) * (count * 2);
		if (count < 4) {
			layoutParams.height = (pullListview.getDividerHeight() + 90) * 8;
		}
		pullListview.setLayoutParams(layoutParams);
	}

	/**
	 * Caches a row's TextViews and its bound item, so recycled rows need no new view lookups.
	 */
	protected static class ViewHolder {
		public TextView usename;
		public TextView site;
		public TextView titleTextView;
		public TextView commendTimeTextView;
		public TextView numberTextView;

		public CommentsEntity.CommentsItem item;
		public int pos;
	}

	/**
	 * bAddTail picks append or replace in onPostExecute, and showProcessBar controls the loading
	 * dialog. doInBackground reads only cId.
	 */
	protected class SyncCommentsTask extends AsyncTask<String, String, ArrayList<CommentsEntity.CommentsItem>> {
		int cId;
		private long mBaseId;
		private boolean bshowProcessBar;
		boolean mbNext, mbAddTail = false;

		SyncCommentsTask(long baseId, int mCommendId, boolean bNext, boolean bAddTail, boolean showProcessBar) {
			cId = mCommendId;
			mBaseId = baseId;
			mbNext = bNext;
			mbAddTail = bAddTail;
			bshowProcessBar = showProcessBar;
		}

		@Override
		protected void onPreExecute() {
			if (bshowProcessBar) {
				// One dialog is created and reused across runs, shown again if it was hidden.
				if (mLoading == null) {
					mLoading = CustomeProgressDialog.show(getActivity(), "正在加载中...");
				}
				if (mLoading != null && !mLoading.isShowing()) {
					mLoading.show();
				}
			}
		}

		@Override
		protected ArrayList<CommentsEntity.CommentsItem> doInBackground(String... p) {
			ArrayList<CommentsEntity.CommentsItem> commentsAarry = new ArrayList<CommentsEntity.CommentsItem>();
			InputStream inputStream = null;
			try {
				inputStream = mApi.httpGet(mApi.makeUrl("services/service_comment_list.json?filters[nid]=" + cId));
				Log.d("Comments SyncSocirtyNesTask====", "services/node/" + cId + "/comments.json");
			} catch (ApiException e1) {
				e1.printStackTrace();
				// Unlike GetData in SocirtyNewsVideo, this does not return, so parsing below still
				// runs with the null stream.
				myHander.sendEmptyMessage(NETWORK_BUSY);
			}
			JSONObject retObj = null;
			try {
				retObj = mApi.jsonParse(inputStream);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			try {
				// A null retObj or a missing "result" throws here. The catch below swallows it and
				// returns the items built so far, possibly none.
				JSONArray result = retObj.getJSONArray("result");
				if (result != null) {
					for (int i = 0; i < result.length(); i++) {
						JSONObject item = (JSONObject) result.get(i);
						CommentsEntity.CommentsItem scommend = new CommentsEntity.CommentsItem();
						scommend.username = item.getString("name");
						scommend.site = item.getString("hostname");
						long chang = item.getLong("changed");
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						// "changed" is read as seconds since the epoch and multiplied to
						// milliseconds. It is formatted in the device's default time zone.
						String time = sdf.format(new Date(1000 * chang));
						scommend.crateTime = time;
						// Every item gets the fixed value 112, which getView shows in the number
						// field.
						scommend.number = 112;
						// The picture is read only when the key exists and is not JSON null.
						if (!item.isNull("picture_uri")) {
							String imgPath = item.getString("picture_uri");
							// Keeps the text after the last "//", e.g. "x//y/a.jpg" gives
							// "y/a.jpg". Without "//", lastIndexOf returns -1, so only the first
							// character is dropped: "abc" gives "bc".
							imgPath = imgPath.substring(imgPath.lastIndexOf("//") + 2, imgPath.length());
							scommend.userimg = imgPath;
						}
						scommend.strTitle = item.getString("comment_body");
						commentsAarry.add(scommend);
					}
				}
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			return commentsAarry;
		}

		@Override
		public void onPostExecute(ArrayList<CommentsEntity.CommentsItem> comments) {
			// Runs on the main thread. The height is based on this batch's size, even when
			// appending.
			ChangeListViewHeight(comments.size());
			adapters.update(comments, mbAddTail);
			// The count is read when the message is handled, after update has changed the adapter.
			myHander.sendEmptyMessage(Update_ACOUNT);
			if (mLoading != null && mLoading.isShowing()) {
				mLoading.dismiss();
			}
		}
	}

	/**
	 * Holds the rows for the list. bInit records whether they came from a restore or a fetch.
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

		public void init(Bundle savedInstanceState) {
			// With no saved list the adapter stays unfilled, and onResume fetches.
			ArrayList<CommentsEntity.CommentsItem> sList = savedInstanceState.getParcelableArrayList(STATE_LIST);
			if (sList != null) {
				items = sList;
				notifyDataSetChanged();
				bInit = true;
			}
		}

		public void SetInitStatus(boolean flag) {
			bInit = flag;
		}

		/**
		 * The last item's id counts as the minimum and the first item's as the maximum; an empty
		 * list gives -1 for both.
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

		public void addItem(CommentsEntity.CommentsItem item) {
			items.add(item);
		}

		/**
		 * Appending adds to the current list. Replacing adopts the caller's list object itself,
		 * then marks the adapter as filled even if data is empty.
		 */
		public void update(ArrayList<CommentsEntity.CommentsItem> data, boolean bAddTail) {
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
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows inflate the layout and store their holder as the view tag; recycled rows
			// reuse that holder.
			if (view == null) {
				view = inflater.inflate(R.layout.commnets_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.usename = ((TextView)view.findViewById(R.id.comments_list_item_username));
				viewHolder.site = ((TextView)view.findViewById(R.id.comments_list_item_site));
				viewHolder.titleTextView = ((TextView)view.findViewById(R.id.comments_list_item_title));
				viewHolder.commendTimeTextView = ((TextView)view.findViewById(R.id.comments_list_item_time));
				viewHolder.numberTextView = ((TextView)view.findViewById(R.id.comments_list_number));
				viewHolder.item = items.get(position);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Reassigned on every call because a recycled view may have shown another position.
			viewHolder.item = items.get(position);
			viewHolder.pos = position;
			viewHolder.usename.setText(viewHolder.item.username);
			viewHolder.site.setText(viewHolder.item.site);
			viewHolder.commendTimeTextView.setText(viewHolder.item.crateTime);
			viewHolder.titleTextView.setText( replaceBlank(viewHolder.item.strTitle));
			viewHolder.numberTextView.setText("" + viewHolder.item.number);
			return view;
		}
	}
	/**
	 * The pattern "\s*" also matches whitespace runs, so all whitespace is removed, spaces
	 * included: "a b\nc" gives "abc". A null input gives "".
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str!=null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
}
