/*
 * Hosts the app's top-level columns screen. It builds one SubUIController per name in a
 * string-array resource by reflection, lists them in a NavigationBar, and shows each as a
 * ViewPager page, or uses the base activity's fragment switching when paging is off. In pager mode
 * each page's fragment comes from a handshake: the adapter asks a controller to enter, the
 * controller calls showFragment, and showFragment parks the fragment for the adapter to collect.
 * Page changes keep the navigation bar in step and notify the fragment being left and the last
 * controller. A drawer holds a column-editing fragment whose picks go to a page or to a separate
 * activity.
 */
package com.norrenia.wscms.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrenia.wscms.App;
import com.norrenia.wscms.R;
import com.norrenia.wscms.business.Account;
import com.norrenia.wscms.business.ApiException;
import com.norrenia.wscms.business.json.AppApiImpl;
import com.norrenia.wscms.util.CustomeProgressDialog;
import com.norrenia.wscms.util.UtilHelp;
import com.loveplusplus.update.UpdateChecker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;

public class ColumnsActivity extends BaseFragmentActivity implements SubUIHost, View.OnClickListener, ViewPager.OnPageChangeListener, SubUIHost.ColumnInitFinishListener {
    private static final boolean STRICMODE = false;
    private static final String TAG = ColumnsActivity.class.getName();
    /**
     * Created in code only in pager mode; without UsePager this stays null.
     */
    private CustomViewPager mViewPager;
    private PagerAdapter mAdapter;
    private int nPrtID;
    /**
     * Static switch between pager mode and controller-driven fragment switching; onCreate,
     * navigation clicks, selectSpecificMenu and showFragment all branch on it.
     */
    static boolean UsePager = true;

    private ImageView mSetting;
    private ImageView mOptions;
    private String mtitle;
    private NavigationBar mNavigationBar = null;
    private boolean mExiting = false;
    private AppApiImpl mApi = null;
    /**
     * Order follows controller_array after failed entries are dropped, so a position here is both
     * a page position and a navigation item index.
     */
    private List<SubUIController> mSubUIControllerList = new ArrayList<SubUIController>();
    /**
     * Index into the "columns" extra; stays -1 when the intent carries no extras.
     */
    private int mIndex = -1;
    /**
     * Key of the nested bundle that holds the current column index across recreation.
     */
    private final String columState = "columState";
    /**
     * Set in onPageSelected; receives the volume and back-key callbacks.
     */
    private Fragment mcurrentFragment;

    private Fragment mpreviousFragment;
    static final int success = 0;
    private boolean mIsUseVLc;
    private LibVLC mVlc;

    DrawerLayout menuLayout;

    private ColumnEditingFragment mColumnEditingFragment;

    public ColumnsActivity() {
        // Hands the container id to BaseFragmentActivity; in pager mode the ViewPager is also
        // added into this container.
        super(R.id.container);
    }

