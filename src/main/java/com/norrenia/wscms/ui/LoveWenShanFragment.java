/*
 * Hosts a four-tab news pager with a scrollable title strip and a sliding indicator image under
 * the active tab. onCreateView sizes each tab and the indicator to a quarter of the screen width.
 * It builds one HeadLineFragment per tab with its label, then wires the pager to an adapter over
 * that list, with a page-change listener. The listener and onClick share beginPosition,
 * endPosition, currentFragmentIndex and isEnd. While the user drags, these keep the indicator
 * following the pager, and when a page settles they snap it onto the selected tab.
 */
package com.norrenia.wscms.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrenia.wscms.R;

import java.util.ArrayList;
import java.util.List;

public class LoveWenShanFragment extends Fragment implements View.OnClickListener{

	private ViewPager pager;
	static boolean UsePager = true;
	
	private PagerAdapter mAdapter;
	
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * HorizontalScrollView中的LinearLayout
	 */
	private LinearLayout mLinearLayout;
	/**
	 * ViewPager切换页面时的动画效果图片
	 */
	private ImageView mImageView;
	
	private NavigationBar mNavigationBar = null;
	
	/**
	 * 屏幕的宽度
	 */
	private int mScreenWidth;
	/**
	 * 动画图片偏移量
	 */
	private int endPosition;
	/**
	 * 动画图片偏移量
	 */
	private int beginPosition;
	/**
	 * 记录当前选中位置
	 */
	private int currentFragmentIndex;
	
	
	private String[] subItemAlias;
	private int[] subItemIcons;
	private boolean mExiting = false;
	
	/**
	 * Pages in tab order; the adapter holds this same list, and onActivityResult indexes it by
	 * pager position.
	 */
	private ArrayList<Fragment> fragments;
	// 动画图片宽度
	private int item_width;
	private ViewPager mViewPager;	
	// 判断ViewPager是否停止滑动
	private boolean isEnd;
	
	
	private List<SubUIController> mSubUIControllerList = new ArrayList<SubUIController>();

	public View onCreateView( LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.lovewenshan, container,false);
		
		// 获取屏幕宽度
				DisplayMetrics dm = new DisplayMetrics();
				// The screen width in pixels drives every tab and indicator size below.
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				mScreenWidth = dm.widthPixels;

				mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.hsv_view);
				mLinearLayout = (LinearLayout) view.findViewById(R.id.hsv_content);
				mImageView = (ImageView) view.findViewById(R.id.img1);

				// 计算ImageView的宽度
				item_width = (int) (mScreenWidth / 4.0 + 0.5);
				android.view.ViewGroup.LayoutParams para;
				// The indicator is one tab wide: a 1080 px screen gives 1080 / 4.0 + 0.5 = 270.5,
				// truncated to 270, written into the image's existing layout params.
				para = mImageView.getLayoutParams();
				para.width = item_width;

				pager = (ViewPager) view.findViewById(R.id.pager);
				fragments = new ArrayList<Fragment>();
				Fragment mHeadLineFrame = null;
				 ArrayList<String> txtArrayList  =new ArrayList<String>();
				// Each pass adds a page and its label in the same order; if newInstance throws,
				// neither is added for that index.
				for(int i=0; i<4; i++)
				{
					mHeadLineFrame = null;
					try{
					switch(i)
					{
					case 0:
						mHeadLineFrame = HeadLineFragment.newInstance(5);
						txtArrayList.add("美食");
						break;
					case 1:
						mHeadLineFrame = HeadLineFragment.newInstance(7);
						txtArrayList.add("健康");
						break;
					case 2:
						mHeadLineFrame = HeadLineFragment.newInstance(6);
						txtArrayList.add("房产");
						break;
					case 3:
						mHeadLineFrame = HeadLineFragment.newInstance(4);
						txtArrayList.add("旅游");
						break;					
					}
					fragments.add(mHeadLineFrame);
					}catch(Exception e){}
				}
				
				Resources res = getResources();
				String[] itemTitles = res.getStringArray(R.array.subcontroller_array);
				// The resource array only fixes how many tabs are built, while the text comes from
				// txtArrayList by index, so the array must not be longer than that list.
				for (int i = 0; i < itemTitles.length; i++) {
					RelativeLayout layout = new RelativeLayout(getActivity());		
					TextView titletxt = new TextView(getActivity());
					titletxt.setText(txtArrayList.get(i));
					titletxt.setTextSize(15);
					titletxt.setTextColor(0xFF33B5E5);		
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);					
					layout.addView(titletxt, params);	
					// Tabs get the same quarter-screen width as the indicator, so tab i sits at i
					// * item_width, and they are 30 dp tall.
					mLinearLayout.addView(layout, (int)(mScreenWidth/4+0.5f), Util.dp2px(getActivity(), 30));
					layout.setOnClickListener(this);
					// The Integer tag is the page index that onClick reads back.
					layout.setTag(i);
				}
				
				
				// The child fragment manager keeps the pages nested inside this fragment rather
				// than the activity.
				MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(
						this.getChildFragmentManager(), fragments);
				pager.setAdapter(fragmentPagerAdapter);
				pager.setOnPageChangeListener(new MyOnPageChangeListener());
				
				// A missing "subIndex" key reads as 0, the same as having no arguments.
				Bundle bundle = getArguments();
				if (bundle != null) {
					int subIndex = bundle.getInt("subIndex");
					pager.setCurrentItem(subIndex);
				} else {
					pager.setCurrentItem(0);
				}

		return view;
	}
	
	public void setCurrentItem(int index){
		pager.setCurrentItem(index);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only to the page currently shown; the size check guards against an
		// index with no fragment.
		int i = pager.getCurrentItem();
		if(i < fragments.size()){
			fragments.get(i).onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Jumps the indicator from its last dragged spot to the new tab with zero duration;
		 * fill-after keeps the image there after the animation ends.
		 */
		@Override
		public void onPageSelected(int position) {

			// 当ViewPager选中条目发生改变时
			Animation mAnimation = new TranslateAnimation(endPosition,
					item_width * position, 0, 0);
			// Resetting the start point makes the next drag animate from the selected tab.
			beginPosition = item_width * position;
			currentFragmentIndex = position;
			if (mAnimation != null) {
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				// Scrolls so one tab stays visible left of the selection: index 2 with 270 px tabs
				// scrolls to 270, and index 0 gives a negative target.
				mHorizontalScrollView.smoothScrollTo(
						(currentFragmentIndex - 1) * item_width, 0);
			}
		}

		/**
		 * Moves the indicator in step with the finger, only while isEnd is false. Dragging forward
		 * from tab 1 at offset 0.5 gives 270 + 135 = 405. Dragging back reports position 0, so 270
		 * - 270 * 0.5 = 135.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			if (!isEnd) {
				if (currentFragmentIndex == position) {
					// 向后一页滑动
					endPosition = item_width * currentFragmentIndex
							+ (int) (item_width * positionOffset);
				}
				if (currentFragmentIndex == position + 1) {
					// 向前一页滑动
					endPosition = item_width * currentFragmentIndex
							- (int) (item_width * (1 - positionOffset));
				}
				Animation mAnimation = new TranslateAnimation(beginPosition,
						endPosition, 0, 0);
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				mHorizontalScrollView.invalidate();
				// Each frame starts where the previous one ended, so the zero-length animations
				// chain into continuous motion.
				beginPosition = endPosition;

			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// The literals match ViewPager's dragging (1) and settling (2) states; idle (0)
			// changes nothing.
			if (state == 1) {// 手势滑动，开始滑动
				isEnd = false;
			} else if (state == 2) {// 界面切换
				isEnd = true;
				// On settle, drag updates stop and the indicator is snapped exactly onto
				// currentFragmentIndex * item_width, clearing any rounding drift.
				beginPosition = currentFragmentIndex * item_width;
				if (pager.getCurrentItem() == currentFragmentIndex) {
					mImageView.clearAnimation();
					Animation animation = new TranslateAnimation(endPosition,
							currentFragmentIndex * item_width, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(1);
					mImageView.startAnimation(animation);
					mHorizontalScrollView.invalidate();
					endPosition = currentFragmentIndex * item_width;
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		 // The tag is the index set when the tab was built, so a tap selects the matching page.
		 int i = (Integer) v.getTag();
		 pager.setCurrentItem(i);
	}
	
	/**
	 * FragmentPagerAdapter适配器
	 */
	private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
		private FragmentManager fm;
		private ArrayList<Fragment> fragments;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever the data set is reported
			// as changed.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			return obj;
		}

	}
}
