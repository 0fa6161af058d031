/*
 * Shows one news column as a pull-to-refresh list with an optional auto-playing image slider in
 * its header, and splices ads, photo galleries, special topics and pinned items into the list.
 * Each feed is fetched by an AsyncTask through AppApiImpl. When App reports database use, the task
 * also restarts a loader built with NodeLoaderCb and the same query key that saveDb writes under,
 * and the dbCallback it was given (ListViewAdapter, AdPageAdapter or ImagAdWareCall) parses JSON
 * in onFinished; otherwise onPostExecute applies the parsed lists. Paging state lives in offset,
 * preOffset and a tag on the search layout. The slide show runs on a scheduled executor that posts
 * page indexes to myHander. onResume starts every load while the list adapter is uninitialised, so
 * the retry paths clear that flag and call onResume again.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import com.norrenia.wscms.business.Node;
import com.norrenia.wscms.business.NodeLoaderCb;
import com.norrenia.wscms.business.NodeLoaderCb.dbCallback;
import com.norrenia.wscms.business.SocirtyNewsEntity;
import com.norrenia.wscms.business.SocirtyNewsEntity.SocirtyNewsChannel;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.LogUtils;
import com.norrenia.wscms.util.UtilHelp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements the pull-to-refresh callbacks for the news list and the gesture callbacks; of the
 * gesture callbacks only onFling does anything, and all of them return false so no event is
 * consumed.
 */
