/*
 * Shows a community list of posts in a pull-up list, and a tap on any row opens DisclosureDestail
 * without extras. onResume fills ListAdapter with five items built in place, replacing whatever
 * rows it had. getView shows the same fixed text, counts and remote image on every row rather than
 * the item's fields. The sign-in prompt bar is always hidden, and no refresh listener is set, so
 * pulling loads nothing.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.DisclosureEntity;
import com.norrenia.wscms.util.UtilHelp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class DisclosureActivity extends Activity {

	private ListAdapter adapter;
	private PullToRefreshListView pullListview;
	private Button logBtn;
	private ImageView mReservedBtnx;
	private DisplayMetrics mDisplayMetrics;
	private TextView mTxtuser;// 用户

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclose);

		/* 设置标题、返回跟注册按钮样式 */
		RelativeLayout commonBra = (RelativeLayout) this
				.findViewById(R.id.reserved_bar_layout);

		/* 提示登陆 */
		RelativeLayout bar = (RelativeLayout) commonBra
				.findViewById(R.id.massages_wake_layout);
		bar.setVisibility(View.GONE);

		TextView noticehelp = (TextView) commonBra
				.findViewById(R.id.common_title);
		noticehelp.setText("爆料社区");
		TextView clear = (TextView) commonBra
				.findViewById(R.id.common_clear_btn);
		clear.setVisibility(View.GONE);

		ImageButton returnBtn = (ImageButton) commonBra
				.findViewById(R.id.common_return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DisclosureActivity.this.finish();
			}
		});
		Account user = App.getInstance().getUser_2();
		if (user != null && mTxtuser != null) {
			// 获取用户名
			mTxtuser.setText(user.userName);
		}

		pullListview = (PullToRefreshListView) findViewById(R.id.disclosure_scroll_layout);
		pullListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		adapter = new ListAdapter(this);
		
		// Rows restored here are replaced by the five new items on the following onResume.
		if (savedInstanceState != null) {
			adapter.init(savedInstanceState);
		}

		pullListview.setAdapter(adapter);
		pullListview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The bundle is built but never attached to the intent, so the detail
						// screen starts with no extras.
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(view.getContext(),
								DisclosureDestail.class);
						startActivity(intent);
					}
				});

		Bundle bundles = getIntent().getExtras();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new list is built each time, so repeated resumes keep five rows rather than adding
		// more. Each item has only title and content set.
		ArrayList<DisclosureEntity.DisclosureItem> dis = new ArrayList<DisclosureEntity.DisclosureItem>();
		for (int i = 0; i < 5; i++) {
			DisclosureEntity.DisclosureItem item = new DisclosureEntity.DisclosureItem();
			item.title = "cdscd";
			item.content = "csdcdsacsdcdscdscds";
			dis.add(item);
		}
		
		adapter.update(dis, false);
	}

	/**
	 * Views of one row, kept in the row's tag for recycling. imgs is the container that receives
	 * the row's image view.
	 */
	protected static class ViewHolder {
		public TextView usename;
		public ImageView userImg; // user Images
		public TextView title; // title
		public TextView content; // content
		public TextView time;
		public TextView purseNumber;
		public TextView commenNumber;
		public int pos;
		public DisclosureEntity.DisclosureItem item;
		public RelativeLayout imgs;

	}

	public class ListAdapter extends BaseAdapter {
		private ArrayList<DisclosureEntity.DisclosureItem> items;
		private LayoutInflater inflater;
		private Bitmap bmp;
		/**
		 * True after update or after a restore in init finds saved rows.
		 */
		public boolean bInit;
		/**
		 * Bundle key for the saved rows; it differs from the key used by Disclosure's adapter.
		 */
		private final String STATE_LIST = "ListCommendAdapter.mlist";

		public ListAdapter(Context context) {
			this.items = new ArrayList<DisclosureEntity.DisclosureItem>();
			this.inflater = LayoutInflater.from(context);
			this.bInit = false;
		}

		/**
		 * Restores rows saved under STATE_LIST and marks the adapter inited. A bundle without them
		 * leaves the adapter empty and not inited.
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
			this.bInit = flag;
		}

		public long getMinId() {
			return items.isEmpty() ? -1 : items.get(items.size() - 1).id;
		}

		public long getMaxId() {
			return items.isEmpty() ? -1 : items.get(0).id;
		}

		public void saveInstanceState(Bundle bundle) {
			bundle.putParcelableArrayList(STATE_LIST, this.items);
		}

		public boolean isInited() {
			return this.bInit;
		}

		/**
		 * Appends when bAddTail is true; otherwise the passed list itself becomes the rows. In
		 * both cases it then marks the adapter inited and redraws.
		 */
		public void update(ArrayList<DisclosureEntity.DisclosureItem> data,
				boolean bAddTail) {

			if (bAddTail) {
				items.addAll(data);
			} else {
				items = data;
			}
			this.bInit = true;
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
			// The position is returned as the id, so click listeners see the row position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = this.inflater.inflate(R.layout.disclosure_item,
						null);
				holder = new ViewHolder();
				
				holder.usename = ((TextView) convertView
						.findViewById(R.id.disclosure_user_name));
				holder.userImg = ((ImageView) convertView
						.findViewById(R.id.disclosure_user_imge));
				holder.title = ((TextView) convertView
						.findViewById(R.id.disclosure_list_title));
				holder.content = ((TextView) convertView
						.findViewById(R.id.disclosure_list_content));
				holder.time = ((TextView) convertView
						.findViewById(R.id.disclosure_time));
				holder.imgs = ((RelativeLayout) convertView
						.findViewById(R.id.disclosure_list_iamgelayout));
				holder.purseNumber = ((TextView) convertView
						.findViewById(R.id.disclosure_praise));
				holder.commenNumber = ((TextView) convertView
						.findViewById(R.id.disclosure_pinglunnum));
				holder.item = ((DisclosureEntity.DisclosureItem) this.items
						.get(position));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rebound on every call so a recycled row refers to its current item, and pos records
			// the row index.
			holder.item = ((DisclosureEntity.DisclosureItem) this.items
					.get(position));
			holder.pos = position;

			// Every row shows the same fixed strings, and the bound item's fields are not
			// displayed.
			holder.usename.setText("示例用户");
			holder.title.setText("中国人民成都");
			holder.content.setText("中国人民一定会胜利的的 毛主席万岁成都差多少差多少成都");
			holder.time.setText("2015-4-15");
			holder.purseNumber.setText("251");
			holder.commenNumber.setText("11");
			// A new ImageView is created on each bind and filled through UtilHelp from a fixed
			// URL.
			ImageView bg = new ImageView(DisclosureActivity.this);
			String imageUrl = "http://cms.example:8080/sites/default/files/styles/news_thumb130x80/public/full_132_3883_0.jpg";
			UtilHelp.LoadImageFormUrl(bg, imageUrl, null);
			// The row's image layout is cleared and a new ImageView is added on each bind,
			// including for recycled rows.
			holder.imgs.removeAllViews();
			holder.imgs.addView(bg);
			return convertView;
		}

		/**
		 * Adds without notifying, so the list is not redrawn until the next notifyDataSetChanged.
		 */
		public void addItem(DisclosureEntity.DisclosureItem item) {
			this.items.add(item);
		}

	}
}
