/*
 * Builds a horizontally scrolling row of tab items with dividers, paged three items to a view
 * width, and tracks the selected item and the leftmost item in view. addItem inflates items into
 * an inner container where item n sits at child 2n and its divider at 2n+1, and every index-based
 * method relies on that pairing. onLayout places visible items by hand and, after a click, scrolls
 * so the selection stays in view. A touch listener waits for a fling to stop and then snaps the
 * scroll to a page step. Selection, leftmost item and visibility flags are captured in SavedState.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrenia.wscms.R;

import java.security.InvalidParameterException;

/**
 * 只解决滚动等的支持，不负责绘制等后期处理
 * */


public class NavigationBar extends LinearLayout implements View.OnClickListener {
	/**
	 * Receives the index the item was given by addItem and the tag stored with it.
	 */
	public static interface OnItemClickListener {
		void onClick(int idx, Object tag);
	}

	public NavigationBar(Context context) {
		super(context);

		mContext = context;
		initLayout();
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;	
		initLayout();
	}

	public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
		initLayout();
	}
	
	/**
	 * Makes the next onLayout pass move mLeftMostItem to the selected item and recentre the
	 * scroll, just as a click does.
	 */
	public void SetClickedFlag(){
		mIsClicked=true;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		SavedState savedState = new SavedState(superState);
		savedState.itemSelected = mItemSelected;
		savedState.leftMostItem = mLeftMostItem;

		// Visibilities are captured only when items exist, so an empty bar saves a null array.
		if (mItemCount > 0) {
			savedState.visibilities = new boolean[mItemCount];

			for (int i = 0; i < mItemCount; i++) {
				savedState.visibilities[i] = isItemVisible(i);
			}
		}

		return savedState;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());

		// Items must be added again before this runs, since selectItem and setItemVisible throw
		// InvalidParameterException for indices at or beyond mItemCount.
		mItemSelected = savedState.itemSelected;
		mLeftMostItem = savedState.leftMostItem;
		
		// selected
		if(mItemSelected>=0)
			selectItem(mItemSelected);
			
		// visibilities
		if (null != savedState.visibilities) 
		{
			for (int i = 0; i < savedState.visibilities.length; i++) {
				setItemVisible(i,savedState.visibilities[i]);
			}
		}

	}
    
	/**
	 * Called from every constructor: selects the first item, inflates the layout holding
	 * mScrollView and mItemsContainer, and installs the listener that settles the scroll.
	 */
	protected void initLayout() {
		
		// Overrides the field's -1, so selectItem's reset of the previous item finds index 0 once
		// items exist.
		mItemSelected = 0;
		mLeftMostItem = 0;
		
		DisplayMetrics metrics = new DisplayMetrics();

		mDensity = getResources().getDisplayMetrics().density;
		
		// inflate
		LayoutInflater.from(getContext()).inflate(R.layout.navigation_bar, this, true);
		
		mScrollView = (HorizontalScrollView)findViewById(R.id.scrollView);
    	mItemsContainer = (LinearLayout)findViewById(R.id.itemsContainer);
    	
    	// listen scroll event
    	mScrollView.setOnTouchListener(new View.OnTouchListener() {
			// After a touch is released, scrollX is sampled every 5 ms; once two samples match,
			// the fling has stopped and the position is snapped.
			private static final int MESSAGE_CHECK_SCROLL = 1;
			
			private int mLastXPosition = -1;
			// Created with the no-argument constructor, so messages run on the looper of the
			// thread that ran initLayout.
			private Handler mHandler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if(msg.what == MESSAGE_CHECK_SCROLL){
						if(mLastXPosition != mScrollView.getScrollX()){
							mLastXPosition = mScrollView.getScrollX();
							mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CHECK_SCROLL), 5);
						}
						else{
							justifyScrollPosition(mLastXPosition);
						}
					}
				}
			};
			// Returns false so the scroll view still handles every touch itself; only ACTION_UP
			// starts the polling.
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = false; 
				
				if(event.getAction() == MotionEvent.ACTION_UP){
					mLastXPosition = mScrollView.getScrollX();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_CHECK_SCROLL), 5);
				}
				
				return consumed;
			}});
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		mItemClickListener = listener;
	}

	public int addItem(String title, int icon){
		return addItem(title,icon,0,null);
	}

	public int addItem(String title, int icon, int tipNumber){
		return addItem(title,icon,tipNumber,null);
	}

	public int addItem(String title, int icon, Object tag){
		return addItem(title,icon,0,tag);
	}

	/**
	 * Inflates an item and a divider without attaching them, then appends both, keeping the
	 * 2n/2n+1 pairing. The tag array holds {index, icon, tipNumber, tag}, read by position in
	 * onClick, getItemTipNumber, setItemTag and getItemTag. Returns the new item's index, e.g. 0
	 * for the first call.
	 */
	public int addItem(String title, int icon, int tipNumber, Object tag){
		LayoutInflater flater = LayoutInflater.from(getContext());
		View item = flater.inflate(R.layout.navigation_item, mItemsContainer,false);
		View divider = flater.inflate(R.layout.navigation_item_divider, mItemsContainer,false);


		TextView txtview=(TextView)item.findViewById(R.id.itemTextView);
		txtview.setText(title);
		// New items start at the unselected text size; selectItem enlarges only the chosen one.
		float txtSize=getResources().getDimension(R.dimen.navigationbar_item_unselected_text_size);
		txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
		item.setTag(new Object[]{mItemCount,icon,tipNumber,tag});
		item.setClickable(true);
		item.setOnClickListener(this);

		mItemsContainer.addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		mItemsContainer.addView(divider, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		mItemCount++;

		return mItemCount - 1;
	}
	  
	/**
	 * get item count
	 * */

	public int getItemCount(){
		return mItemCount;
	}
	
	/**
	 * set item title
	 * */

	public void setItemTit0le(int idx, String title){
		// Valid indices run from 0 to mItemCount - 1; the index is doubled to skip the dividers.
		if(idx<0 || idx>=mItemCount)
			throw new InvalidParameterException();
		
		// child
		View item = mItemsContainer.getChildAt(idx*2);
		((TextView)item.findViewById(R.id.itemTextView)).setText(title);
	}
	
	/**
	 * get item title
	 * */

	public String getItemTitle(int idx){
		if(idx<0 || idx>=mItemCount)
			throw new InvalidParameterException();
		
		// child
		View item = mItemsContainer.getChildAt(idx*2);
		return ((TextView)item.findViewById(R.id.itemTextView)).getText().toString();
	}

	public int getItemTipNumber(int idx){
		if(idx<0 || idx>=mItemCount)
			throw new InvalidParameterException();

		View item = mItemsContainer.getChildAt(idx*2);
		Object[] item_info = (Object[])item.getTag();
		// Unboxes the Integer that addItem stored in slot 2.
		int tip = (Integer)item_info[2];
		return tip;
	}
	
	/**
	 * set item tag
	 * */

	public void setItemTag(int idx, Object tag){
		if(idx<0 || idx>=mItemCount)
			throw new InvalidParameterException();

		View item = mItemsContainer.getChildAt(idx*2);
		Object[] item_info = (Object[])item.getTag();
		// Replaces the tag inside the array the view holds, so later clicks report the new value.
		item_info[3] = tag;
	}
	
	/**
	 * get item tag
	 * */
	public Object getItemTag(int idx){
		if(idx<0 || idx>=mItemCount)
			throw new InvalidParameterException();

		View item = mItemsContainer.getChildAt(idx*2);
		Object[] item_info = (Object[])item.getTag();
		return item_info[3];
	}
	
	/**
	 * set item visble
	 * */
	public void setItemVisible(int idx, boolean visible)
	{
		if(idx<0 || idx>=mItemCount)
			throw new InvalidParameterException();
	
		// update left
		if(mLeftMostItem >0 && idx == mLeftMostItem && !visible)
		{
			// When the leftmost item is hidden, the leftmost moves to the nearest visible item
			// before it, or to 0 if none; e.g. with items 0 and 2 visible and item 3 hidden as
			// leftmost, it becomes 2.
			mLeftMostItem = 0;
			
			for(int i=idx-1; i>=0; i--){
				if(isItemVisible(i)){
					mLeftMostItem = i;
					break;
				}
			}
		}
	
		// item
		View item = mItemsContainer.getChildAt(idx*2);
		View divider = mItemsContainer.getChildAt(idx*2+1);
		
		// Item and divider are toggled together with GONE, so a hidden item takes no space and
		// leaves no stray divider.
		item.setVisibility(visible?View.VISIBLE:View.GONE);
		divider.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	/**
	 * check item visible
	 * */
	public boolean isItemVisible(int idx)
	{
		if(idx<0 || idx>=mItemCount)
			throw new InvalidParameterException();

		// item
		View item = mItemsContainer.getChildAt(idx*2);
		return (View.VISIBLE == item.getVisibility());
	}
	
	
	/**
	 * get item rectangle
	 * */
	
	public void getItemRect(int idx, Rect rect)
	{
		if(idx<0 || idx>=mItemCount)
			throw new InvalidParameterException();
		
		// A hidden item leaves the rect empty rather than keeping the caller's old bounds.
		rect.setEmpty();
		
		// item
		View item = mItemsContainer.getChildAt(idx*2);
			
		// check child
		if(View.VISIBLE == item.getVisibility())
		{
			item.getGlobalVisibleRect(rect);
		}
	}
	  
	/**
	 * return selected item index
	 * */

	public int getItemSelected(){
		return mItemSelected;
	}
	  
	/**
	 * select item
	 * */

	public void selectItem(int idx){
		if(idx<0 || idx>=mItemCount)
			throw new InvalidParameterException();
			
		// Shrinks the previous selection, resets every item's selected state and text size, then
		// enlarges idx; mItemSelected must already be a valid index here.
		View item1 = getItem(mItemSelected);
		TextView txt1 =(TextView)item1.findViewById(R.id.itemTextView);
		float txtSize=getResources().getDimension(R.dimen.navigationbar_item_unselected_text_size);
		txt1.setTextSize(TypedValue.COMPLEX_UNIT_PX,txtSize);
		
		for(int i=0; i<mItemCount; i++){
			View item = mItemsContainer.getChildAt(i*2);
			item.setSelected(i==idx);
			TextView txtview =(TextView)item.findViewById(R.id.itemTextView);
			txtSize=getResources().getDimension(R.dimen.navigationbar_item_unselected_text_size);
			txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX,txtSize);
		}
		
		mItemSelected = idx;
		View item2 = getItem(mItemSelected);
		TextView txtview =(TextView)item2.findViewById(R.id.itemTextView);
		 txtSize=getResources().getDimension(R.dimen.navigationbar_item_selected_text_size);
		txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
	}
	 
	public View getItem(int idx){
		if(idx<0 || idx>=mItemCount)
			throw new InvalidParameterException();

		return mItemsContainer.getChildAt(idx*2);
	}

	@Override
	public void onClick(View v) {
		if(null != mItemClickListener){
			Object[] item_info = (Object[])v.getTag();
			// Reports the index stored in tag slot 0 together with the user tag. Selection is not
			// changed here; the flag only makes the next layout recentre on mItemSelected. With no
			// listener set, clicks do nothing.
			mItemClickListener.onClick(((Integer)item_info[0]).intValue(), item_info[3]);
			mIsClicked=true;
		}
	}
    	 
   	/**
   	 * Sums the laid-out widths of items 0 to Pos-1 and their dividers, giving the x offset where
   	 * item Pos starts; e.g. two 200 px items with 9 px dividers give 418 for Pos 2.
   	 */
   	int getscrollWith(int Pos)
	{
		int cnt=0;
		Rect scroll_rc=new Rect();
		mScrollView.getHitRect(scroll_rc);	
		for(int i=0;i<Pos;i++){
			View item = mItemsContainer.getChildAt(i*2);
			cnt+=(item.getWidth());
			View divider = mItemsContainer.getChildAt(i*2+1);
			cnt+=divider.getWidth();
		}
		return cnt;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r,
			int b) {
		// Runs the normal pass first, then overrides item and divider positions and scrolls to the
		// item chosen as leftmost.
		super.onLayout(changed, l, t, r, b);
		
		int item_index = 0;
		Rect scroll_rc=new Rect();
		mScrollView.getHitRect(scroll_rc);
    	
		int scrollWith =0;
   	    // validate
   		int itemCount = 0;
   		
   		for(int i=0; i<mItemCount; i++){
   			if(isItemVisible(i))
   				itemCount++;
   		}
   		
   		// Dividers are 3 dp wide. Each visible item is as wide as its text plus 1/24 of the scroll
   		// width, minus the divider width; e.g. a 960 px view, 120 px of text and 6 px dividers
   		// give 154 px.
   		int divider_width=3;
   		divider_width=Util.dp2px(getContext(), divider_width);	
   		// The container gets one third of the scroll width per visible item, the same step that
   		// justifyScrollPosition snaps to.
   		int itemlen =itemCount*(scroll_rc.width()/3);   		
   		int addwith =scroll_rc.width()/24;
   		mItemsContainer.layout(scroll_rc.left , scroll_rc.top, scroll_rc.left + itemlen,scroll_rc.bottom);
   		int Offset=scroll_rc.left;
   		for(int i=0;i<mItemCount;i++){
   			if(isItemVisible(i)){
   			View item    = mItemsContainer.getChildAt(i*2);
   			TextView txt = (TextView) item.findViewById(R.id.itemTextView);
   			int txtwith  = txt.getWidth();
   			int all=0;
   			all=txtwith+addwith-divider_width;
   			item.layout(Offset, scroll_rc.top, Offset+all, scroll_rc.bottom);
   			Offset=Offset+all;
   			View divider = mItemsContainer.getChildAt(i*2+1);
   			divider.layout(Offset, scroll_rc.top, Offset+divider_width, scroll_rc.bottom);
   			Offset+=divider_width;
   			}
   		}
   		// After a click the leftmost item is recomputed around the selection; left and right count
   		// the visible items before and after it.
   		if(mIsClicked){
   			item_index=getItemSelected();
   			mLeftMostItem=item_index;
   			item_index=mLeftMostItem;
   			
   			if(mLeftMostItem > 0)
   	   		{
   	   			
   	   			int left = 0;
   	   			int right = 0;
   	   			for(int i=0; i<mItemCount; i++){
   	   	   			if(isItemVisible(i)){
   	   	   				if(i < mLeftMostItem)
   	   	   					left++;
   	   	   				if(i > mLeftMostItem)
   	   	   					right++;
   	   	   			}
   	   	   		}
   	   			
   	   			// When fewer than two visible items follow, the start is pulled back so three
   	   			// items fill the view; e.g. with 5 visible items and item 4 selected, left is 4
   	   			// and right 0, giving 4 - 2 = 2.
   	   			if(right + 1 >= 3)
   	   				item_index = left;
   	   			else{
   	   				item_index = left - (3 - (right + 1));
   	   				
   	   				if(item_index < 0)
   	   					item_index = 0;
   	   			}
   	   			 // These steps aim to put the selection in the middle slot. Selecting 2 of 5 gives
   	   			 // left 2, right 2 and item_index 2, which drops to 1 so items 1 to 3 show;
   	   			 // selecting the last item pins the start to mItemCount - 3.
   	   			 if(mItemSelected<=item_index){
   	   				item_index--;
   	   				mLeftMostItem=item_index;
   	   			}
   	   			else if(mItemSelected<mItemCount-1&&mItemSelected>=item_index+2) {
   	   				item_index++;
   	   				mLeftMostItem=item_index;
   	   			 }
   	   			else if(mItemSelected==mItemCount-1){
   	   	   	   		item_index=mItemCount-3;
   	   	   	   		mLeftMostItem=item_index;
   	   	   		}
   	   			else if(mItemSelected==2){
   	   				item_index=1;
   	   				mLeftMostItem=1;
   	   			}	
   	   				
   	   		}
   			// Cleared so later layout passes keep the current leftmost item instead of recentring.
   			mIsClicked=false;
   		}
   		else{
   			// Without a click the current leftmost item is kept, pulled back the same way when
   			// fewer than two visible items follow it.
   			item_index=mLeftMostItem;
   			if(mLeftMostItem>0){
   			int left = 0;
   			int right = 0;
   			for(int i=0; i<mItemCount; i++){
   	   			if(isItemVisible(i)){
   	   				if(i < mLeftMostItem)
   	   					left++;
   	   				if(i > mLeftMostItem)
   	   					right++;
   	   			}
   	   		}	
   			if(right + 1 >= 3)
   				item_index = left;
   			else{
   				item_index = left - (3 - (right + 1));
   				if(item_index < 0)
   	   					item_index = 0;
   			}
   		}
   	 }
   		// Index 0 scrolls to 0; any other start uses the real widths from getscrollWith rather
   		// than the third-of-width step.
   		scrollWith=(scroll_rc.width()/3)*item_index;
   		if(item_index!=0)
   			scrollWith=getscrollWith(item_index);
   		mScrollView.scrollTo(scrollWith, mScrollView.getScrollY());
	}	

	/**
	 * 校正滚动位置(只能一页一页)
	 * */
	protected void justifyScrollPosition(final int position){
		// Rounds the settled scroll to the nearest third of the visible width: with a 900 px view,
		// itemSize is 300, and position 420 gives (420 + 150) / 300 = 1.
		Rect scrollBorder = new Rect();
		mScrollView.getDrawingRect(scrollBorder);

		int itemSize = scrollBorder.width() / 3;
		int pos = (position + itemSize / 2) / itemSize;

		// mLeftMostItem becomes the visible item at zero-based rank pos among visible items, or
		// the last visible one if there are fewer. E.g. pos 1 with item 0 hidden and items 1 and 2
		// visible gives 2; for pos 0 it stays 0.
		mLeftMostItem=0;
		if(mLeftMostItem<pos)
		{	
			int validItemCount = 0;
			for(int i=0; i<mItemCount; i++)
			{
				if(isItemVisible(i))
				{
					mLeftMostItem = i;
					validItemCount++;
				}

				if(validItemCount > pos)
					break;    
			}
		}
		
		// The target is the rounded step itself, not the summed item widths used in onLayout.
		pos*=itemSize;

		mScrollView.smoothScrollTo(pos, mScrollView.getScrollY());
	}

	/**
	 * Carries the selection and leftmost index through a Parcel; writeToParcel and the Parcel
	 * constructor must keep the same int order.
	 */
	public static class SavedState extends View.BaseSavedState {
		int itemSelected;
		int leftMostItem;
		boolean visibilities[] = null;

		private SavedState(Parcel in) {
			super(in);

			itemSelected = in.readInt();
			leftMostItem = in.readInt();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);

			out.writeInt(itemSelected);
			out.writeInt(leftMostItem);

		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	private HorizontalScrollView mScrollView = null;
	private LinearLayout mItemsContainer = null;

	private int mItemCount = 0;
	/**
	 * Stays -1 only until initLayout sets it to 0 during construction.
	 */
	private int mItemSelected = -1;
	/**
	 * Index of the first item shown at the left edge, updated by clicks, snapping and hiding.
	 */
	private int mLeftMostItem = 0;
	/**
	 * Set by a click or SetClickedFlag and consumed by the next onLayout.
	 */
	private Boolean mIsClicked=false;

	private float mDensity = 1.0f;

	private OnItemClickListener mItemClickListener = null;

	private Context mContext;

	Typeface mfontFace;
}