public class HeadLineFragment extends Fragment implements
		OnRefreshListener2<ListView>, OnGestureListener {

	/**
	 * Overwritten from App in onCreate. When true, every task stores fetched JSON through saveDb
	 * and rows arrive through loader callbacks; when false, tasks parse the JSON themselves and
	 * hand lists to onPostExecute.
	 */
	private boolean USEDB = true;

	/**
	 * Row kinds kept in SocirtyNewsChannel.typeId. The same numbers serve as adapter view types,
	 * which Android requires to stay below TYPE_COUNT, and as request codes when a row opens a
	 * detail screen.
	 */
	private static final int TYPE_NEWS = 0;
	private static final int TYPE_VIDEO = 1;
	private static final int TYPE_ADWARE = 2;
	private static final int TYPE_MULTPHOTOS = 3;
	private static final int TYPE_SPECIALTOP = 4;
	private static final int TYPE_STICKTOP = 5;
	private static final int TYPE_COUNT = 6;
	private static final int PAGE_COUNT = 20;

	/**
	 * Loader ids for the extra feeds, and also the nid values that ImagAdWareCall.onFinished
	 * dispatches on. They must differ from each other, from the column types used as the news
	 * list's loader id, and from 16, the recommend loader's id.
	 */
	private static final int CLOUMN_GROUP_TOP_TYPE = 60;
	private static final int CLOUMN_GROUP_TYPE = 61;
	private static final int CLOUMN_SPECIAL_TYPE = 62;
	private static final int CLOUMN_SPECIAL_TOP_TYPE = 63;
	private static final int CLOUMN_STICKTOP_TYPE = 64;
	private static final int CLOUMN_ADWARE_TYPE = 71;

	private final String TAG = "HeadLineFragment";
	Activity activity;

	private ListViewAdapter adapters;
	private AdPageAdapter adapter;
	private PullToRefreshListView pullListview;
	private ListView list;
	private int mPosition;
	FrameLayout mSliderImagLayout;
	RelativeLayout mSearchLayout;
	private int mCloumnType;
	public App mApp;
	/**
	 * Index of the slide the auto-play task shows next. The executor thread reads and wraps it,
	 * the main thread advances it after each move and resets it when a page is selected, so both
	 * threads share it.
	 */
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	/**
	 * Set true on resume and false whenever a row or slide opens another screen.
	 */
	private boolean isContinue;
	private AppApiImpl mApi;
	private ImageLoader imgLoader;
	/**
	 * False for column types 3, 8 and 9. That hides the header slider, skips the recommend feed
	 * and keeps the slide show from starting.
	 */
	private boolean mBshowViewPager;

	/**
	 * Items whose titles appear under the header slider, indexed by the selected page in
	 * onPageSelected. The list is saved and restored with the instance state.
	 */
	private ArrayList<SocirtyNewsChannel> commmandNewsAarry;

	private static final int ITEM_SAPCE = 10;

	/**
	 * what codes for messages sent to myHander; only NETWORK_BUSY and SCROLL_PAGER have a branch
	 * there.
	 */
	private final int NETWORK_BUSY = 54;
	private final int SCROLL_PAGER = 50;
	private final int GET_ADWARE_ADRESSS = 82;
	private final int GET_GROUPS_ADRESSS = 85;

	/**
	 * Default ad spacing in upadpterList, kept whenever a page has at most this many items.
	 */
	private final int VIEW_PAGER_SIZE = 5;

	/**
	 * Cleared while the user drags the slider and set again when a page settles; SlideShowTask
	 * posts no move while it is false.
	 */
	private boolean isAutoPlay;

	DisplayMetrics dm;
	/**
	 * Rows of the menu string array split on commas. Row 0 holds the list feed path for each
	 * column and row 1 the recommend feed path, both indexed by column type minus one.
	 */
	private String[][] result;
	private String[] adAdressList;
	/**
	 * Slides shown by AdPageAdapter. getCount, drawPoint and instantiateItem all read this
	 * fragment field, so replacing it changes what the pager shows.
	 */
	private ArrayList<SocirtyNewsChannel> sarry;
	private ScheduledExecutorService scheduledExecutorService;

	private List<View> pageViews;
	private ViewPager adViewPager;
	private ImageView[] imageViews;
	private ImageView imageView;
	private TextView mtxtCommandTitle;
	private LinearLayout mPointGroup;
	private boolean bUpdate;
	private LinearLayout pagerLayout;
	private int mScreenWidth;
	private int mScreenHeight;
	private boolean mbInitViewPager = false;
	/**
	 * Bundle keys for the fragment's own lists; the two adapters write their rows under their own
	 * keys in the same bundle.
	 */
	final private String STATEText_LIST = "ImagesTextArrayr.mlist";
	final private String STATEText_Adware_LIST = "AdwareTextArrayr.mlist";
	final private String STATEText_Group_LIST = "GroupTextArrayr.mlist";
	final private String STATEText_Special_LIST = "SpecialTextArrayr.mlist";
	final private String STATEText_Sticktop_LIST = "SticktopTextArrayr.mlist";

	private RelativeLayout mRelativeLayoutFail;
	private ImageButton mLoadRetryBtn;

	GestureDetector mGestureDetector;
	ImagAdWareCall mImagCallback;
	/**
	 * Same value as Activity.RESULT_OK, compared against in onActivityResult.
	 */
	public static final int RESULT_OK = -1;

	private int m_nInsertAdCount = 0;
	private int m_nInsertGroupCount = 0;
	private int m_nInsertSpecialCount = 0;
	ArrayList<SocirtyNewsChannel> mAdwarelist = null;
	ArrayList<SocirtyNewsChannel> mGroupslist = null;
	ArrayList<SocirtyNewsChannel> mSpeclaTopslist = null;
	ArrayList<SocirtyNewsChannel> mStickTopslist = null;
	int positon = 0;
	/**
	 * Last JSON text handled for each feed. A callback whose JSON text equals the stored one skips
	 * reparsing that feed.
	 */
	String mSpecialTopJosn = "";
	String mGlallryTopJosn = "";
	String mStickTopJosn = "";
	String mAdwarejson = "";
	String mGroupjson = "";
	String mSpecialjson = "";
	String mNewsjson = "";

	/**
	 * Built in a field initializer, so the Handler uses the looper of the thread that constructs
	 * the fragment. Returning false lets the Handler's own handleMessage run as well.
	 */
	public Handler myHander = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == NETWORK_BUSY) {
				// Without an activity no dialog can be built, so the failure layout is shown
				// directly.
				if (getActivity() != null) {
					AlertDialog adig = new AlertDialog.Builder(getActivity())
							.setTitle("提示")
							.setMessage("网络繁忙，是否重新加载数据.....？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Clearing the init flag makes onResume start every
											// load of the column again.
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
											// Cancel swaps the list for the failure layout, whose
											// retry button does the same as the confirm button.
											mRelativeLayoutFail
													.setVisibility(View.VISIBLE);
											pullListview
													.setVisibility(View.GONE);
											list.setVisibility(View.GONE);
										}
									}).create();
					adig.show();
				} else {
					mRelativeLayoutFail.setVisibility(View.VISIBLE);
					pullListview.setVisibility(View.GONE);
					list.setVisibility(View.GONE);
				}
			} else if (msg.what == SCROLL_PAGER) {
				// SlideShowTask has already wrapped the index into 0..length-1; the bounds check
				// still ignores any value outside the current dot array.
				int nIndex = (Integer) msg.obj;
				if (imageViews != null && isVisible()) {
					if (nIndex >= 0 && nIndex < imageViews.length)
						adViewPager.setCurrentItem(nIndex);
					// Advancing after the move makes the next run show the following slide. With 5
					// slides, index 4 becomes 5 here, and the next SlideShowTask run wraps 5 back
					// to 0. A hidden fragment neither moves nor advances.
					atomicInteger.incrementAndGet();
				}
			}
			return false;
		}
	});

	/**
	 * The column type stored here is read back in onCreateView. It decides which feeds, loader
	 * ids, URL columns and ad spacing the fragment uses.
	 */
	public static HeadLineFragment newInstance(int content) {
		Bundle bundle = new Bundle();
		bundle.putInt("columntype", content);
		HeadLineFragment fragment = new HeadLineFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the slide show whenever the fragment stops; onResume starts it again.
		stopPlay();
	}

	private void startPlay() {
		// The previous executor is shut down first, so repeated onResume calls do not leave two
		// periodic slide loops running.
		stopPlay();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First run after 1 second, then 4 seconds after each run ends. Each run only posts a
		// message, so the page change itself happens on the handler's thread.
		scheduledExecutorService.scheduleWithFixedDelay(
				new SlideShowTask(), 1, 4, TimeUnit.SECONDS);

	}

	private void stopPlay() {
		// shutdown cancels further runs of the periodic task. The reference is kept, and calling
		// shutdown again has no further effect.
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A vertical movement of more than 100 pixels with a horizontal speed above 200 shows a
		// toast: down when the finger ended lower, up when it ended higher. Any exception is
		// printed and the method still returns false.
		try {
			float x = e2.getX() - e1.getX();
			float y = e2.getY() - e1.getY();

			float minDistance = Util.dp2px(getActivity(), 35.0F);
			float maxDistance = Util.dp2px(getActivity(), 35.0F);

			if (e2.getY() - e1.getY() > 100 && Math.abs(velocityX) > 200) {
				Log.i("MyGesture", "Fling down");
				Toast.makeText(getActivity(), "Fling down", Toast.LENGTH_SHORT)
						.show();
			} else if (e1.getY() - e2.getY() > 100 && Math.abs(velocityX) > 200) {
				Log.i("MyGesture", "Fling up");
				Toast.makeText(getActivity(), "Fling up", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before any task is created, because task constructors and onPreExecute
		// branch on it.
		USEDB = App.getInstance().IsUseDb();

		mbInitViewPager = false;
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		// 16:9 height for the header slider, recomputed the same way in onCreateView; a width of
		// 1080 gives 607 after integer division.
		mScreenHeight = mScreenWidth * 9 / 16;

		String[] array = getResources().getStringArray(R.array.menuapp_item_array);
		result = getTwoDimensionalArray(array);
		adAdressList = getResources().getStringArray(R.array.app_adware_array);
	}

	/**
	 * Splits each string on commas into one row, so "a,b,c" becomes a, b and c. Every row gets the
	 * field count of the first row: a later row with more fields throws
	 * ArrayIndexOutOfBoundsException, and one with fewer leaves nulls at the end. An empty input
	 * returns null.
	 */
	private String[][] getTwoDimensionalArray(String[] array) {

		String[][] twoDimensionalArray = null; String[] tempArray;

		for (int i = 0; i < array.length; i++) {

			tempArray = array[i].split(",");

			if (twoDimensionalArray == null) {

				twoDimensionalArray = new String[array.length][tempArray.length];

			}

			for (int j = 0; j < tempArray.length; j++) {

				twoDimensionalArray[i][j] = tempArray[j];

			}

		}

		return twoDimensionalArray;

	}



	private int currentItem = 0;
	/**
	 * True for the columns that have an ad feed, set whenever ad_select_index is not -1.
	 */
	boolean m_bShowAdware;
	/**
	 * -1 means the column has no ad feed; 0, 1 and 2 index adAdressList for columns 1, 8 and 9.
	 */
	private int ad_select_index = -1;
	/**
	 * Builds the list with its header (slider, dots, title, search box), wires clicks and
	 * scrolling, and restores saved rows. Each side list is created empty just before the restore
	 * checks, so those isEmpty checks always pass and the bundle's copy replaces the list when
	 * present.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		mPosition = 0;
		isAutoPlay = true;
		Bundle bundle = getArguments();
		if (bundle != null) {
			mCloumnType = bundle.getInt("columntype");
			// Column 3, 8 or 9 hides the slider; column 1, 8 or 9 selects an ad feed.
			mBshowViewPager = true;
			if (mCloumnType == TYPE_MULTPHOTOS || mCloumnType == 8
					|| mCloumnType == 9) {
				mBshowViewPager = false;
			}
			if (mCloumnType == 1)
				ad_select_index = 0;
			if (mCloumnType == 8)
				ad_select_index = 1;
			if (mCloumnType == 9)
				ad_select_index = 2;
			if (ad_select_index != -1)
				m_bShowAdware = true;
		}

		View view = inflater.inflate(R.layout.news, container, false);
		mRelativeLayoutFail = (RelativeLayout) view
				.findViewById(R.id.load_fail_layout);
		mLoadRetryBtn = (ImageButton) view.findViewById(R.id.reload_btn);
		mLoadRetryBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				adapters.SetInitStatus(false);
				onResume();
			}
		});

		mAdwarelist = new ArrayList<SocirtyNewsChannel>();
		mGroupslist = new ArrayList<SocirtyNewsChannel>();
		mSpeclaTopslist = new ArrayList<SocirtyNewsChannel>();
		mStickTopslist = new ArrayList<SocirtyNewsChannel>();
		commmandNewsAarry = new ArrayList<SocirtyNewsChannel>();
		pullListview = (PullToRefreshListView) view
				.findViewById(R.id.news_scroll_layout);
		pullListview.setOnRefreshListener(this);
		pullListview.setMode(Mode.BOTH);

		// getRefreshableView returns the inner ListView, which holds the header view and the
		// adapter.
		list = pullListview.getRefreshableView();

		View listHeaderView = LayoutInflater.from(getActivity()).inflate(
				R.layout.news_list_header, null);
		// The header takes list position 0, so positions reported by the ListView are one ahead of
		// adapter positions.
		list.addHeaderView(listHeaderView);
		mSliderImagLayout = (FrameLayout) list
				.findViewById(R.id.impnews_page_big_pic);
		if (mBshowViewPager == false)
			mSliderImagLayout.setVisibility(View.GONE);

		pagerLayout = (LinearLayout) list.findViewById(R.id.impnews_page_group);
		// The slider area is given a 16:9 height from the screen width.
		int height = mScreenWidth * 9 / 16;
		if (pagerLayout != null) {
			ViewGroup.LayoutParams lp = pagerLayout.getLayoutParams();
			lp.height = height;
			pagerLayout.setLayoutParams(lp);

		}

		mSearchLayout = (RelativeLayout) list.findViewById(R.id.sercha_layout);
		TextView serachBtn = (TextView) list.findViewById(R.id.edit_search);
		serachBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), NewsSearchview.class);
				startActivity(intent);

			}
		});
		// One callback object receives every extra feed and tells them apart by loader id.
		mImagCallback = new ImagAdWareCall(getActivity());

		mPointGroup = (LinearLayout) list
				.findViewById(R.id.impnews_page_location);

		mtxtCommandTitle = (TextView) list.findViewById(R.id.commandTitle);


		mApi = (AppApiImpl) App.getInstance().getApi();

		adapters = new ListViewAdapter(getActivity());

		// The pager adapter must exist before it restores slides from the bundle, and
		// initViewPager creates it.
		if (mBshowViewPager) {
			initViewPager(height);
			if (savedInstanceState != null)
				adapter.init(savedInstanceState);

		}

		// Restored rows mark the list adapter as initialised, so onResume does not start a fresh
		// load after the view is recreated.
		if (savedInstanceState != null) {
			adapters.init(savedInstanceState);
			if (commmandNewsAarry.isEmpty()) {
				ArrayList<SocirtyNewsChannel> temp = savedInstanceState
						.getParcelableArrayList(STATEText_LIST);
				if (temp != null)
					commmandNewsAarry = temp;
			}
			if (mAdwarelist.isEmpty()) {
				ArrayList<SocirtyNewsChannel> temp = savedInstanceState
						.getParcelableArrayList(STATEText_Adware_LIST);
				if (temp != null)
					mAdwarelist = temp;
			}

			if (mGroupslist.isEmpty()) {
				ArrayList<SocirtyNewsChannel> temp = savedInstanceState
						.getParcelableArrayList(STATEText_Group_LIST);
				if (temp != null)
					mGroupslist = temp;
			}

			if (mSpeclaTopslist.isEmpty()) {
				ArrayList<SocirtyNewsChannel> temp = savedInstanceState
						.getParcelableArrayList(STATEText_Special_LIST);
				if (temp != null)
					mSpeclaTopslist = temp;
			}

			if (mStickTopslist.isEmpty()) {
				ArrayList<SocirtyNewsChannel> temp = savedInstanceState
						.getParcelableArrayList(STATEText_Sticktop_LIST);
				if (temp != null)
					mStickTopslist = temp;
			}

		}

		// The header is added before setAdapter, which older ListView versions require.
		list.setAdapter(adapters);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> adapterView,
					final View view, int i, long l) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Rows carry a ViewHolder tag. A view without one, such as the header, is ignored,
				// and the holder's pos is used because the position argument counts the header.
				ViewHolder vmHolder = (ViewHolder) view.getTag();
				if (vmHolder == null)
					return;
				bundle.putInt("pos", vmHolder.pos);
				bundle.putInt("index", (int) vmHolder.item.id);
				bundle.putInt("cloumnType", mCloumnType);
				bundle.putInt("commenNumber", vmHolder.item.commengNumber);
				final int typeId = vmHolder.item.typeId;
				// The request code is the row's typeId, so onActivityResult can tell which kind of
				// screen returned.
				bundle.putInt("typId", typeId);
				if (typeId == TYPE_ADWARE)
					bundle.putString("url", vmHolder.item.newsContent);
				// News and pinned rows open NewsDetailVideoActivity, ads open TrafficActivity with
				// the link from newsContent and the title, galleries pass their thumbnail string,
				// and special topics pass thumb, title and tag. Any other type opens
				// LivelihoodNewsVideo.
				if (typeId == TYPE_NEWS || typeId == TYPE_STICKTOP) {
					intent.setClass(view.getContext(),
							NewsDetailVideoActivity.class);
				} else if (typeId == TYPE_ADWARE) {
					intent.setClass(view.getContext(), TrafficActivity.class);
					intent.putExtra("url", vmHolder.item.newsContent);
					intent.putExtra("name", vmHolder.item.newsTitle);

				} else if (typeId == TYPE_MULTPHOTOS) {
					bundle.putString("title", vmHolder.item.newsTitle);
					bundle.putString("thumbs", vmHolder.item.athumbils);
					intent.setClass(view.getContext(),
							ImageGroupsActivity.class);
				} else if (typeId == TYPE_SPECIALTOP) {

					bundle.putString("thumb", vmHolder.item.newsThumb);
					bundle.putString("title", vmHolder.item.newsTitle);
					bundle.putString("specialtype", vmHolder.item.specialType);
					intent.setClass(view.getContext(),
							NewsDetailSpecialTopActivity.class);
				} else {
					intent.setClass(view.getContext(),
							LivelihoodNewsVideo.class);
				}
				// Greys the title at once, the same colour getView uses for rows App reports as
				// read.
				if (vmHolder.titleTextView != null)
					vmHolder.titleTextView.setTextColor(Color
							.parseColor("#ff8b8b8b"));
				isContinue = false;
				intent.putExtras(bundle); 
				// When nested, the outermost parent fragment starts the activity, so the result
				// goes to that parent's onActivityResult and not to this fragment.
				if (getRootFragment() != null) {
					getRootFragment().startActivityForResult(intent, typeId);
				} else
					startActivityForResult(intent, typeId);
			}
		});
		pullListview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Touch scrolling sets isScrollbean for onScroll, and a fling clears it. Reaching
				// idle with the last row visible loads the next page.
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isScrollbean = true;
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					isScrollbean = false;
					int lastItemPosition = ((ListView) pullListview
							.getRefreshableView()).getLastVisiblePosition();
					// The ListView's count includes the header row, so this compares list
					// positions, not adapter positions.
					if (lastItemPosition == ((ListView) pullListview
							.getRefreshableView()).getCount() - 1) {
						// The counter is not cleared when a new bottom position loads. A first
						// arrival at position 20 sets it to 1 and loads; four more idles at 20
						// raise it to 5, load again and reset it.
						scrollCount++;
						if (lastVisibleItemposition != lastItemPosition) {
							RefreshUp();
							lastVisibleItemposition = lastItemPosition;
						} else if (scrollCount > 4) {
							RefreshUp();
							scrollCount = 0;
						}
					}
					if (((ListView) pullListview.getRefreshableView())
							.getFirstVisiblePosition() == 0) {

					}
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					isScrollbean = false;
					break;
				}
			}

			@Override
			public void onScroll(final AbsListView view, final int i,
					final int i1, final int i2) {
				// Hides the search bar when the first visible row is 1 with exactly 5 visible rows
				// (7 without the slider). It shows the bar again at the top with exactly 6 (or 9)
				// visible rows, but only while scrollflag is set; only a pull-down refresh sets
				// that flag.
				if (mBshowViewPager == true) {
					if (i == 1 && i1 == 5) {
						scrollflag = false;
						mSearchLayout.setVisibility(View.GONE);
					}

					if (i == 0 && i1 == 6) {
						if (scrollflag)
							mSearchLayout.setVisibility(View.VISIBLE);
					}
				} else {
					if (i == 1 && i1 == 7) {
						scrollflag = false;
						mSearchLayout.setVisibility(View.GONE);
					}

					if (i == 0 && i1 == 9) {
						if (scrollflag)
							mSearchLayout.setVisibility(View.VISIBLE);
					}
				}

				// While a finger drags and the list bottom reaches the screen height, the first
				// visible position is stored in lastVisibleItemposition; the two comparisons
				// together mean "differs from the stored value".
				if (isScrollbean) {
					int height = UtilHelp
							.getScreenViewBottomHeight(((ListView) pullListview
									.getRefreshableView()));
					if (height >= UtilHelp.getScreenHeight(getActivity())) {
						if ((i > lastVisibleItemposition)
								|| (i < lastVisibleItemposition)) {
							lastVisibleItemposition = i;
						}
					}
				}

			}
		});

		return view;
	}


	/**
	 * Walks getParentFragment up to the outermost fragment and returns null when this fragment has
	 * no parent.
	 */
	private Fragment getRootFragment() {
		Fragment fragment = getParentFragment();
		if (fragment != null) {
			while (fragment.getParentFragment() != null) {
				fragment = fragment.getParentFragment();
			}
		}

		return fragment;
	}

	/**
	 * Handles only RESULT_OK with request code TYPE_NEWS. The new comment count comes from the cid
	 * extra, or 0 when absent, and the row index comes from pos in the returned extras. super runs
	 * only for RESULT_OK results.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TYPE_NEWS:
				bundle = data.getExtras();
				if (bundle != null) {
					int num = data.getIntExtra("cid", 0);
					int nPos = bundle.getInt("pos");
					adapters.updateCommendNumer(nPos, num);
				}
				break;


			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Stops the slide show and writes the list rows, the slides and every side list so that
	 * onCreateView can restore them. Each adapter writes its rows only after it has been
	 * initialised.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mBshowViewPager == true)
			stopPlay();
		if (adapters != null)
			adapters.saveInstanceState(outState);

		if (adapter != null)
			adapter.saveInstanceState(outState);
		if (commmandNewsAarry != null)
			outState.putParcelableArrayList(STATEText_LIST, commmandNewsAarry);

		if (mAdwarelist != null)
			outState.putParcelableArrayList(STATEText_Adware_LIST, mAdwarelist);

		if (mGroupslist != null)
			outState.putParcelableArrayList(STATEText_Group_LIST, mGroupslist);

		if (mSpeclaTopslist != null)
			outState.putParcelableArrayList(STATEText_Special_LIST,
					mSpeclaTopslist);

		if (mStickTopslist != null)
			outState.putParcelableArrayList(STATEText_Sticktop_LIST,
					mStickTopslist);
	}

	/**
	 * Starts all feeds only while the list adapter is uninitialised, which covers first display
	 * and a retry. Gallery, special topic and pinned feeds exist only for column 1. The slider's
	 * recommend feed is checked separately against the pager adapter.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isContinue = true;

		if (adapters != null && !adapters.isInited()) {

			// Requests page 0 with the progress dialog; in database mode the task constructor
			// turns the dialog off.
			new SyncSocirtyNesTask(0, true, false, true).execute();
			if (m_bShowAdware) 
				new ImageViewAsyncTask(ad_select_index, myHander).execute(); 
			if (mCloumnType == 1) {
				new Loadhtml(CLOUMN_GROUP_TYPE).execute();
				new Loadhtml(CLOUMN_GROUP_TOP_TYPE).execute();
				new SpecialTopAsyncTask(CLOUMN_SPECIAL_TYPE).execute();
				new SpecialTopAsyncTask(CLOUMN_SPECIAL_TOP_TYPE).execute();
				new StickTopAsyncTask(myHander).execute();
			}
		}

		// The pager adapter becomes initialised only from restored state or a non-empty reload, so
		// the recommend feed is requested again on each resume until slides arrive.
		if (adapter != null && mBshowViewPager == true && !adapter.isInited()) 
			new SyncRecommendNesTask().execute(); 
		if (mBshowViewPager == true)
			startPlay();
	}

	/**
	 * Resets paging to page 0 and clears the stored page tag, then reloads every feed of the
	 * column without the progress dialog. The search bar is shown again and scrollflag lets
	 * onScroll bring it back later.
	 */
	@Override
	public void onPullDownToRefresh(
			final PullToRefreshBase<ListView> refreshView) {
		Log.d("ScocityNewsApi", "onPullDownToRefresh");
		prePageIndex = -1;
		offset = 0;
		mSearchLayout.setTag(R.id.tag_head_offset, null);

		new SyncSocirtyNesTask(0, true, false, false).execute();
		if (m_bShowAdware) {
			new ImageViewAsyncTask(ad_select_index, myHander).execute();
		}
		if (mCloumnType == 1) {
			new Loadhtml(CLOUMN_GROUP_TYPE).execute();
			new Loadhtml(CLOUMN_GROUP_TOP_TYPE).execute();
			new SpecialTopAsyncTask(CLOUMN_SPECIAL_TYPE).execute();
			new SpecialTopAsyncTask(CLOUMN_SPECIAL_TOP_TYPE).execute();
			new StickTopAsyncTask(myHander).execute();
		}
		if (mSearchLayout.getVisibility() == View.GONE
				|| mSearchLayout.getVisibility() == View.INVISIBLE) {
			scrollflag = true;
			mSearchLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the search bar before loading the next page, clearing scrollflag so onScroll will not
	 * show the bar again.
	 */
	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
		Log.d("onPullUpToRefresh", "onPullUpToRefresh");
		if (mSearchLayout.getVisibility() == View.VISIBLE) {
			scrollflag = false;
			mSearchLayout.setVisibility(View.GONE);
		}
		RefreshUp();
	}

	/**
	 * Page number of the last requested list page: RefreshUp increments it, a pull-down resets it
	 * to 0, and a failed load takes it back by one.
	 */
	int offset = 0;
	/**
	 * offset at the time the last list task was built in database mode; the list callback restores
	 * offset to it.
	 */
	int preOffset = -1;

	private boolean scrollflag = false;
	private boolean isScrollbean = false;
	private int lastVisibleItemposition = -1;
	int prePageIndex = -1;
	int scrollCount = 0;
	long ad_id = 0;
	String ad_url = "";

	/**
	 * Requests the page after offset, to be appended. The tag on mSearchLayout keeps the last
	 * requested page between calls. If offset has just become 1 while the tag holds another page,
	 * say 3, offset jumps to 3 and page 3 is requested. After a pull-down the tag is empty, so the
	 * next call asks for page 1.
	 */
	public void RefreshUp() {
		if (mSearchLayout.getVisibility() == View.VISIBLE) {
			scrollflag = false;
			mSearchLayout.setVisibility(View.GONE);
		}
		++offset;
		if (offset == 1) {
			if (mSearchLayout.getTag(R.id.tag_head_offset) != null) {
				int id = (Integer) mSearchLayout.getTag(R.id.tag_head_offset);
				if (id != offset)
					offset = id;
			}
		}
		mSearchLayout.setTag(R.id.tag_head_offset, offset);
		new SyncSocirtyNesTask(offset, true, true, false).execute();
	}

	/**
	 * Puts the pinned items at the head of the list and reports whether any were added.
	 */
	public boolean insertSticTop() {
		boolean bupdate = false;
		if (adapters != null) {
			// Looks at the head row up to three times and removes it each time its type is 3, 4 or
			// 5. That takes off pinned rows from an earlier call before the current ones are added
			// again.
			for (int i = 0; i < adapters.getCount(); i++) {
				SocirtyNewsChannel ch = (SocirtyNewsChannel) adapters
						.getItem(0);
				if (ch.typeId == 3 || ch.typeId == 4 || ch.typeId == 5) {
					adapters.remove(0);
				}
				if (i >= 2)
					break;
			}
		}
		if (mStickTopslist != null && mStickTopslist.size() > 0) {
			// Sorts by ascending weight: pinned news has 0, special topics 1, galleries 2.
			Collections.sort(mStickTopslist, new Comparator() {
				public int compare(Object o1, Object o2) {
					Integer WeightFirst = new Integer(
							((SocirtyNewsChannel) o1).weight);
					Integer WeightSecond = new Integer(
							((SocirtyNewsChannel) o2).weight);
					return WeightFirst.compareTo(WeightSecond);
				}
			});
		}
		// Each item is inserted at index 0, so the last one ends on top. Weights 0, 1 and 2 leave
		// the gallery first, then the topic, then the pinned news.
		if (!(mStickTopslist == null || mStickTopslist.isEmpty())) {
			int index = 0;
			for (int i = 0; i < mStickTopslist.size(); i++) {
				SocirtyNewsChannel ch = mStickTopslist.get(i);
				adapters.addItemByIndex(ch, index);
				bupdate = true;
			}
		}
		return bupdate;
	}

	/**
	 * Places one special topic after every fifth news or video row, using topics in order. Returns
	 * true when a row was added or changed, so the caller knows to notify the list.
	 */
	boolean insertSpecial() {
		boolean bupdate = false;
		int nIndex = 1;
		int Space = 5;
		int count = 0;
		// Needs more than five rows and at least one topic.
		if (adapters.getCount() > Space && mSpeclaTopslist.size() > 0) {
			// getCount is read again on each pass, so rows inserted during the loop are visited
			// and, being type 4, skipped without being counted.
			for (int i = 0; i < adapters.getCount() - 1; i++) {

				SocirtyNewsChannel item = (SocirtyNewsChannel) adapters
						.getItem(i);
				if (item.typeId > 1)
					continue;
				count++;

				// With 12 news rows and two topics, the 5th news row (index 4) gets topic 1 at
				// index 5. After that shift, the 10th news row sits at index 10 and gets topic 2
				// at index 11.
				if (count % Space == 0) {
					SocirtyNewsChannel next = (SocirtyNewsChannel) adapters
							.getItem(i + 1);

					if (next.typeId <= TYPE_VIDEO) {
						bupdate = true;
						SocirtyNewsChannel ch = new SocirtyNewsChannel();
						ch.typeId = TYPE_SPECIALTOP;
						ch.id = mSpeclaTopslist.get(nIndex - 1).id;
						ch.newsThumb = mSpeclaTopslist.get(nIndex - 1).newsThumb;
						ch.newsTitle = mSpeclaTopslist.get(nIndex - 1).newsTitle;
						ch.specialType = mSpeclaTopslist.get(nIndex - 1).specialType;
						adapters.addItemByIndex(ch, i + 1);
					} else if (next.id != -1 && next.typeId == TYPE_SPECIALTOP) {
						if (item.id == mSpeclaTopslist.get(nIndex - 1).id)
							;
						else {
							bupdate = true;
							next.id = mSpeclaTopslist.get(nIndex - 1).id;
							next.newsThumb = mSpeclaTopslist.get(nIndex - 1).newsThumb;
							next.newsTitle = mSpeclaTopslist.get(nIndex - 1).newsTitle;
							next.specialType = mSpeclaTopslist.get(nIndex - 1).specialType;
						}
					}
					// Each topic is used once; the loop stops when they run out.
					nIndex++;
				}
				if (nIndex > mSpeclaTopslist.size()) {
					break;
				}
			}
		}
		return bupdate;
	}

	/**
	 * Same scheme as insertSpecial for photo galleries: one gallery after every seventh news or
	 * video row, once the list has more than five rows. It returns as soon as the galleries are
	 * used up.
	 */
	boolean insertGroupPhoto() {
		boolean bupdate = false;
		int Space = 7;
		int nIndex = 1;
		int count = 0;
		if (adapters.getCount() > 5 && mGroupslist.size() > 0) {
			for (int i = 0; i < adapters.getCount() - 1; i++) {
				SocirtyNewsChannel item = (SocirtyNewsChannel) adapters
						.getItem(i);
				if (item.typeId > 1)
					continue;
				count++;
				if (count % Space == 0) {
					SocirtyNewsChannel next = (SocirtyNewsChannel) adapters
							.getItem(i + 1);
					if (next.typeId <= TYPE_VIDEO) {
						bupdate = true;
						SocirtyNewsChannel ch = new SocirtyNewsChannel();
						ch.typeId = TYPE_MULTPHOTOS;
						ch.id = mGroupslist.get(nIndex - 1).id;
						ch.athumbils = mGroupslist.get(nIndex - 1).athumbils;
						ch.newsTitle = mGroupslist.get(nIndex - 1).newsTitle;
						adapters.addItemByIndex(ch, i + 1);
					} else if (next.id != -1
							&& next.typeId == TYPE_MULTPHOTOS) {
						if (item.id == mGroupslist.get(nIndex - 1).id)
							;
						else {
							bupdate = true;
							next.id = mGroupslist.get(nIndex - 1).id;
							next.athumbils = mGroupslist.get(nIndex - 1).athumbils;
							next.newsTitle = mGroupslist.get(nIndex - 1).newsTitle;
						}
					}
					nIndex++;
				}
				if (nIndex > mGroupslist.size()) {
					return bupdate;
				}
			}
		}
		return bupdate;
	}

	/**
	 * Places an ad after every nSpan news or video rows. Unlike topics and galleries, ads repeat
	 * in a cycle.
	 */
	boolean insertAdwarePic(int nSpan) {
		boolean bupdate = false;
		int Space = nSpan;
		int nIndex = 1;
		int count = 0;
		// The list must be longer than the spacing, and there must be at least one ad.
		if (adapters.getCount() > Space && !mAdwarelist.isEmpty()) {
			for (int i = 0; i < adapters.getCount() - 1; i++) {
				SocirtyNewsChannel item = (SocirtyNewsChannel) adapters
						.getItem(i);
				if (item.typeId > 1)
					continue;
				count++;
				if (count % Space == 0) {
					SocirtyNewsChannel next = (SocirtyNewsChannel) adapters
							.getItem(i + 1);
					if (next.typeId <= TYPE_VIDEO) {
						bupdate = true;
						SocirtyNewsChannel ch = new SocirtyNewsChannel();
						// Type 2 is TYPE_ADWARE, the value getItemViewType maps to the ad layout.
						ch.typeId = 2;
						ch.id = mAdwarelist.get(nIndex - 1).id;
						ch.newsThumb = mAdwarelist.get(nIndex - 1).newsThumb;
						ch.newsTitle = mAdwarelist.get(nIndex - 1).newsTitle;
						ch.newsContent = mAdwarelist.get(nIndex - 1).newsContent;
						adapters.addItemByIndex(ch, i + 1);
					} else if (next.id != -1 && next.typeId == TYPE_ADWARE) {
						if (item.id == mAdwarelist.get(nIndex - 1).id)
							;
						else {
							next.typeId = 2;
							bupdate = true;
							next.id = mAdwarelist.get(nIndex - 1).id;
							next.newsThumb = mAdwarelist.get(nIndex - 1).newsThumb;
							next.newsTitle = mAdwarelist.get(nIndex - 1).newsTitle;
							next.newsContent = mAdwarelist.get(nIndex - 1).newsContent;
						}
					}
					nIndex++;
				}
				// With two ads and spacing 4, ads follow the 4th and 8th rows. nIndex then reaches
				// 3 and wraps to 1, so the 12th row gets the first ad again.
				if (nIndex > mAdwarelist.size()) {
					nIndex = 1;
				}
			}
		}
		return bupdate;
	}

	/**
	 * Applies one parsed page to the list, then inserts ads. Spacing stays 5 for pages of at most
	 * five items; longer pages use 4 in column 1 and 5 in columns 8 and 9. A 20-item page in
	 * column 1 gets an ad after every fourth news or video row.
	 */
	public void upadpterList(ArrayList<SocirtyNewsChannel> chs, boolean isAapp) {
		if (chs != null && !chs.isEmpty()) {
			int i = VIEW_PAGER_SIZE;
			if (chs.size() > VIEW_PAGER_SIZE) {
				if (mCloumnType == 1)
					i = 4;
				if (mCloumnType == 9 || mCloumnType == 8)
					i = 5;
			}
			// update returns true when the data matched what is shown, so ads are inserted only
			// after new rows were applied. By then update has already spliced in galleries, topics
			// and pinned rows.
			boolean bflag = adapters.update(chs, isAapp);
			if (!bflag) {
				bflag = insertAdwarePic(i);
				if (bflag)
					adapters.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Writes the JSON under its url key, updating the existing row and inserting one when no row
	 * was updated. It runs from doInBackground. Any exception, including one from a null
	 * getActivity() after detaching, is printed and dropped.
	 */
	public void saveDb(String url, String content) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("list", content);
		try {
			final int n = getActivity().getContentResolver().update(Node.NodeList.CONTENT_URI, values, "url=?", new String[] { url });
			if (n < 1) {
				getActivity().getContentResolver().insert(Node.NodeList.CONTENT_URI, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the "result" array into list rows: node_type "news" gives TYPE_NEWS and any other type
	 * TYPE_VIDEO. The whole loop is inside one try, so the first failing item ends parsing and
	 * keeps the rows added so far.
	 */
	void assembleNodes(final JSONObject jsonObject,
			final ArrayList<SocirtyNewsChannel> socityNewsAarry) {
		try {
			JSONArray result = jsonObject.getJSONArray("result");
			if (result != null) {
				for (int i = 0; i < result.length(); i++) {
					JSONObject item = (JSONObject) result.get(i);
					SocirtyNewsChannel snews = new SocirtyNewsChannel();
					snews.id = item.getLong("nid");
					if (((String) item.getString("node_type"))
							.equals("news")) {
						snews.typeId = TYPE_NEWS;
					} else {
						snews.typeId = TYPE_VIDEO;
					}
					snews.newsTitle = item.getString("node_title");
					// The video thumbnail is preferred, and the news thumbnail is used when it is
					// empty.
					String img = item.optString("field_news_video_thumb_app");
					if (img == null || img.isEmpty())
						img = item.optString("field_news_thumb");
					if (img == null)
						img = "";
					snews.newsThumb = UtilHelp.getImagePath(img);
					if (item.has("node_created")) {
						// node_created is in seconds and Date takes milliseconds, hence the factor
						// 1000; the date is formatted in the device's default time zone.
						long ctime = item.getLong("node_created");
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						String time = sdf.format(new Date(ctime * 1000));
						snews.newsTime = time;
					}
					snews.commengNumber = item
							.optInt("node_comment_statistics_comment_count");
					// For every column but 3, the count is read again with getInt, which throws
					// when the field is missing and so ends parsing. Column 3 keeps optInt's 0.
					if (mCloumnType != TYPE_MULTPHOTOS)
						snews.commengNumber = item
								.getInt("node_comment_statistics_comment_count");
					snews.browseNumber = item.optInt("totalcount");
					socityNewsAarry.add(snews);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Advances and wraps the slide index the way SlideShowTask does, then blocks the calling
	 * thread for 3 seconds.
	 */
	private void atomicOption() {
		atomicInteger.incrementAndGet();

		if (atomicInteger.get() > imageViews.length - 1) {
			atomicInteger.getAndAdd(-imageViews.length);
		}
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {

		}
	}

	/**
	 * Creates the header ViewPager in code, sized mScreenWidth by destheight, inside pagerLayout.
	 * Building AdPageAdapter also resets sarry to an empty list.
	 */
	private void initViewPager(int destheight) {
		adViewPager = new ViewPager(getActivity());
		adViewPager.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth,
				destheight));
		pagerLayout.addView(adViewPager);
		adapter = new AdPageAdapter(getActivity());
		adViewPager.setAdapter(adapter);
		adViewPager.setCurrentItem(0);
		adViewPager.setOnPageChangeListener(new AdPageChangeListener());
	}

	/**
	 * -1 is MATCH_PARENT for both sides, and FIT_XY stretches the image to fill the view.
	 */
	private ImageView addImageView(String tag) {
		ImageView view = new ImageView(getActivity());
		view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setTag(tag);
		return view;
	}

	@Override
	public void setEnterTransition(Object transition) {

		super.setEnterTransition(transition);
	}

	/**
	 * Scales a bitmap to exactly w by h with a matrix: a 200 by 100 bitmap asked for 400 by 100
	 * gets scale factors 2.0 and 1.0, with filtering on.
	 */
	public static Drawable resizeImage(Bitmap bitmap, int w, int h) {

		Bitmap BitmapOrg = bitmap;

		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);

		return new BitmapDrawable(resizedBitmap);

	}

	/**
	 * Rebuilds one dot per slide with the first dot on, then narrows the title so the dots fit
	 * beside it. Without a dot container or slides it keeps the old dots.
	 */
	private void drawPoint() {
		if (mPointGroup == null)
			return;
		if (sarry.isEmpty()) {
			return;
		}
		if (mPointGroup != null)
			mPointGroup.removeAllViews();

		imageViews = new ImageView[sarry.size()];
		for (int i = 0; i < sarry.size(); i++) {
			imageView = new ImageView(getActivity());
			imageView.setPadding(3, 3, 3, 3);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(17, 17);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					params.width, params.height);
			lp.setMargins(0, 0, 10, 0);
			imageView.setLayoutParams(lp);

			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.location_on);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.location_off);
			}

			mPointGroup.addView(imageViews[i]);
		}
		mPointGroup.setId(imageViews.length);

		// Each dot reserves 22.0F converted by Util.dp2px. If that gives 44 pixels, five dots take
		// 220 and a 1080-pixel screen leaves the title 860.
		int rightTb = sarry.size() * Util.dp2px(getActivity(), 22.0F);

		int txttWidth = dm.widthPixels - rightTb;
		ViewGroup.LayoutParams lp = mtxtCommandTitle.getLayoutParams();
		lp.width = txttWidth;
		mtxtCommandTitle.setLayoutParams(lp);

	}
	/**
	 * Builds slider items from the recommend feed. The slideshow thumbnail is kept raw, and
	 * instantiateItem passes it through UtilHelp.getImagePath. A missing field ends parsing with
	 * the items read so far.
	 */
	void assembleRecommend(JSONObject jsonObject,
			ArrayList<SocirtyNewsEntity.SocirtyNewsChannel> socityNewsAarry) {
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
					snews.newsThumb = item.getString("field_new_app_slideshow");
					socityNewsAarry.add(snews);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds ad rows: the image field is required, and the link is stored in newsContent only when
	 * present, which is what the click handler passes on as the URL.
	 */
	public void assembleAdware(JSONObject jsonObject,
			ArrayList<SocirtyNewsChannel> socityNewsAarry) {
		try {
			JSONArray result = jsonObject.getJSONArray("result");
			if (result != null) {
				for (int i = 0; i < result.length(); i++) {

					JSONObject item = (JSONObject) result.get(i);
					SocirtyNewsChannel chanl = new SocirtyNewsChannel();
					chanl.id = item.getLong("nid");
					chanl.newsTitle = item.getString("node_title");
					chanl.typeId = 2;
					if (item.has("field_ad_link"))
						chanl.newsContent = item.optString("field_ad_link");
					chanl.newsThumb = UtilHelp.getImagePath(item
							.getString("field_ad_app"));
					socityNewsAarry.add(chanl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds gallery rows for this fragment's column only. Each gallery entry is an XML fragment
	 * that is parsed for an image path.
	 */
	public void assembleGroupsImages(JSONObject jsonObject,
			ArrayList<SocirtyNewsChannel> socityNewsAarry) {

		try {
			JSONArray result = jsonObject.getJSONArray("result");
			if (result != null) {
				// One namespace-aware pull parser is cached in App and reused, with new input set
				// for every entry.
				XmlPullParser parser = App.getInstance().getXmlPuuler();
				if (parser == null) {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					parser = factory.newPullParser();
					App.getInstance().setXmlPuuler(parser);
				}
				for (int i = 0; i < result.length(); i++) {
					int mode = 0;
					JSONObject item = (JSONObject) result.get(i);
					SocirtyNewsChannel chanl = new SocirtyNewsChannel();
					chanl.id = item.getLong("nid");
					chanl.typeId = TYPE_MULTPHOTOS;

					String type = item.getString("field_app_gallery_cate");
					// The three category names map to column types 1, 9 and 8; any other name
					// gives 0.
					if ("要闻".equals(type)) {
						mode = 1;
					} else if ("民生新闻".equals(type)) {
						mode = 9;
					} else if ("时政新闻".equals(type)) {
						mode = 8;
					}

					// Weight 2 makes a pinned gallery sort last in insertSticTop and so end first
					// in the list.
					chanl.weight = 2;

					if (mode == mCloumnType) {
						chanl.newsTitle = item.getString("node_title");
						chanl.newsContent = item.getString("node_type")
								.toString().trim();

						JSONArray galist = item.getJSONArray("field_app_gallery");
						if (galist != null) {
							for (int j = 0; j < galist.length(); j++) {
								String divString = galist.getString(j)
										.toString().trim();
								divString.replace("\n", "");
								// Each entry becomes its own document by prefixing an XML
								// declaration. Non-empty paths are appended with a trailing '&',
								// so paths a and b add "a&b&", which getView splits into 2
								// entries.
								StringReader rader = new StringReader(
										"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
												+ divString);
								parser.setInput(rader);
								String pathUrl = UtilHelp
										.parseXMLAndStoreIt(parser);
								if ("".equals(pathUrl.toString().trim()))
									;
								else {
									chanl.athumbils = chanl.athumbils + pathUrl;
									chanl.athumbils = chanl.athumbils + "&";
								}
							}
						}
						socityNewsAarry.add(chanl);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds special topic rows for this fragment's column, with weight 1, the optional tag in
	 * specialType, the node type in newsContent and the date when present.
	 */
	public void assembleSpecialNode(JSONObject jsonObject,
			ArrayList<SocirtyNewsChannel> socityNewsAarry) {

		try {
			JSONArray result = jsonObject.getJSONArray("result");
			if (result != null && result.length() > 0) {
				for (int i = 0; i < result.length(); i++) {

					JSONObject item = (JSONObject) result.get(i);
					SocirtyNewsChannel chanl = new SocirtyNewsChannel();
					chanl.id = item.getLong("nid");
					chanl.typeId = TYPE_SPECIALTOP;
					int mode = 0;
					String type = item.getString("field_zhuanti_cate");
					if ("要闻".equals(type)) {
						mode = 1;
					} else if ("民生新闻".equals(type)) {
						mode = 9;
					} else if ("时政新闻".equals(type)) {
						mode = 8;
					}
					if (item.has("field_special_tag"))
						chanl.specialType = item.optString("field_special_tag");
					chanl.weight = 1;

					if (mode == mCloumnType) {
						chanl.newsTitle = item.getString("node_title");
						String img = item.optString("field_zhuanti_thumb");
						if (img == null)
							img = "";
						chanl.newsThumb = UtilHelp.getImagePath(img);
						chanl.newsContent = item.getString("node_type")
								.toString().trim();
						if (item.has("node_created")) {
							long ctime = item.getLong("node_created");
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							String time = sdf.format(new Date(ctime * 1000));
							chanl.newsTime = time;
						}
						socityNewsAarry.add(chanl);
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds pinned news rows with weight 0 and no column filter. newsContent keeps the node type,
	 * which ImagAdWareCall matches to replace the previous pinned news entry.
	 */
	public void assembleStickTopNode(
			JSONObject jsonObject,
			ArrayList<com.norrenia.wscms.business.SocirtyNewsEntity.SocirtyNewsChannel> socityNewsAarry) {
		try {
			JSONArray result = jsonObject.getJSONArray("result");
			if (result != null) {
				for (int i = 0; i < result.length(); i++) {
					JSONObject item = (JSONObject) result.get(i);
					SocirtyNewsChannel chanl = new SocirtyNewsChannel();
					chanl.id = item.getLong("nid");
					chanl.typeId = TYPE_STICKTOP;
					item.getString("node_type");
					chanl.weight = 0;
					chanl.newsTitle = item.getString("node_title");
					String img = item.optString("field_news_video_thumb_app");
					if (img == null)
						img = "";
					chanl.newsThumb = UtilHelp.getImagePath(img);
					chanl.newsContent = item.getString("node_type").toString()
							.trim();
					if (item.has("node_created")) {
						long ctime = item.getLong("node_created");
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						String time = sdf.format(new Date(ctime * 1000));
						chanl.newsTime = time;
					}
					socityNewsAarry.add(chanl);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Receives every extra feed from the loaders and routes it by loader id. Unchanged JSON skips
	 * reparsing; changed JSON replaces the feed's list and splices it into the list adapter.
	 */
	public class ImagAdWareCall implements dbCallback {

		public ImagAdWareCall(final Context context) {
		}

		@Override
		public void onFinished(final JSONObject json, boolean bAppend, int nid) {

			ArrayList<SocirtyNewsChannel> socityNewsAarry = new ArrayList<SocirtyNewsChannel>();
			if (nid == CLOUMN_ADWARE_TYPE) {
				boolean flag = false;
				if (json != null
						&& !mAdwarejson.equals(json.toString().trim())) {
					flag = true;
				}
				if (!flag)
					return;

				// The text is stored before parsing, so the same JSON is not parsed twice even if
				// parsing fails midway.
				mAdwarejson = json.toString().trim();
				assembleAdware(json, socityNewsAarry);
				if (mAdwarelist != null && !mAdwarelist.isEmpty())
					mAdwarelist.clear();
				mAdwarelist = socityNewsAarry;
				int nSpan = 0;
				// Spacing 4 for column 1 and 5 for columns 8 and 9, matching upadpterList for
				// longer pages.
				if (mCloumnType == 1)
					nSpan = 4;
				if (mCloumnType == 9 || mCloumnType == 8)
					nSpan = 5;
				boolean bflag = insertAdwarePic(nSpan);
				if (bflag)
					adapters.notifyDataSetChanged();

			}

			if (nid == CLOUMN_GROUP_TYPE) {
				boolean flag = false;
				if (json != null
						&& !mGroupjson.equals(json.toString().trim())) {
					flag = true;
				}
				if (flag == true) {
					mGroupjson = json.toString().trim();
					assembleGroupsImages(json, socityNewsAarry);
					if (mGroupslist != null && !mGroupslist.isEmpty())
						mGroupslist.clear();
					mGroupslist = socityNewsAarry;
				}
				// Runs even when the JSON was unchanged, so the current galleries are laid into
				// the list again after each load.
				boolean bupdate = insertGroupPhoto();
				if (bupdate)
					adapters.notifyDataSetChanged();
			}

			if (nid == CLOUMN_SPECIAL_TYPE) {
				boolean flag = false;
				if (json != null
						&& !mSpecialjson.equals(json.toString().trim())) {
					flag = true;
				}
				if (flag == true) {
					mSpecialjson = json.toString().trim();
					assembleSpecialNode(json, socityNewsAarry);
					if (mSpeclaTopslist != null && !mSpeclaTopslist.isEmpty())
						mSpeclaTopslist.clear();
					mSpeclaTopslist = socityNewsAarry;

				}
				boolean bupdate = insertSpecial();
				if (bupdate)
					adapters.notifyDataSetChanged();

			}

			if (nid == CLOUMN_STICKTOP_TYPE) {
				boolean flag = false;
				if (json != null
						&& !mStickTopJosn.equals(json.toString().trim())) {
					flag = true;
				}
				if (!flag)
					return;
				mStickTopJosn = json.toString().trim();
				assembleStickTopNode(json, socityNewsAarry);
				// Replaces only the pinned entry whose node type is news and leaves pinned
				// galleries and topics in place. The loop breaks right after remove, so the
				// for-each iterator is not advanced after the list changed.
				if (mStickTopslist != null && !mStickTopslist.isEmpty()) {
					for (SocirtyNewsChannel ch : mStickTopslist) {
						if (ch.newsContent.equals("news")) {
							mStickTopslist.remove(ch);
							break;
						}
					}
				}

				if (socityNewsAarry.size() > 0) {
					// Only the first pinned news item from the feed is kept.
					mStickTopslist.add(socityNewsAarry.get(0));
					boolean bupdate = insertSticTop();
					if (bupdate)
						adapters.notifyDataSetChanged();
				}
			}

			if (nid == CLOUMN_GROUP_TOP_TYPE) {
				boolean flag = false;
				if (json != null
						&& !mGlallryTopJosn.equals(json.toString().trim())) {
					flag = true;
				}
				if (!flag)
					return;
				mGlallryTopJosn = json.toString().trim();
				assembleGroupsImages(json, socityNewsAarry);
				// Same replacement for the pinned gallery, matched by node type app_gallery.
				if (mStickTopslist != null && !mStickTopslist.isEmpty()) {
					for (SocirtyNewsChannel ch : mStickTopslist) {
						if (ch.newsContent.equals("app_gallery")) {
							mStickTopslist.remove(ch);
							break;
						}
					}
				}

				if (socityNewsAarry.size() > 0) {
					mStickTopslist.add(socityNewsAarry.get(0));
					boolean bUpdate = insertSticTop();
					if (bUpdate)
						adapters.notifyDataSetChanged();
				}
			}

			if (nid == CLOUMN_SPECIAL_TOP_TYPE) {
				boolean flag = false;
				if (json != null
						&& !mSpecialTopJosn.equals(json.toString().trim())) {
					flag = true;
				}
				if (flag == true) {
					mSpecialTopJosn = json.toString().trim();
					assembleSpecialNode(json, socityNewsAarry);
					// Same replacement for the pinned special topic, matched by node type
					// special_topic.
					if (mStickTopslist != null && !mStickTopslist.isEmpty()) {
						for (SocirtyNewsChannel ch : mStickTopslist) {
							if (ch.newsContent.equals("special_topic")) {
								mStickTopslist.remove(ch);
								break;
							}
						}
					}

					if (socityNewsAarry.size() > 0) {
						mStickTopslist.add(socityNewsAarry.get(0));
						boolean bUpdate = insertSticTop();
						if (bUpdate)
							adapters.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Fetches the ad feed chosen by nSectIndex. In database mode, onPreExecute runs on the main
	 * thread before doInBackground; it restarts the loader and sets mKey, which saveDb then uses
	 * as the url key.
	 */
	public class ImageViewAsyncTask extends
	AsyncTask<String, Integer, ArrayList<SocirtyNewsChannel>> {
		Handler mHandler;
		String mKey;
		int nSectIndex;

		public ImageViewAsyncTask(int index, Handler handler) {
			nSectIndex = index;
			mHandler = handler;
		}

		@Override
		protected ArrayList<SocirtyNewsChannel> doInBackground(final String... params) {
			ArrayList<SocirtyNewsChannel> socityNewsAarry = new ArrayList<SocirtyNewsChannel>();
			// nSectIndex must index adAdressList; onResume passes ad_select_index only when it is
			// not -1.
			String strURl = adAdressList[nSectIndex];
			JSONObject jsonObject = mApi.httpGetJson(mApi
					.makeUrl(strURl + ".json"));
			// A failed request returns null; in database mode a successful one returns an empty
			// list, because the rows come from the loader.
			if (jsonObject == null)
				socityNewsAarry = null;
			else {
				if (USEDB)
					saveDb(mKey, jsonObject.toString());
				else
					assembleAdware(jsonObject, socityNewsAarry);
			}
			return socityNewsAarry;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (USEDB) {
				NodeLoaderCb loaderCb = new NodeLoaderCb(getActivity(),
						mImagCallback);
				String strURl = adAdressList[nSectIndex];
				mKey = Uri.encode(strURl + ".json");
				Bundle bundle = new Bundle();
				bundle.putString("query", mKey);
				bundle.putBoolean("append", false);
				getLoaderManager()
				.restartLoader(CLOUMN_ADWARE_TYPE, bundle, loaderCb);
			}
		}

		@Override
		protected void onPostExecute(
				final ArrayList<SocirtyNewsChannel> result) {
			super.onPostExecute(result);

			// Views are touched only while resumed. Every task calls onRefreshComplete, so the
			// spinner stops when the first of the concurrent tasks finishes.
			if (isResumed()) {
				if (!USEDB) {
					Message msg = mHandler.obtainMessage(GET_ADWARE_ADRESSS);
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
				if (pullListview != null)
					pullListview.onRefreshComplete(); 
			}
		}
	}

	/**
	 * Fetches the special topic list or the pinned topic feed, by type. strURl and mKey are set in
	 * onPreExecute in database mode before doInBackground builds the request.
	 */
	public class SpecialTopAsyncTask extends
	AsyncTask<String, Integer, ArrayList<SocirtyNewsChannel>> {
		int mType;
		String strURl = "";
		String mKey;

		public SpecialTopAsyncTask(int type) {
			mType = type;
		}

		@Override
		protected ArrayList<SocirtyNewsChannel> doInBackground(
				final String... params) {
			ArrayList<SocirtyNewsChannel> socityNewsAarry = new ArrayList<SocirtyNewsChannel>();
			JSONObject jsonObject = mApi.httpGetJson(mApi
					.makeUrl(strURl + ".json"));
			if (jsonObject == null)
				socityNewsAarry = null;
			else {
				if (USEDB)
					saveDb(mKey, jsonObject.toString());
				else
					assembleSpecialNode(jsonObject, socityNewsAarry);
			}
			return socityNewsAarry;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (USEDB) {
				NodeLoaderCb loaderCb = new NodeLoaderCb(getActivity(),
						mImagCallback);
				// CLOUMN_SPECIAL_TYPE selects the topic list; any other type selects the pinned
				// topic feed, and the type is also the loader id.
				if (mType == CLOUMN_SPECIAL_TYPE)
					strURl = "services/app_specil_topic";
				else
					strURl = "services/app_specil_topic_top";
				mKey = Uri.encode(strURl + ".json");
				Bundle bundle = new Bundle();
				bundle.putString("query", mKey);
				bundle.putBoolean("append", false);
				getLoaderManager().restartLoader(mType, bundle, loaderCb);
			}
		}

		@Override
		protected void onPostExecute(
				ArrayList<com.norrenia.wscms.business.SocirtyNewsEntity.SocirtyNewsChannel> result) {
			super.onPostExecute(result);

			if (isResumed()) {
				if (!USEDB) {

				}
				if (pullListview != null)
					pullListview.onRefreshComplete(); 
			}
		}

	}

	/**
	 * Fetches the pinned news feed under loader id CLOUMN_STICKTOP_TYPE; mKey comes from
	 * onPreExecute in database mode.
	 */
	public class StickTopAsyncTask extends
	AsyncTask<String, Integer, ArrayList<SocirtyNewsChannel>> {
		int nSectIndex;
		Handler mHandler;
		String mKey;

		public StickTopAsyncTask(Handler handler) {
			mHandler = handler;
		}

		@Override
		protected ArrayList<SocirtyNewsChannel> doInBackground(
				final String... params) {
			ArrayList<SocirtyNewsChannel> socityNewsAarry = new ArrayList<SocirtyNewsChannel>();
			String strURl = "services/service_news_top";
			JSONObject jsonObject = mApi.httpGetJson(mApi
					.makeUrl(strURl + ".json"));
			if (jsonObject == null)
				socityNewsAarry = null;
			else {
				if (USEDB)
					saveDb(mKey, jsonObject.toString());
				else
					assembleStickTopNode(jsonObject, socityNewsAarry);
			}
			return socityNewsAarry;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (USEDB) {
				NodeLoaderCb loaderCb = new NodeLoaderCb(getActivity(),
						mImagCallback);
				String strURl = "services/service_news_top";
				mKey = Uri.encode(strURl + ".json");
				Bundle bundle = new Bundle();
				bundle.putString("query", mKey);
				bundle.putBoolean("append", false);
				getLoaderManager().restartLoader(CLOUMN_STICKTOP_TYPE, bundle,
						loaderCb);
			}
		}

		@Override
		protected void onPostExecute(
				final ArrayList<SocirtyNewsChannel> result) {
			super.onPostExecute(result);

			if (isResumed()) {

				if (!USEDB) {
					Message msg = mHandler.obtainMessage(GET_ADWARE_ADRESSS);
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
				if (pullListview != null)
					pullListview.onRefreshComplete();
			}
		}

	}

	/**
	 * Fetches gallery feeds: the gallery list for CLOUMN_GROUP_TYPE and the pinned gallery
	 * otherwise. strUrl and mKey are set in onPreExecute in database mode, and the type doubles as
	 * loader id.
	 */
	class Loadhtml extends AsyncTask<String, Integer, ArrayList<SocirtyNewsChannel>> {
		int mType;
		String strUrl;
		String mKey;

		public Loadhtml(int type) {
			mType = type;
		}

		@Override
		protected ArrayList<SocirtyNewsChannel> doInBackground(final String... params) {

			ArrayList<SocirtyNewsChannel> socityNewsAarry = new ArrayList<SocirtyNewsChannel>();

			JSONObject jsonObject = mApi.httpGetJson(mApi
					.makeUrl(strUrl + ".json"));
			if (jsonObject == null)
				socityNewsAarry = null;
			else {
				if (USEDB)
					saveDb(mKey, jsonObject.toString());
				else
					assembleGroupsImages(jsonObject, socityNewsAarry);
			}
			return socityNewsAarry;
		}

		@Override
		protected void onPostExecute(ArrayList<SocirtyNewsChannel> result) {
			super.onPostExecute(result);
			if (isResumed()) {
				if (!USEDB) {

				}
				if (pullListview != null)
					pullListview.onRefreshComplete(); 
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (USEDB) {
				NodeLoaderCb loaderCb = new NodeLoaderCb(getActivity(),
						mImagCallback);
				if (mType == CLOUMN_GROUP_TYPE)
					strUrl = "services/app_gallery";
				else
					strUrl = "services/app_gallery_top";
				mKey = Uri.encode(strUrl + ".json");
				Bundle bundle = new Bundle();
				bundle.putString("query", mKey);
				bundle.putBoolean("append", false);
				getLoaderManager().restartLoader(mType, bundle, loaderCb);
			}

		}

	}

	/**
	 * Fetches the slider's recommend feed. In database mode the loader delivers it to
	 * AdPageAdapter; otherwise onPostExecute reloads the slides.
	 */
	protected class SyncRecommendNesTask extends
	AsyncTask<String, String, ArrayList<SocirtyNewsChannel>> {
		String mKey;

		@Override
		protected void onPreExecute() {
			if (USEDB) {
				NodeLoaderCb loaderCb = new NodeLoaderCb(getActivity(),
						adapter);
				// Column type minus one indexes row 1 of the menu array, so column 8 reads
				// result[1][7].
				String strURl = result[1][mCloumnType - 1];
				mKey = Uri.encode(strURl + ".json");
				Bundle bundle = new Bundle();
				bundle.putString("query", mKey);
				bundle.putBoolean("append", false);
				// Loader id 16 is used only for the recommend feed.
				getLoaderManager().restartLoader(16, bundle, loaderCb);
			}
		}

		@Override
		protected ArrayList<SocirtyNewsChannel> doInBackground(final String... params) {
			ArrayList<SocirtyNewsChannel> socityNewsAarry = new ArrayList<SocirtyNewsChannel>();
			String strURl = result[1][mCloumnType - 1];
			JSONObject jsonObject = mApi.httpGetJson(mApi
					.makeUrl(strURl + ".json"));
			if (jsonObject != null) {
				if (USEDB)
					saveDb(mKey, jsonObject.toString());
				else
					assembleRecommend(jsonObject, socityNewsAarry);
			}
			return socityNewsAarry;
		}

		@Override
		public void onPostExecute(final ArrayList<SocirtyNewsChannel> chs) {
			// Without the database the fetched list replaces both the title list and the slides,
			// and afterwards both names refer to the same list object.
			if (isResumed() && !USEDB) {
				commmandNewsAarry.clear();
				commmandNewsAarry = chs;
				Log.d("onPostExecute PageView ReLoad======", "" + chs.size());
				if (adapter != null)
					adapter.ReLoad(chs);
			}
		}
	}

	/**
	 * Dragging by hand pauses auto-play, and settling resumes it.
	 */
	private final class AdPageChangeListener implements OnPageChangeListener {
		/**
		 * Reaching idle on the last page while isAutoPlay is still false, that is after a drag
		 * with no settling phase, jumps back to page 0.
		 */
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				isAutoPlay = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:
				if (adViewPager.getCurrentItem() == adViewPager.getAdapter()
						.getCount() - 1
						&& !isAutoPlay) {
					adViewPager.setCurrentItem(0);
				}
				break;
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Keeps the auto-play counter in step with the chosen page, so the next automatic move
		 * continues from it. The title is read from commmandNewsAarry at the same index, so that
		 * list must be at least as long as the pager.
		 */
		public void onPageSelected(int pos) {
			mPosition = pos;
			atomicInteger.getAndSet(pos);

			if (!commmandNewsAarry.isEmpty())
				mtxtCommandTitle
				.setText(commmandNewsAarry.get(mPosition).newsTitle);
			if (imageViews == null)
				return;
			// Each pass turns the selected dot on and every other dot off.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[mPosition]
						.setBackgroundResource(R.drawable.location_on);
				if (mPosition != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.location_off);
				}

			}
		}

	}


	/**
	 * Loads one page of the column's news list. mBaseId is the page number, mbAddTail chooses
	 * append or replace, and bshowProcessBar controls the progress dialog.
	 */
	protected class SyncSocirtyNesTask extends
	AsyncTask<String, String, ArrayList<SocirtyNewsChannel>> {
		String mKey;
		CustomeProgressDialog mLoading;
		private long mBaseId;
		boolean mbNext;
		boolean mbAddTail = false;
		private boolean bshowProcessBar;

		/**
		 * In database mode the loader is restarted here, on the thread that creates the task, not
		 * in onPreExecute, so mKey is ready before doInBackground's saveDb. The loader id is the
		 * column type, so a new request for the column replaces the previous loader.
		 */
		SyncSocirtyNesTask(final long baseId, final boolean bNext,
				final boolean bAddTail, boolean showProcessBar) {
			mBaseId = baseId;
			mbNext = bNext;
			mbAddTail = bAddTail;
			bshowProcessBar = showProcessBar;
			if (USEDB) {
				bshowProcessBar = false;
				NodeLoaderCb loaderCb = new NodeLoaderCb(getActivity(),
						adapters);
				String strURl = result[0][mCloumnType - 1];
				int i = (adapters.getCount() - 1) / PAGE_COUNT;

				LogUtils.e("TAG", "mKey======" + strURl + ".json?page=" + mBaseId);

				isFinished = false; 
				preOffset = offset;
				// For column 1 and page 2 the key is result[0][0] + ".json?page=2" passed through
				// Uri.encode, which escapes the slash, '?' and '=' so the request forms one key
				// string.
				mKey = Uri.encode(strURl + ".json?page=" + mBaseId);
				Bundle bundle = new Bundle();
				bundle.putString("query", mKey);
				bundle.putBoolean("append", mbAddTail);
				getLoaderManager().restartLoader(mCloumnType, bundle, loaderCb);
			}
		}

		@Override
		protected void onPreExecute() {
			if (bshowProcessBar == true)
				mLoading = CustomeProgressDialog.show(getActivity(), "");
		}

		@Override
		protected ArrayList<SocirtyNewsChannel> doInBackground(final String... params) {
			ArrayList<SocirtyNewsChannel> socityNewsAarry = new ArrayList<SocirtyNewsChannel>();
			String strURl = result[0][mCloumnType - 1];
			JSONObject jsonObject = mApi.httpGetJson(mApi
					.makeUrl(strURl + ".json?page=" + mBaseId));

			LogUtils.e("TAG", "doInBackground======1111111111====" + mBaseId);

			// A null or blank response leaves the returned list empty.
			if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString().trim())) {
				LogUtils.e("TAG", "doInBackground== json=null");
			} else if (USEDB)
				saveDb(mKey, jsonObject.toString());
			else
				assembleNodes(jsonObject, socityNewsAarry);
			return socityNewsAarry;
		}

		@Override
		public void onPostExecute(final ArrayList<SocirtyNewsChannel> chs) {
			// Parsed rows are applied only while resumed; the spinner and the dialog are cleared
			// either way.
			if (isResumed()) {
				if (!USEDB) {
					adapters.update(chs, mbAddTail);
				}
			}
			if (pullListview != null)
				pullListview.onRefreshComplete();
			if (mLoading != null && mLoading.isShowing()) {
				mLoading.dismiss();
			}
		}
	}

	/**
	 * Posts the current slide index to myHander; the executor thread itself never touches views.
	 * startPlay is only called when the slider is shown, so adViewPager is set when this runs.
	 */
	private class SlideShowTask implements Runnable {
		public void run() {
			synchronized (adViewPager) {
				if (imageViews != null && isAutoPlay) {
					// Wraps an index that ran past the last dot, e.g. 5 with five dots becomes 0.
					if (atomicInteger.get() > imageViews.length - 1) {
						atomicInteger.getAndAdd(-imageViews.length);
					}
					Message msg = myHander.obtainMessage(SCROLL_PAGER);
					msg.obj = atomicInteger.get();
					myHander.sendMessage(msg);

				}
			}
		}
	}

	protected static class ImageHolder {
		public int id;
		public SocirtyNewsChannel item;
	}

	/**
	 * Per-page state of a header slide: the node id and title passed on click, plus the image
	 * view, resolved path and progress view handed to the image loader.
	 */
	protected static class SliberImageHolder {
		public long id;
		public ImageView im;
		public String path;
		public String txt;
		public ProgressBar sp;
	}

	/**
	 * Supplies the header slides from the fragment field sarry and also receives the recommend
	 * feed from its loader. Built page views are cached by position and reused.
	 */
	private final class AdPageAdapter extends PagerAdapter implements
	dbCallback {
		private final String STATE_LIST = "PagerAdapter.mlist";
		private LayoutInflater inflater;
		private ArrayList<View> views = new ArrayList<View>();
		private boolean bInit;
		private int nindex = 0;

		/**
		 * Resets the fragment's slide list, so building this adapter discards slides held before.
		 */
		AdPageAdapter(Context context) {
			inflater = LayoutInflater.from(context);

			bInit = false;
			sarry = new ArrayList<SocirtyNewsChannel>();
		}

		public AdPageAdapter(ArrayList<View> items) {
			bUpdate = false;
			this.views = items;
		}

		/**
		 * Restores saved slides and their dots. It marks the adapter initialised only when the
		 * bundle held a list.
		 */
		public void init(Bundle savedInstanceState) {
			ArrayList<SocirtyNewsChannel> sList = savedInstanceState
					.getParcelableArrayList(STATE_LIST);
			if (sList != null) {
				m_nInsertAdCount = 0;
				sarry = sList;
				notifyDataSetChanged();
				bInit = true;
				drawPoint();
			}
		}

		/**
		 * Writes the slides only once initialised. The cached page views are dropped and the
		 * auto-play counter is shifted back by the dot count.
		 */
		public void saveInstanceState(Bundle outState) {
			if (bInit) {
				views.clear();
				if (imageViews != null)
					atomicInteger.getAndAdd(-imageViews.length);
				outState.putParcelableArrayList(STATE_LIST, sarry);
			}
		}

		/**
		 * Called with the recommend feed's JSON; a null JSON keeps the current slides. adapter is
		 * the enclosing fragment's field, normally this same object.
		 */
		public void onFinished(final JSONObject json, boolean bAppend, int id) {
			if (json != null) {
				ArrayList<SocirtyNewsChannel> socityNewsAarry = new ArrayList<SocirtyNewsChannel>();
				assembleRecommend(json, socityNewsAarry);
				commmandNewsAarry.clear();
				commmandNewsAarry = socityNewsAarry;
				if (adapter != null)
					adapter.ReLoad(commmandNewsAarry);
			}
		}

		/**
		 * The argument must not be the current sarry list, because sarry is cleared before being
		 * replaced. Only a non-empty list marks the adapter initialised, redraws the dots and
		 * notifies the pager.
		 */
		void ReLoad(ArrayList<SocirtyNewsChannel> ch) {
			sarry.clear();
			sarry = ch;
			if (!sarry.isEmpty()) {
				bInit = true;
				drawPoint();
				bUpdate = true;
				mbInitViewPager = true;
				adapter.notifyDataSetChanged();
			}
		}

		public boolean isInited() {
			return bInit;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return sarry.size();
		}

		/**
		 * Reuses the cached view for a position or inflates one and caches it. It then fills the
		 * view from sarry and adds it to the container.
		 */
		public Object instantiateItem(final ViewGroup view, final int position) {
			View imageLayout = null;
			if (!views.isEmpty() && position < views.size()) {
				imageLayout = views.get(position);
			}
			SliberImageHolder holder;
			if (imageLayout == null) {
				imageLayout = inflater.inflate(R.layout.item_pager_image, view,
						false);
				holder = new SliberImageHolder();
				holder.im = (ImageView) imageLayout.findViewById(R.id.image);
				// The click reads the holder from the clicked view's tag, so a reused page opens
				// the node it currently shows.
				imageLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {

						SliberImageHolder holder = (SliberImageHolder) view.getTag();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("index", (int) holder.id);
						bundle.putString("tilte", holder.txt);
						intent.setClass(view.getContext(),
								NewsDetailVideoActivity.class);
						intent.putExtras(bundle);
						isContinue = false;
						startActivity(intent);

					}
				});
				holder.sp = (ProgressBar) imageLayout
						.findViewById(R.id.loading);
				imageLayout.setTag(holder);
				holder.im.setTag(holder);
				views.add(imageLayout);
			} else {
				holder = (SliberImageHolder) imageLayout.getTag();
			}
			// Position 0 also sets the header title, since the title otherwise changes only in
			// onPageSelected.
			if (!sarry.isEmpty() && position < sarry.size()) {
				if (position == 0)
					mtxtCommandTitle.setText(sarry.get(0).newsTitle);
				String imgPath = sarry.get(position).newsThumb;
				holder.path = UtilHelp.getImagePath(imgPath);
				holder.id = sarry.get(position).id;
				holder.txt = sarry.get(position).newsTitle;
				UtilHelp.LoadImageFormUrl(holder.im, holder.path, holder.sp);
			}
			// A cached view still attached elsewhere is detached first, since a view can have only
			// one parent; this clears every child of that parent.
			ViewGroup parent = (ViewGroup) imageLayout.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
			view.addView(imageLayout);

			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * The pager keeps no state of its own; slides are saved through saveInstanceState into the
		 * fragment's bundle.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {

			return null;
		}

	}

	/**
	 * Tag of each list row. pos and item are refreshed on every getView, so the click listener
	 * reads the row's current position and data.
	 */
	public class ViewHolder {
		public int pos;
		public TextView titleTextView;
		public ImageView thumbnailImageView;
		public TextView contentTextView;
		public TextView ctimeTextView;
		public TextView commentNumberTextView;
		public SocirtyNewsChannel item;
	}

	/**
	 * Holder for gallery rows, adding the area that holds the three image cells and the label with
	 * the image count.
	 */
	public class Multphotoholder extends ViewHolder {
		public TextView groupConttxt;
		public RelativeLayout relayoutArea;
	}

	class AdImagViewHolder extends ViewHolder {
	}

	class NewsViewHolder extends ViewHolder {
	}

	class VideoViewHolder extends ViewHolder {
	}


	boolean isFinished = false;

	/**
	 * Holds the list rows and builds one layout per row type. It also receives list pages from the
	 * loader, including page-number bookkeeping for paging.
	 */
	public class ListViewAdapter extends BaseAdapter implements dbCallback {

		private final String STATE_LIST = "ListAdapter.mlist";

		private ArrayList<SocirtyNewsChannel> items;
		private LayoutInflater inflater;
		public boolean bInit;
		private int nspecialCount;
		private Bitmap bmp;
		private int ngroupItemCount = 0;


		public ListViewAdapter(Context context) {
			items = new ArrayList<SocirtyNewsChannel>();
			nspecialCount = 0;
			inflater = LayoutInflater.from(context);
			bInit = false;
		}

		/**
		 * Restores saved rows and marks the adapter initialised only when the bundle held them.
		 */
		public void init(Bundle savedInstanceState) {
			ArrayList<SocirtyNewsChannel> sList = savedInstanceState
					.getParcelableArrayList(STATE_LIST);
			if (sList != null) {
				items = sList;
				notifyDataSetChanged();
				bInit = true;
			}
		}

		public int getGroupCount() {
			for (SocirtyNewsChannel s : items) {
				if (s.typeId == TYPE_MULTPHOTOS)
					ngroupItemCount++;
			}
			return ngroupItemCount;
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

		/**
		 * Rows are saved only once the adapter is initialised, which lets onCreateView tell a
		 * restore from a first start.
		 */
		public void saveInstanceState(Bundle outState) {
			if (bInit) {
				outState.putParcelableArrayList(STATE_LIST, items);
			}
		}

		public boolean isInited() {
			return bInit;
		}

		/**
		 * Applies one page and returns true when it changed nothing. Null or empty data returns
		 * false without touching the views. Any non-empty page shows the list, hides the failure
		 * layout and marks the adapter initialised.
		 */
		public boolean update(ArrayList<SocirtyNewsChannel> data,
				boolean bAddTail) {
			boolean noData = false;
			if (data == null || data.isEmpty())
				return noData;

			pullListview.setVisibility(View.VISIBLE);
			list.setVisibility(View.VISIBLE);
			mRelativeLayoutFail.setVisibility(View.GONE);
			if (bAddTail) {
				// A page is treated as already present when the list is at least as long and ends
				// on the same id. With 40 rows ending at id 100, a 20-row page ending at id 100 is
				// not appended.
				if (items.size() >= data.size()
						&& items.get(items.size() - 1).id == data.get(
								data.size() - 1).id) {
					noData = true;
				} else {
					LogUtils.e("TAG", "update====items.addAll()===" + items.size());
					items.addAll(data);
				}

			} else {
				// A replacing page whose first id equals the current first id keeps the current
				// rows.
				if (items != null && items.size() > 0
						&& items.get(0).id == data.get(0).id) {
					noData = true;
				}
				if (!noData) {
					items = data;
				}
			}
			bInit = true;

			// Galleries, then topics, then pinned rows are spliced in, so the spacing counts run
			// over plain news and video rows before the pinned rows go to the head.
			if (!noData) {
				insertGroupPhoto();
				insertSpecial();
				insertSticTop();
				notifyDataSetChanged();
			}
			return noData;

		}

		/**
		 * index is an adapter position; an index outside the rows throws
		 * IndexOutOfBoundsException.
		 */
		public void updateCommendNumer(int index, int commnedNum) {
			SocirtyNewsChannel chs = items.get(index);
			chs.commengNumber = commnedNum;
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

		/**
		 * Maps typeId 0 to 5 to the view type of the same value; any other typeId keeps
		 * BaseAdapter's default 0 and uses the news layout.
		 */
		@Override
		public int getItemViewType(int position) {
			int type = super.getItemViewType(position);
			SocirtyNewsChannel item = (SocirtyNewsChannel) items
					.get(position);

			if (item.typeId == TYPE_NEWS) {
				type = 0;
			} else if (item.typeId == TYPE_VIDEO) {
				type = 1;
			} else if (item.typeId == TYPE_ADWARE) {
				type = 2;
			} else if (item.typeId == TYPE_MULTPHOTOS) {
				type = 3;
			} else if (item.typeId == TYPE_SPECIALTOP) {
				type = 4;
			} else if (item.typeId == TYPE_STICKTOP) {
				type = 5;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		/**
		 * Each branch inflates its layout and holder once per recycled view, then rebinds item and
		 * pos on every call so clicks and comment updates address the right row.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewHolder = null;
			int currentType = getItemViewType(position);
			if (currentType == TYPE_NEWS) {
				if (view == null) {

					view = inflater.inflate(R.layout.news_news_list_item, null);

					viewHolder = new ViewHolder();
					viewHolder.titleTextView = (TextView) view
							.findViewById(R.id.news_list_item_title);
					viewHolder.thumbnailImageView = (ImageView) view
							.findViewById(R.id.news_news_list_item_image);
					viewHolder.contentTextView = (TextView) view
							.findViewById(R.id.news_list_item_content);
					viewHolder.ctimeTextView = (TextView) view
							.findViewById(R.id.news_list_item_source);
					viewHolder.commentNumberTextView = (TextView) view
							.findViewById(R.id.news_list_item_time);
					viewHolder.item = items.get(position);

					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}
				viewHolder.item = items.get(position);
				viewHolder.pos = position;
				// A day difference of 0 shows a "today" label and values below 7 show "N days
				// ago"; anything else shows the stored date string.
				long dayoff = UtilHelp.dateDiff(viewHolder.item.newsTime);
				String timeStr = viewHolder.item.newsTime;
				if (dayoff == 0) {
					timeStr = "今天";
				} else if (dayoff < 7) {
					timeStr = dayoff + "天前";
				}
				viewHolder.ctimeTextView.setText(timeStr);

				// Rows that App reports as read get the grey title colour that the click handler
				// also applies.
				if (App.getInstance().isRead((int) viewHolder.item.id))
					viewHolder.titleTextView.setTextColor(Color
							.parseColor("#ff8b8b8b"));
				else
					viewHolder.titleTextView.setTextColor(Color
							.parseColor("#ff000000"));
				viewHolder.titleTextView.setText(viewHolder.item.newsTitle);
				// News rows show the browse count with a suffix; the video layout below shows the
				// bare number.
				viewHolder.commentNumberTextView.setText(viewHolder.item.browseNumber+"浏览");
				String imageUrl = viewHolder.item.newsThumb;
				UtilHelp.LoadNewsThumebImage(viewHolder.thumbnailImageView,
						imageUrl,null);
				return view;
			}

			if (currentType == TYPE_VIDEO) {
				if (view == null) {

					view = inflater.inflate(R.layout.news_video_list_item, null);

					viewHolder = new ViewHolder();
					viewHolder.titleTextView = (TextView) view
							.findViewById(R.id.news_list_item_title);
					viewHolder.thumbnailImageView = (ImageView) view
							.findViewById(R.id.news_news_list_item_image);
					viewHolder.contentTextView = (TextView) view
							.findViewById(R.id.news_list_item_content);
					viewHolder.ctimeTextView = (TextView) view
							.findViewById(R.id.news_list_item_source);
					viewHolder.commentNumberTextView = (TextView) view
							.findViewById(R.id.news_list_item_time);

					viewHolder.item = items.get(position);

					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}

				viewHolder.item = items.get(position);
				viewHolder.pos = position;

				long dayoff = UtilHelp.dateDiff(viewHolder.item.newsTime);
				String timeStr = viewHolder.item.newsTime;
				if (dayoff == 0) {
					timeStr = "今天";
				} else if (dayoff < 7) {
					timeStr = dayoff + "天前";
				}
				viewHolder.ctimeTextView.setText(timeStr);

				if (App.getInstance().isRead((int) viewHolder.item.id))
					viewHolder.titleTextView.setTextColor(Color
							.parseColor("#ff8b8b8b"));
				else
					viewHolder.titleTextView.setTextColor(Color
							.parseColor("#ff000000"));
				viewHolder.titleTextView.setText(viewHolder.item.newsTitle);
				viewHolder.commentNumberTextView
				.setText(viewHolder.item.browseNumber+"");
				String imageUrl = viewHolder
						.item.newsThumb;
				UtilHelp.LoadNewsThumebImage(viewHolder.thumbnailImageView,
						imageUrl,null); 
				return view;
			}

			if (currentType == TYPE_ADWARE) {
				if (view == null) {

					view = inflater.inflate(R.layout.news_adware_list_item,
							null);
					viewHolder = new ViewHolder();

					viewHolder.titleTextView = (TextView) view
							.findViewById(R.id.ad_title_tx); 

					viewHolder.thumbnailImageView = (ImageView) view
							.findViewById(R.id.news_news_list_item_image);
					viewHolder.contentTextView = (TextView) view
							.findViewById(R.id.news_list_item_content);
					viewHolder.ctimeTextView = (TextView) view
							.findViewById(R.id.news_list_item_source);
					viewHolder.commentNumberTextView = (TextView) view
							.findViewById(R.id.news_list_item_time);

					viewHolder.item = items.get(position);
					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}
				viewHolder.item = items.get(position);
				viewHolder.titleTextView
				.setText(items.get(position).newsTitle); 
				viewHolder.pos = position;
				String imageUrl = viewHolder.item.newsThumb;
				UtilHelp.LoadNewsThumebImage(viewHolder.thumbnailImageView,
						imageUrl,null);
				return view;
			}

			if (currentType == TYPE_MULTPHOTOS) {

				if (view == null) {

					view = inflater.inflate(R.layout.news_item_multphotos, null);
					viewHolder = new Multphotoholder();

					viewHolder.titleTextView = (TextView) view
							.findViewById(R.id.group_title_txt);

					viewHolder.thumbnailImageView = (ImageView) view
							.findViewById(R.id.news_news_list_item_image);
					viewHolder.contentTextView = (TextView) view
							.findViewById(R.id.news_list_item_content);

					viewHolder.ctimeTextView = (TextView) view
							.findViewById(R.id.news_list_item_source);

					viewHolder.commentNumberTextView = (TextView) view
							.findViewById(R.id.news_list_item_time);
					((Multphotoholder) viewHolder).relayoutArea = (RelativeLayout) view
							.findViewById(R.id.news_list_iamgelayout);

					((Multphotoholder) viewHolder).groupConttxt = (TextView) view
							.findViewById(R.id.news_group_count);

					// Three cells share the screen width minus 60 pixels, each 3:4 high with a
					// 30-pixel right margin; a 1080-pixel screen gives cells 340 by 255.
					int screen = UtilHelp.getScreenWidth(getActivity());
					int nItmeWidh = (screen - 60) / 3;

					LinearLayout mLayout = new LinearLayout(getActivity());
					mLayout.setOrientation(LinearLayout.HORIZONTAL);
					android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.MATCH_PARENT);
					mLayout.setLayoutParams(params);
					for (int i = 0; i < 3; i++) {

						ImageView bg = new ImageView(getActivity());
						android.widget.LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
								nItmeWidh, nItmeWidh * 3 / 4, 1.0f);
						lp1.setMargins(0, 0, 30, 0);
						bg.setLayoutParams(lp1);
						bg.setImageDrawable(getResources().getDrawable(
								R.drawable.main_page_zhibo));
						bg.setScaleType(ImageView.ScaleType.FIT_XY);
						mLayout.addView(bg, i);
					}
					((Multphotoholder) viewHolder).relayoutArea
					.addView(mLayout);

					viewHolder.item = items.get(position);

					view.setTag(viewHolder);
				} else {
					viewHolder = (Multphotoholder) view.getTag();
				}

				viewHolder.item = items.get(position);
				viewHolder.pos = position;

				viewHolder.titleTextView
				.setText(viewHolder.item.newsTitle);

				// The image strip is the first child of relayoutArea, added when the row was
				// inflated.
				LinearLayout linp = (LinearLayout) ((Multphotoholder) viewHolder).relayoutArea
						.getChildAt(0);

				String[] items;

				// athumbils holds entries joined by '&'; within each entry, the part before the
				// first ',' is used as the image URL. The count label shows how many entries there
				// are, while at most three cells are filled and the others left empty.
				String[] thumbs = viewHolder.item.athumbils
						.split("&");
				((Multphotoholder) viewHolder).groupConttxt
				.setText(thumbs.length + "图");

				for (int i = 0; i < linp.getChildCount(); i++) {
					if (i < thumbs.length) {
						items = thumbs[i].split(",");
						ImageView img = (ImageView) linp.getChildAt(i);
						UtilHelp.LoadNewsThumebImage(img, items[0],null);
					} else {
						// An empty address clears a cell that the gallery does not fill.
						UtilHelp.LoadNewsThumebImage((ImageView) linp.getChildAt(i), null, null);
					}
				}
				return view;
			}

			if (currentType == TYPE_SPECIALTOP) {
				if (view == null) {

					view = inflater.inflate(R.layout.news_special_list_item,
							null);

					viewHolder = new ViewHolder();
					viewHolder.titleTextView = (TextView) view
							.findViewById(R.id.news_list_item_title);

					viewHolder.thumbnailImageView = (ImageView) view
							.findViewById(R.id.news_news_list_item_image);
					viewHolder.contentTextView = (TextView) view
							.findViewById(R.id.news_list_item_content);

					viewHolder.ctimeTextView = (TextView) view
							.findViewById(R.id.news_list_item_source);

					viewHolder.item = items.get(position);

					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}
				viewHolder.item = items.get(position);
				viewHolder.pos = position;

				long dayoff = UtilHelp.dateDiff(viewHolder.item.newsTime);
				String timeStr = viewHolder.item.newsTime;
				if (dayoff == 0) {
					timeStr = "今天";
				} else if (dayoff < 7) {
					timeStr = dayoff + "天前";
				}
				viewHolder.ctimeTextView.setText(timeStr);
				if (App.getInstance().isRead((int) viewHolder.item.id))
					viewHolder.titleTextView.setTextColor(Color
							.parseColor("#ff8b8b8b"));
				else
					viewHolder.titleTextView.setTextColor(Color
							.parseColor("#ff000000"));
				viewHolder.titleTextView.setText(viewHolder.item.newsTitle);

				String imageUrl = viewHolder.item.newsThumb;
				UtilHelp.LoadNewsThumebImage(viewHolder.thumbnailImageView,
						imageUrl,null);
				return view;
			}

			if (currentType == TYPE_STICKTOP) {
				if (view == null) {

					view = inflater.inflate(R.layout.news_sptick_list_item,
							null);

					viewHolder = new ViewHolder();
					viewHolder.titleTextView = (TextView) view
							.findViewById(R.id.news_list_item_title);

					viewHolder.thumbnailImageView = (ImageView) view
							.findViewById(R.id.news_news_list_item_image);
					viewHolder.contentTextView = (TextView) view
							.findViewById(R.id.news_list_item_content);

					viewHolder.ctimeTextView = (TextView) view
							.findViewById(R.id.news_list_item_source);
					viewHolder.item = items.get(position);

					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}
				viewHolder.item = items.get(position);
				viewHolder.pos = position;

				long dayoff = UtilHelp.dateDiff(viewHolder.item.newsTime);
				String timeStr = viewHolder.item.newsTime;
				if (dayoff == 0) {
					timeStr = "今天";
				} else if (dayoff < 7) {
					timeStr = dayoff + "天前";
				}
				viewHolder.ctimeTextView.setText(timeStr);
				if (App.getInstance().isRead((int) viewHolder.item.id))
					viewHolder.titleTextView.setTextColor(Color
							.parseColor("#ff8b8b8b"));
				else
					viewHolder.titleTextView.setTextColor(Color
							.parseColor("#ff000000"));
				viewHolder.titleTextView.setText(viewHolder.item.newsTitle);
				String imageUrl = viewHolder.item.newsThumb;
				UtilHelp.LoadNewsThumebImage(viewHolder.thumbnailImageView,
						imageUrl,null);
				return view;
			}
			items.remove(position);
			return view;
		}

		/**
		 * Out-of-range positions return false and leave the list unchanged. Neither this nor the
		 * add methods notify the list, so callers must call notifyDataSetChanged.
		 */
		public boolean remove(int position) {
			if (position < items.size()) {
				items.remove(position);
				return true;
			}
			return false;
		}

		public void addItem(SocirtyNewsChannel item) {
			items.add(item);
		}

		/**
		 * index may be 0 to the current size; a larger one throws IndexOutOfBoundsException.
		 */
		public void addItemByIndex(SocirtyNewsChannel item, int index) {
			items.add(index, item);
		}

		/**
		 * Receives a list page from the loader. bNext is passed on as the append flag, so it
		 * decides whether the page replaces or extends the rows.
		 */
		public void onFinished(final JSONObject json, final boolean bNext,
				int id) {

			isFinished = true;
			LogUtils.e("TAG", "onFinished()====offset==" + offset);
			if (json == null) {
				// A failed load takes the page number back, so the next pull-up requests the same
				// page again; e.g. page 3 failing leaves offset 2, and RefreshUp asks for 3 once
				// more.
				offset--;
				LogUtils.e("TAG", "onFinished()====json==null  ");

			} else {

				// If RefreshUp raised offset after this request was built, offset returns to the
				// page that just arrived; requesting 2 and then 3 before page 2 returns leaves
				// offset 2.
				if (preOffset != offset) {
					LogUtils.e("TAG", "onFinished()====修正索引   offset=preOffset ");
					offset = preOffset;
				}

				boolean flag = false;

				// Identical JSON to the last page is skipped, so a repeated reply adds no
				// duplicate rows.
				if (!mNewsjson.equals(json.toString().trim())) {
					flag = true;
				}
				if (!flag) {
					LogUtils.e("TAG", "onFinished()====return  null  " + items.size());
				}
				else {
					mNewsjson = json.toString().trim();
					ArrayList<SocirtyNewsChannel> socityNewsAarry = new ArrayList<SocirtyNewsChannel>();
					assembleNodes(json, socityNewsAarry);
					upadpterList(socityNewsAarry, bNext);

				}
			}
		}
	}
}