    /**
     * 栏目滑动菜单初始化
     */
    private void InitSlideMenu()
    {
        menuLayout = (DrawerLayout) findViewById(R.id.menu_layout);
        menuLayout.setDrawerShadow(R.drawable.shadow, Gravity.START);

        // The listener only refreshes the options menu when the drawer opens or closes.
        menuLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }
        });


        // replace puts a fresh editing fragment in the drawer container on every onCreate,
        // including after recreation.
        mColumnEditingFragment = new ColumnEditingFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.column_editing_container,
                        mColumnEditingFragment).commit();
    }

    /**
     * 从服务器获取栏目菜单
     */
    protected class SyncColumnMenuTask extends
            AsyncTask<String, String, ArrayList<ColumnMenu>> {

        /**
         * Only created when bshowProcessBar is set, so it may be null in onPostExecute.
         */
        CustomeProgressDialog mLoading;
        boolean mbAddTail = false;
        boolean mbNext;
        private long mBaseId;
        private boolean bshowProcessBar;

        SyncColumnMenuTask(long baseId, boolean bNext, boolean bAddTail,boolean showProcessBar) {
            mBaseId = baseId;
            mbNext = bNext;
            mbAddTail = bAddTail;

            bshowProcessBar = showProcessBar;
        }

        @Override
        protected void onPreExecute() {
            if(bshowProcessBar) mLoading = CustomeProgressDialog.show(ColumnsActivity.this, "正在加载中...");
        }

        @Override
        protected ArrayList<ColumnMenu> doInBackground(String... strings) {

            ArrayList<ColumnMenu> columsAarry = new ArrayList<ColumnMenu>();

            InputStream inputStream = null;
            try {
                // A failed request is printed and leaves inputStream null; parsing still runs
                // afterwards.
                inputStream = mApi.httpGet(mApi.makeUrl("services/menu/menu-app.json"));
            } catch (ApiException e) {
                e.printStackTrace();
            }

            JSONObject jsonObject = null;
            try {
                jsonObject = mApi.jsonParse(inputStream);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            try {
                // Any failure while walking the tree lands in the catch below, so the entries
                // gathered before it are still returned.
                JSONObject result = jsonObject.getJSONObject("tree");
                if (result != null) {

                    // One ColumnMenu per key of "tree", titled from that entry's "link" object;
                    // for example {"a":{"link":{"title":"X"}}} yields one entry titled "X". Order
                    // follows the JSONObject's key iteration.
                    Iterator<String> it = result.keys();
                    while (it.hasNext()) {

                        String key = it.next();
                        JSONObject jso = (JSONObject) result.get(key);
                        JSONObject link = (JSONObject) jso.get("link");
                        ColumnMenu col = new ColumnMenu();
                        col.title = (String) link.get("title");
                        columsAarry.add(col);

                    }
                }
            }  catch (Exception e) {
                e.printStackTrace();
            }

            return columsAarry;
        }

        @Override
        public void onPostExecute(ArrayList<ColumnMenu> chs) {

            if (mLoading != null && mLoading.isShowing())
                mLoading.dismiss();
        }
    }

    public App mApp;

    @Override
    public void OnColumnInitFinish() {
    }

    @Override
    // get params from last activity
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.columns);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mIndex = bundle.getInt("index");
            mtitle = bundle.getString("title");
        }
        // The API is shared through App and also builds the update-check URL and column URLs
        // below.
        mApi = (AppApiImpl) App.getInstance().getApi();

        // -1 means no page has been recorded yet, so the first adapter update does not notify the
        // last controller.
        nPrtID = -1;

        UpdateChecker.checkForDialog(this, mApi.makeUrl("services/updatemessage.json"));

        mSetting = (ImageView) findViewById(R.id.settingsImageView);
        mSetting.setOnClickListener(this);

        mOptions = (ImageView) findViewById(R.id.optionImageView);
        mOptions.setOnClickListener(this);
        mNavigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        mNavigationBar.setOnItemClickListener(new NavigationBar.OnItemClickListener() {
            @Override
            public void onClick(int itemIndex, Object tag) {
                // The same navigation index addresses either a controller or a pager page, because
                // both follow the list order.
                if (!UsePager)
                    mSubUIControllerList.get(itemIndex).onEntryClicked();
                else {
                    mViewPager.setCurrentItem(itemIndex);
                }
            }
        });


        // create all controller
        String[] controller_array = getResources().getStringArray(R.array.controller_array);

        int nCount = 0;
        for (int i = 0; i < controller_array.length; i++) {
            try {
                // A name "X" resolves to the package plus ".ui.XController"; the class needs a
                // no-argument constructor. Any failure is silently skipped and non-controller
                // objects are dropped, so nCount can be smaller than the array length.
                Class<?> cls = Class.forName(getPackageName() + ".ui." + controller_array[i] + "Controller");
                if (cls != null) {
                    Object obj = cls.newInstance();
                    if (obj instanceof SubUIController) {
                        mSubUIControllerList.add((SubUIController) obj);
                        nCount++;
                    }
                }
            } catch (Exception e) {
            }
        }

        for (int i = 0; i < nCount; i++) {
            SubUIController controller = mSubUIControllerList.get(i);
            // Each controller's onCreate gets the index i, which matches its navigation item
            // index.
            mNavigationBar.addItem(controller.getTitle(this), controller.getIcon(this), null);
            controller.onCreate(i, this, savedInstanceState);
        }

        int nColumNumber = 0;
        if (savedInstanceState != null) {
            Bundle columnstate = savedInstanceState.getBundle(columState);
            // Restores the index saved by onSaveInstanceState; 0 on a first start.
            nColumNumber = columnstate.getInt("curColumnIndex");
        }

        if (UsePager) {

            ViewGroup viewgroup = (ViewGroup) findViewById(R.id.container);
            mViewPager = new CustomViewPager(this);
            // Returning true consumes the touch, so swiping between pages is blocked unless
            // IsAllowSlide() allows it.
            mViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    CustomViewPager ViewPager = (CustomViewPager) v;
                    if (ViewPager.IsAllowSlide())
                        return false;

                    return true;
                }
            });
            // FragmentStatePagerAdapter attaches page fragments by the pager's view id, so the
            // pager needs a unique id.
            mViewPager.setId(UtilHelp.generateViewId());
            mViewPager.setTag("ColumnViewPager");
            viewgroup.addView(mViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mAdapter = new PagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mAdapter);
            // Keeps one page on each side alive besides the current one.
            mViewPager.setOffscreenPageLimit(1);
            // Set before the listener is registered, so restoring the page does not fire
            // onPageSelected.
            mViewPager.setCurrentItem(nColumNumber);
            mViewPager.setOnPageChangeListener(this);
        } else {
            mSubUIControllerList.get(nColumNumber).onEntryClicked();
        }

        InitSlideMenu();
        // On the first start, a pushed article (its nid and title, forwarded by WelcomeActivity)
        // opens over the columns; the home grid's pick (an index into "columns") shows the column
        // of that name.
        String[] columns = bundle == null || savedInstanceState != null ? null : bundle.getStringArray("columns");
        if (mtitle != null && savedInstanceState == null)
            startActivity(new Intent(this, NewsDetailVideoActivity.class).putExtras(bundle));
        // With columns {"A","B"} and mIndex 1, the page whose navigation title is "B" is selected;
        // if several titles match, the last one wins.
        for (int i = 0; columns != null && UsePager && i < nCount; i++)
            if (columns[mIndex].equals(mNavigationBar.getItemTitle(i)))
                mViewPager.setCurrentItem(i);
    }

    public static void enableStrictMode() {
        // Problems are only logged, never fatal.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog()
                .build());
    }

    /**
     * 一级栏目枚举
     */
    public enum Column_Name {
        /**
         * These constants are handled by DirectToColumn for drawer items marked slideOnly.
         */
        Traffic_voilation,
        Local_Map,
        Amazing_wenshan,
        Love_wenshan,
        Public_Affair
    }

    /**
     * Each constant starts its own activity instead of switching pages. Public_Affair and
     * Amazing_wenshan both open CustomActivity with "HeadLine" and differ only in columnType (3
     * versus 2); Love_wenshan uses a fixed title and forwards the sub-column index.
     */
    private void DirectToColumn(DragAdapter.CustomItem customItem) {
        Column_Name colName = customItem.colName;
        String title = customItem.title;

        switch (colName) {

            case Traffic_voilation:
                Intent intent_trafficvoilation = new Intent();
                intent_trafficvoilation.setClass(this, TrafficActivity.class);
                // The URL is built from a path kept in a string resource.
                intent_trafficvoilation.putExtra("url", mApi.makeUrl(getString(R.string.traffic_path)));
                intent_trafficvoilation.putExtra("name", "车辆违章");
                this.startActivity(intent_trafficvoilation);
                break;

            case Local_Map:
                Intent intent_map = new Intent();
                intent_map.setClass(this, BaiduMapActivity.class);
                startActivity(intent_map);
                break;
            case Public_Affair:
                Intent intent = new Intent();
                intent.setClass(this, CustomActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putInt("columnType", 3);
                bundle.putString("className", "HeadLine");
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case Amazing_wenshan:
                Intent intent1 = new Intent();
                intent1.setClass(this, CustomActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", title);
                bundle1.putInt("columnType", 2);
                bundle1.putString("className", "HeadLine");
                intent1.putExtras(bundle1);
                startActivity(intent1);

                break;
            case Love_wenshan:
                Intent intent2 = new Intent();
                intent2.setClass(this, CustomActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", "爱文山");
                bundle2.putString("className", "LoveWenShan");
                bundle2.putInt("subIndex", customItem.subIndex);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }


    /**
     * 选择某个栏目
     */
    public void selectSpecificMenu(DragAdapter.CustomItem customItem) {

        // Items marked slideOnly never touch the pager or controllers.
        if (customItem.slideOnly) {
            DirectToColumn(customItem);
        } else {
            int itemIndex = customItem.index;
            int subItemIndex = customItem.subIndex;


            if (!UsePager) {
                // Without the pager the controller is entered first, then asked to select its
                // sub-column.
                if(mSubUIControllerList.get(itemIndex) instanceof SubUIController.SubColumnsHandler) {
                    mSubUIControllerList.get(itemIndex).onEntryClicked();
                    ((SubUIController.SubColumnsHandler) mSubUIControllerList.get(itemIndex)).setCurrentSubColumn(subItemIndex);
                } else {
                    mSubUIControllerList.get(itemIndex).onEntryClicked();
                }


            } else {
                // In pager mode the page is switched first; the sub-column is set only for
                // controllers that implement SubColumnsHandler.
                mViewPager.setCurrentItem(itemIndex);
                if( mSubUIControllerList.get(itemIndex) instanceof SubUIController.SubColumnsHandler) {
                    ((SubUIController.SubColumnsHandler) mSubUIControllerList.get(itemIndex)).setCurrentSubColumn(subItemIndex);
                }
            }
        }
    }


    public void SyncVolumeProgress() {

        // Fragments that do not implement the callback ignore volume changes.
        if (!(mcurrentFragment instanceof ColumnCallBack.SyncVolumeProgress))
            return;

        ColumnCallBack.SyncVolumeProgress sfb = (ColumnCallBack.SyncVolumeProgress) mcurrentFragment;
        sfb.onSyncVolumeProgress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys still fall through to the default handling below, so the system volume
            // changes too.
            SyncVolumeProgress();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The current fragment gets the first chance to handle back, such as leaving full
            // screen; true consumes the key.
            if (mcurrentFragment instanceof ColumnCallBack.FragmentBackPressed) {
                Boolean isReturned = ((ColumnCallBack.FragmentBackPressed) mcurrentFragment).onFullScreenReturn();
                if (isReturned)
                    return true;
            }

            // first press only warns, a second press within one second exits
            if (!mExiting) {
                mExiting = true;
                Toast.makeText(this, R.string.press_once_more_to_exit, Toast.LENGTH_LONG).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mExiting = false;
                    }
                }, 1000);
                // The first press is consumed; a second press within the second reaches the
                // default back handling.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    // save params so when system need, activity can recovery to last state
    public void onSaveInstanceState(Bundle savedInsanceState) {
        super.onSaveInstanceState(savedInsanceState);

        Bundle columnstate = new Bundle();
        savedInsanceState.putBundle(columState, columnstate);

        // Saves the navigation selection the adapter read at its last update, which onCreate
        // restores as the starting page.
        int index = mAdapter.mSelected;
        columnstate.putInt("curColumnIndex", index);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public NavigationBar getNavigationBar() {
        return mNavigationBar;
    }

    @Override
    public List<SubUIController> getSubUIControllers() {
        return mSubUIControllerList;
    }

    @Override
    public void onClick(View v) {
        if (v == mSetting) {
            Intent tent = new Intent();
            tent.setClass(ColumnsActivity.this, SettingActivity.class);
            startActivity(tent);
        } else if (v == mOptions) {

            menuLayout.openDrawer(Gravity.START);

        }
    }

    public CustomViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Play records are persisted under the current user's id; nothing is saved without both a
        // user and records.
        PlayRecords mPlays = App.getInstance().getPlayRecords();
        Account mUser = App.getInstance().getUser_2();
        if (mUser != null && mPlays != null) {
            mPlays.SaveToReference(String.valueOf(mUser.id));
        }
    }

    Fragment mSaveFragment = null;

    @Override
    public void showFragment(Fragment f, String tag, boolean push) {
        // In pager mode the fragment is not shown directly but parked for createFragment to
        // collect.
        if (!UsePager)
            super.showFragment(f, tag, push);
        else
            mSaveFragment = f;
    }

    /**
     * Returns whatever the controller passed to showFragment during onEntryClicked, then clears
     * the slot so one page's fragment cannot be handed out for another.
     */
    Fragment createFragment(int idx) {
        Fragment f = null;
        SubUIController fc = mSubUIControllerList.get(idx);
        if (fc != null) {
            fc.onEntryClicked();
            f = mSaveFragment;
            mSaveFragment = null;
        }
        return f;
    }

    boolean isScrolling = false;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (isScrolling) {

        }
    }

    /**
     * Position of the page selected last; starts at 0 to match the first page.
     */
    int mPreIndex = 0;

    /**
     * The page at index 3 is told it is hidden when the user leaves it, and started live when it
     * is selected while resumed; the cast assumes page 3 is always a LiveFragment. The page left
     * and the page selected are the fragments the pager holds.
     */
    @Override
    public void onPageSelected(int position) {
        if(mPreIndex == 3) {
            // mcurrentFragment still refers to the page being left here, since it is reassigned
            // only after this step.
            mpreviousFragment = mcurrentFragment;
            if(mpreviousFragment instanceof ColumnCallBack.FragmentHidden) {
                ((ColumnCallBack.FragmentHidden)mpreviousFragment).onFragmentHidden();
            }
        }

        mPreIndex = position;
        mNavigationBar.SetClickedFlag();
        mNavigationBar.selectItem(position);
        // instantiateItem returns the fragment the adapter already holds for this position rather
        // than building a new one.
        mcurrentFragment = (Fragment) mAdapter.instantiateItem(mViewPager, position);

        // The live stream is started only if the page is already resumed.
        if(position == 3 && mcurrentFragment != null && mcurrentFragment.isResumed()) {
            ((LiveFragment)mcurrentFragment).startLive();
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        // True only while the user drags; settling or idle resets it.
        if (state == ViewPager.SCROLL_STATE_DRAGGING)
            isScrolling = true;
        else
            isScrolling = false;
    }


    /**
     * One page per controller; each fragment is obtained through createFragment.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        int mSelected;

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public int getCount() {
            return mSubUIControllerList.size();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
            // Captures the navigation bar's selection at the start of each pager update.
            mSelected = mNavigationBar.getItemSelected();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            mNavigationBar.selectItem(mSelected);

            // When the selection changes from a known page, the last controller in the list is
            // told the new index; for example going from page 0 to page 2 calls
            // onNartiveChanged(2). The first update only records the page.
            if (nPrtID != -1 && nPrtID != mSelected) {
                SubUIController mController = (SubUIController) mSubUIControllerList.get(mSubUIControllerList.size() - 1);
                mController.onNartiveChanged(mSelected);
            }
            nPrtID = mSelected;
        }
    }

}
