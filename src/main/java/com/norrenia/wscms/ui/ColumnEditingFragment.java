/*
 * Builds the drawer's column grid: onCreateView inflates the layout, takes the sub-UI controllers
 * and navigation bar from the hosting ColumnsActivity, and hands them to CustomItemAdapter. The
 * adapter turns each controller, plus a fixed set of extra columns, into CustomItem entries. Each
 * grid cell shows an item's icon and title, and its selected state mirrors the item's visible
 * flag. Tapping a cell closes the drawer and asks the activity to open that item's column. The
 * fragment works only inside a ColumnsActivity, since the host activity is cast to that type.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.wscms.R;

import java.util.List;

public class ColumnEditingFragment extends Fragment {
	private ColumnsActivity mColums;
	private DrawerLayout menuLayout;
	private DragGridView mGridView ;
	private DragGridView mPendingColumsGridView ;
	private List<SubUIController> mSubUIControllers = null;
	private NavigationBar mNavigationBar = null;
	private CustomItemAdapter mCustomItemAdapter = null;
	private CustomItemAdapter mPendingColumsCustomItemAdapter = null;

	public ColumnEditingFragment(){

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.navigation_custom, null);
		mColums = (ColumnsActivity)getActivity();
		mSubUIControllers = mColums.getSubUIControllers();
		mGridView = (DragGridView)view.findViewById(R.id.itemGridView);
		mNavigationBar = ((ColumnsActivity)getActivity()).getNavigationBar();
		menuLayout = (DrawerLayout)mColums.findViewById(R.id.menu_layout);
		// Must come after mSubUIControllers and mNavigationBar are set, because the adapter
		// constructor reads both fields of the enclosing fragment.
		mCustomItemAdapter = new CustomItemAdapter(inflater.getContext());
		mGridView.setAdapter(mCustomItemAdapter);

		return view;
	}
	
	/**
	 * The item list is built once, in the constructor; getCount, getItem and getView all read
	 * mCustomItemList.
	 */
	protected  class CustomItemAdapter extends DragAdapter implements CompoundButton.OnCheckedChangeListener{
		private LayoutInflater mLayoutInflater = null;

		public CustomItemAdapter(Context context ) {
			super(context);
			mLayoutInflater = LayoutInflater.from(context);
			
			int visibleCount = mNavigationBar.getItemCount();
			for (int i = 0; i < mSubUIControllers.size(); i++) {
				// 跳过要闻栏目
				if(mSubUIControllers.get(i).getTitle(context).contains("要闻"))continue;
				if(mSubUIControllers.get(i) instanceof SubUIController.SubColumnsHandler ){
					// Handlers supply their own items, given their position in the controller
					// list.
					CustomItem[] cIt = ((SubUIController.SubColumnsHandler)mSubUIControllers.get(i)).getSubColumnsInfo(i);
					for(CustomItem item:cIt)mCustomItemList.add(item);
				}else if (mSubUIControllers.get(i).getIcon(context)!=0){
					CustomItem item = new CustomItem();
					item.index = i;
					item.isSubItem = false;
					item.icon = mSubUIControllers.get(i).getIcon(context);
					item.title = mNavigationBar.getItemTitle(i);
					item.visible = mNavigationBar.isItemVisible(i);

					mCustomItemList.add(item);
				}
			}
			visibleCount = mSubUIControllers.size() ;
			String[] subTitle = new String[]{"美食","健康","房产","旅游"};
			int[] subIcons = new int[]{R.drawable.idx_food,R.drawable.idx_health,R.drawable.idx_building,R.drawable.idx_travel};
			// subTitle and subIcons are parallel arrays; entry i becomes a Love_wenshan item with
			// subIndex i.
			for(int i=0; i < subIcons.length;i++){
				CustomItem item = new CustomItem();
				item.slideOnly = true;
				item.icon = subIcons[i];
				item.title = subTitle[i];
				item.visible =true;
				item.subIndex = i;
				item.colName = ColumnsActivity.Column_Name.Love_wenshan;
				mCustomItemList.add(item);
			}
			CustomItem item = new CustomItem();
			item.slideOnly = true;
			item.icon = R.drawable.idx_wenshan;
			item.title = "美丽文山";
			item.visible = true;
			item.colName = ColumnsActivity.Column_Name.Amazing_wenshan;
			mCustomItemList.add(item);
			
			item = new CustomItem();
			item.slideOnly = true;
			item.icon = R.drawable.idx_public;
			item.title = "政务公开";
			item.visible = true;
			item.colName = ColumnsActivity.Column_Name.Public_Affair;
			// Inserted at position 2 rather than appended, so the list must already hold at least
			// two items. Example: controllers yield A, B, C; after the Amazing_wenshan item the
			// list is A, B, C, four sub items, Amazing, and this insert puts Public_Affair between
			// B and C.
			mCustomItemList.add(2,item);
			
			item = new CustomItem();
			item.icon = R.drawable.idx_trafficaffairs;
			item.title = "车辆违章";
			item.slideOnly = true;
			item.visible = true;
			item.colName = ColumnsActivity.Column_Name.Traffic_voilation;
			mCustomItemList.add(item);
			
			item = new CustomItem();
			item.slideOnly = true;
			item.icon = R.drawable.idx_map;
			item.title  = "本地地图";
			item.visible = true;
			item.colName = ColumnsActivity.Column_Name.Local_Map;
			mCustomItemList.add(item);
			
		}

		public void update() {
		}

		@Override
		public int getCount() {
			return mCustomItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCustomItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The controller index; the slide-only items built in the constructor never set index.
			return mCustomItemList.get(position).index;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CustomItem item = mCustomItemList.get(position);
			
			ViewHolder viewHolder = null;
			
			if(convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.navigation_custom_item, null);
				viewHolder = new ViewHolder();
				viewHolder.itemTextView = (TextView)convertView.findViewById(R.id.itemTextView);
				viewHolder.itemImageView = (ImageView)convertView.findViewById(R.id.itemImageView);
				convertView.setTag(viewHolder);
				// The listener is attached once per new view and reads the tag at click time, so a
				// recycled view opens whichever item was bound to it most recently.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ViewHolder vh = (ViewHolder)v.getTag();
						menuLayout.closeDrawer(Gravity.START);
						mColums.selectSpecificMenu(vh.customItem);
					}
				});
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.customItem = item;
			viewHolder.itemTextView.setText(item.title);
			viewHolder.itemImageView.setImageResource(item.icon);
			// Selected state shows the item's visible flag.
			viewHolder.itemTextView.setSelected(item.visible);
			return convertView;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			ViewHolder viewHolder = (ViewHolder)buttonView.getTag();
			// Changes the bound item's visibility and keeps the text selection in step;
			// buttonView's tag must hold a ViewHolder.
			viewHolder.customItem.visible = isChecked;
			viewHolder.itemTextView.setSelected(isChecked);
		}

		protected class ViewHolder {
			public TextView itemTextView;
			public ImageView itemImageView;
			public CustomItem customItem;
		}
	}
}
