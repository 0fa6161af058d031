/*
 * Builds a column screen whose pages sit in a ViewPager beneath a CenterGroupChangeBar, a row of
 * title cells in a HorizontalScrollView, and an indicator view. initData shows cached columns,
 * then rebuilds from a background request when the size or the first or last name changes.
 * initAction makes one CommunityRecycleUpPtrFragment per column plus a closing TalentRankFragment,
 * measures each title cell into itemWidthList and gives the pages to the pager.
 * MyOnPageChangeListener moves the indicator from those widths through the shared beginPosition,
 * endPosition, startScrollPosition and isEnd fields, and posts RxBus messages on page changes.
 * rootView must be inflated in setGesBodyViewLayout before initView looks up views.
 */
package com.norrenia.lscms.app.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrenia.core.common.Util.MessageData;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.adapter.MyFragmentPagerAdapter;
import com.norrenia.lscms.app.business.ColumnBasicListManager;
import com.norrenia.lscms.app.business.DefaultLoadFailedListen;
import com.norrenia.lscms.app.model.ColumnEntry;
import com.norrenia.lscms.app.model.ScrollItem;
import com.norrenia.lscms.app.model.TabItem;
import com.norrenia.lzcms.liveroom.view.CenterGroupChangeBar;

import java.util.ArrayList;
import java.util.List;

/**
* @Description: 覆盖式滚动导航条容器
 */
public class CommunityTabFragment extends AbsCommunityFragment
		implements View.OnClickListener {
	protected static final int ITEM_MIN_SPACE_DP = 12;// 单项滚动条之间的最小间距
	protected static final int BAR_TEXT_SIZE_SP = 14;// 滚动条标题文本字体大小
	protected static final int DEFAULT_SELECTED_COUNT = 0;// 默认选中的栏目索引
	protected HorizontalScrollView mHorizontalScrollView;
	protected LinearLayout mLinearLayout;
	protected ArrayList<ScrollItem> itemList;
	/**
	 * Pixel width of each title cell in page order; getItemLeftXPosition sums these to find a
	 * cell's left edge.
	 */
	protected ArrayList<Integer> itemWidthList = new ArrayList<Integer>();
	protected ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Indicator under the title row, item_width wide, placed only through TranslateAnimation with
	 * fill-after.
	 */
	protected View mImageViewContainer;
	protected int mScreenWidth;
	protected int item_width;
	
	protected View rootView;
	protected CenterGroupChangeBar changeBar;

	/**
	 * Last position coloured as selected by setSelectedTextColor, reset to normal on the next
	 * call.
	 */
	protected int oldSelectedPosition;
	protected int currentFragmentIndex;

	protected ViewPager pager;

	ImageButton mAddVideoBtn;
	ImageButton mSearchBtn;

	/**
	 * Indicator state shared by the listener: beginPosition is where the last animation ended,
	 * endPosition the latest target, startScrollPosition the start recorded when a drag begins,
	 * and isEnd stops drag tracking once the pager settles.
	 */
	private int beginPosition;
	private int endPosition;
	private boolean isEnd;
	private int startScrollPosition;

	@Override
	protected void initView() {
		changeBar = (CenterGroupChangeBar) findViewById(R.id.center_change_bar);
		rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		// While item_width is below two characters at the bar text size, it becomes dp2px(28) plus
		// twice dp2px(12).
		int temp = Util.dp2px(context, BAR_TEXT_SIZE_SP * 2);
		if(item_width < temp) {
			temp = Util.dp2px(context, ITEM_MIN_SPACE_DP) * 2;
			item_width = temp + Util.dp2px(context, BAR_TEXT_SIZE_SP * 2);
		}
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
		mImageViewContainer = findViewById(R.id.scroll_bottom_view);
		mImageViewContainer.getLayoutParams().width = item_width;

		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps up to nine pages on each side of the current one alive instead of destroying them.
		pager.setOffscreenPageLimit(9);

		mSearchBtn = (ImageButton)findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);

		setGestureOnclick(new DefaultLoadFailedListen() {
			@Override
			public void onButtonFreshClick() {
				initData();
			}
		});

		// Tapping the change bar moves the pager, skipping negative indexes and the page already
		// shown.
		changeBar.setOnBarSelectedChangeListener(new CenterGroupChangeBar.OnBarSelectedChangeListener() {
			@Override
			public void onSelectedChange(int index) {
				if(index >= 0 && pager.getCurrentItem() != index)
					pager.setCurrentItem(index, true);
			}
		});
	}


	private View findViewById(int id) {
		return rootView.findViewById(id);
	}

	@Override
	protected void setGesBodyViewLayout(LinearLayout container) {
		 rootView = LayoutInflater.from(context).inflate(R.layout.frag_scroll_center_layout, null);

		container.addView(rootView);
	}

	 /**
	  * Only the current page is refreshed, and only when it is a CommunityRecycleUpPtrFragment; an
	  * empty list, bad index or null entry returns quietly.
	  */
	 public void updateAutoRefresh(){
	 	if(fragments == null || fragments.isEmpty())
	 		return;

	 	if(currentFragmentIndex < 0 || currentFragmentIndex >= fragments.size() )
	 		return;

	 	Fragment fragment = fragments.get(currentFragmentIndex);
	 	if(fragment == null)
	 		return;

	 	if(fragment instanceof CommunityRecycleUpPtrFragment){
	 		((CommunityRecycleUpPtrFragment)fragment).onRefrshDate();
		}
	 }



	@Override
	public void initData() {
		emptyView.loading();

		//1.先读缓存填充
		final List<ColumnEntry> dlist = readLocalCache();
		// Cached columns are drawn first; with no cache, initAction returns and the loading view
		// stays.
		initAction(dlist);

		//2.后台更新
		topicalApi.getAllColumns(new DataRequest.DataCallback<List<ColumnEntry>>() {
			@Override
			public void onSuccess(boolean append, List<ColumnEntry> data) {

				// An empty response shows the error view even over cached columns.
				if (data == null || data.isEmpty()) {
					showError();
					return;
				}

				//数据发生更新，则更新UI
				if(dlist == null || dlist.isEmpty() || dlist.size() != data.size()
						|| !TextUtils.equals(dlist.get(0).getName() , data.get(0).getName())
						|| !TextUtils.equals(dlist.get(dlist.size() - 1).getName() , data.get(data.size() - 1).getName())){
					// Reached only when size, first name or last name differ; cached A,B,C against
					// fetched A,X,C triggers neither the rebuild nor the cache save.
					initAction(data);
					//保存缓存
					saveLocalCache(append, data);
				}
			}

			@Override
			public void onFail(ApiException e) {
				e.toString();
				// With no cached columns on screen, a failed request shows the error view with retry;
				// otherwise it only hides the loading view.
				if (dlist == null || dlist.isEmpty()) {
					showError();
					return;
				}
				hideEmptryView();
			}
		});
	}

	/*
    方法名：initAction
    参数：List<ColumnEntry> list
    功能描述：初始化动作
*/
	private void initAction(List<ColumnEntry> list){
		// A null or empty list leaves the current pages and cells untouched.
		if (list == null || list.isEmpty())
			return;

		//频道缓存到Manger中
		ColumnBasicListManager.getInstance().setCommuntyAllColumns(list);

		hideEmptryView();
		// The first build creates itemList; later builds also remove the old title cells so they
		// do not pile up.
		if (itemList == null) {
			itemList = new ArrayList<ScrollItem>();
		} else {
			itemList.clear();
			mLinearLayout.removeAllViews();
		}

		for (int i = 0; i < list.size(); i++) {
			ColumnEntry entry = list.get(i);
			ScrollItem item = new ScrollItem.ScrollItemEx(entry.getName(), CommunityRecycleUpPtrFragment.newInstance(entry), (int) entry.getId());
			itemList.add(item);
		}

		//最后加上达人榜
		ScrollItem item = new ScrollItem.ScrollItemEx("达人榜", new TalentRankFragment(), 1L);
		itemList.add(item);

		final int SIZE = itemList.size();

		// Pages, widths and titles are rebuilt in one loop, so index i means the same column in
		// itemList, fragments, itemWidthList and arr.
		fragments.clear();
		itemWidthList.clear();
		String[] arr = new String[SIZE];
		for (int i = 0; i < SIZE; i++) {
			ScrollItem scrollItem = itemList.get(i);
			RelativeLayout layout = new RelativeLayout(context);
			final TextView titletxt = new TextView(context);
			titletxt.setId(R.id.scroll_item_text_id);
			titletxt.setText(scrollItem.getItemTitle());
			titletxt.setTextSize(14);
			titletxt.setTextColor(getResources().getColor(R.color.tv_top_bar_normal));
			RelativeLayout.LayoutParams titleparams = new RelativeLayout.LayoutParams(Util.dp2px(getActivity(), RelativeLayout.LayoutParams.WRAP_CONTENT), RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleparams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(titletxt, titleparams);
			// Cell width is the title length times 14dp plus 12dp on each side; a two-character
			// title gives dp2px(28) plus twice dp2px(12).
			int textWidth = Util.dp2px(context, scrollItem.getItemTitle().length() * BAR_TEXT_SIZE_SP);
			int page_item_width = Util.dp2px(context, ITEM_MIN_SPACE_DP) * 2 + textWidth;
			mLinearLayout.addView(layout, page_item_width, Util.dp2px(context, 32));
			itemWidthList.add(page_item_width);

			arr[i] = scrollItem.getItemTitle();
			fragments.add(scrollItem.getFragment());
		}

		// The change bar gets the same titles as the pager pages, starting at index 0.
		changeBar.setBarTextArray(0, arr);

		MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
		pager.setAdapter(fragmentPagerAdapter);
		// setOnPageChangeListener replaces any earlier listener, so rebuilding does not stack
		// listeners.
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		pager.setCurrentItem(DEFAULT_SELECTED_COUNT, true);
	}

	/**
	 * Finds the old and new cells by a tag equal to their position, swaps their text colours, then
	 * records the new position.
	 */
	public void setSelectedTextColor(int selectedPosition) {
		TextView oldSelectedText = (TextView) mLinearLayout.findViewWithTag(oldSelectedPosition).findViewById(R.id.scroll_item_text_id);
		TextView selectedText = (TextView) mLinearLayout.findViewWithTag(selectedPosition).findViewById(R.id.scroll_item_text_id);
		oldSelectedText.setTextColor(getResources().getColor(R.color.tv_top_bar_normal));
		selectedText.setTextColor(getResources().getColor(R.color.tv_top_bar_select));

		oldSelectedPosition = selectedPosition;
	}

	@Override
	public void onClick(View v) {
	 // Only the two buttons are handled; clicks from any other view do nothing.
	 if (v == mAddVideoBtn) {
			DefaultFragmentActivity.start(getActivity(), FileFragment.class.getName());
		} else if (v == mSearchBtn) {
			if (dialogWnd == null) {
				dialogWnd = new SearchWnd(getActivity());
			}
			dialogWnd.showDialog();
		}
	}

	 SearchWnd dialogWnd = null;

	/**
	 * Sums the widths of the cells before pos, bounded by the list size; with widths 80,100,90,
	 * pos 2 gives 180, pos 5 gives 270, and pos 0 or less gives 0.
	 */
	public int getItemLeftXPosition(int pos) {
		int xPos = 0;
		for (int i = 0; i < pos && i < itemWidthList.size(); i++) {
			xPos += itemWidthList.get(i);
		}
		return xPos;
	}

	/**
	 * 滚动条动画整个过程是很复杂的，因为牵扯到很多坐标的变换，首先要实时记住当前的xPos，还有最终需要展现的toXPos，然后根据offset挨个运算即可
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			 // dx centres the indicator under the cell; a 100-pixel cell with item_width 84 gives
			 // dx 8, and at position 1 after an 80-pixel cell the target is 88.
			 int dx = (itemWidthList.get(position) - item_width) / 2;
			 int toPostion = getItemLeftXPosition(position) + dx;
			// Starts from endPosition, the last drag target, and beginPosition takes the target so
			// the next drag starts from it.
			Animation animation = new TranslateAnimation(endPosition,
			toPostion, 0, 0);
			beginPosition = toPostion;

			changeBar.setCheckIndex(position);

			//标题变化的时候需要立即停止所有的播放
			if(position != 0){   //标题点击之前播放的电视电台停止掉.
				RxBus.getInstance().post(new MessageData<Object>("com.norrenia.dz.app.util.MessageIntents_RX_ITME_TV_ITEM_CLOSED", null));
			}
			// With the check above, page 0 closes only the radio item, page 1 only the TV item,
			// and any other page both.
			if (position != 1)
			{
				RxBus.getInstance().post(new MessageData<Object>("com.norrenia.dz.app.util.MessageIntents_RX_ITME_RADIO_ITEM_CLOSED", null));
			}


			if(position == 0) {
				RxBus.getInstance().post(new TabItem("bottom_tab_tv"));
			}

			currentFragmentIndex = position;

			if (animation != null) {
			animation.setFillAfter(true);
			// Zero duration with fill-after makes the indicator jump to the target and stay there.
			animation.setDuration(0);
			 mImageViewContainer.startAnimation(animation);
			 // Scrolls the row to the previous cell's left edge so that cell stays in view; for
			 // page 0 the position -1 sums to 0.
			 mHorizontalScrollView.smoothScrollTo(getItemLeftXPosition(currentFragmentIndex - 1),
                      0);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Tracks the finger only between a drag start and settling.
			if(!isEnd){
				int startPos = 0;
				// A stored start of 0 falls back to the current cell's left edge.
				if(startScrollPosition != 0){
				startPos = startScrollPosition;
				}else{
				startPos = getItemLeftXPosition(currentFragmentIndex);
				}

				// Dragging toward the next page moves the indicator right by the offset's share of
				// the current cell; a 100-pixel cell at offset 0.25 gives startPos + 25.
				if(currentFragmentIndex == position){
				endPosition = startPos + (int) (itemWidthList.get(currentFragmentIndex) * positionOffset);
				}

				// Dragging back to the previous page moves it left; a 100-pixel cell at offset
				// 0.75 gives startPos - 25.
				if(currentFragmentIndex == position + 1){
				endPosition = startPos
				- (int)(itemWidthList.get(currentFragmentIndex) * (1 - positionOffset));
				}

				Animation mAnimation = new TranslateAnimation(beginPosition, endPosition, 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);
				mImageViewContainer.startAnimation(mAnimation);
				mHorizontalScrollView.invalidate();
				// The next frame animates from where this one ended.
				beginPosition = endPosition;
				}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		if(state == ViewPager.SCROLL_STATE_DRAGGING){
		isEnd = false;
		// Records where the indicator is when a drag begins so onPageScrolled measures from there.
		startScrollPosition = beginPosition;

		}else if(state == ViewPager.SCROLL_STATE_SETTLING){
		// Stops drag tracking and computes the centred target under the current cell.
		isEnd = true;
			int dx = (itemWidthList.get(currentFragmentIndex) - item_width) / 2;
			int toPost = getItemLeftXPosition(currentFragmentIndex) + dx;
			 beginPosition = toPost;
		// Snaps from the last drag point to the centred target only when the pager already reports
		// currentFragmentIndex; a 1 ms fill-after animation does the move.
		if(pager.getCurrentItem() == currentFragmentIndex){
				mImageViewContainer.clearAnimation();
				Animation mAnimation = new TranslateAnimation(endPosition, beginPosition, 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(1);
				mImageViewContainer.startAnimation(mAnimation);
				 mHorizontalScrollView.invalidate();
				 endPosition = beginPosition;
				}}}}
}
