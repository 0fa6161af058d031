/*
 * Builds a tabbed column screen. The column tree is fetched through ColumnHelperManager, and each
 * top-level column is mapped by its key to a child fragment wrapped in a ScrollItem;
 * resetTopColumns turns itemList into a ViewPager adapter bound to a tab strip. A dropdown of the
 * entries under getYannJuxian and a change bar for the navigation column each replace the fragment
 * held at one tab, then rebuild the pager and reselect nSelectIndex. Setup order is views, then
 * the column request, then the data callback that fills tabs, dropdown and bar. An RxBus
 * subscription reacts to login and topic-list broadcasts until onDestroy.
 */
package com.norrenia.lscms.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.business.ColumnBasicListManager;
import com.norrenia.lscms.app.business.ColumnHelperManager;
import com.norrenia.lscms.app.business.UserEditWordPermissionHelper;
import com.norrenia.lscms.app.model.ColumnCmsEntry;
import com.norrenia.lscms.app.model.ScrollItem;
import com.norrenia.lscms.app.view.SpinerPopWindow;
import com.norrenia.lzcms.liveroom.adapter.BasePasliderAdapter;
import com.norrenia.lzcms.liveroom.view.CenterGroupChangeBar;
import com.norrenia.procamera.view.PagerSlidingTabStrip;
import com.norrenia.searchlibaray.SearchUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 带首页的栏目列表
 */
public class ImportNewsYaanFragment2 extends Fragment implements View.OnClickListener, ImportNewsFragment {

    /**
     * Padding per side, in dp, added to item_width when the text width falls short.
     */
    private static final int ITEM_MIN_SPACE_DP = 12;
    /**
     * Doubled in initView to approximate the width of two characters of bar text.
     */
    private static final int BAR_TEXT_SIZE_SP = 16;
    /**
     * Column key whose entries are split into radio, tv or culture fragments by the column's type.
     */
    private static final String PARENT_COLUMN = "parent_column";

    private View rootView;

    private ImageView topLogo;
    private View topRightView;

    private PagerSlidingTabStrip tabs;
    ImageView _hsTopcRightBtn;
    private ViewPager pager;
    private int mScreenWidth;
    /**
     * Tabs in display order; refilled by initAction, and single entries are swapped by the
     * dropdown and change bar before resetTopColumns re-reads the list.
     */
    private ArrayList<ScrollItem> itemList;
    /**
     * Pages handed to the pager adapter, kept parallel to itemList; cleared and refilled on every
     * resetTopColumns.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private Context context;
    private Activity act;
    private int tvDefaultPos;
    private int radioDefaultPos;
    private int iliveIndex = 2;
    /**
     * Page last reported by onPageSelected; read by updateAutoRefresh and getSelectIndex and
     * compared with showTopNavigatPos. Stays 0 until the first page change.
     */
    private int currentFragmentIndex;
    /**
     * Tab index in itemList of the first child of the "quxian_column" column; while it is -1 a
     * dropdown selection changes only the label and logo.
     */
    private int currentQuxianIndex = -1;
    private ColumnHelperManager colHelperManager;
    private UserEditWordPermissionHelper editWordPermissionHelper;

    /**
     * Created by createTopSpinner only when the dropdown list has entries; otherwise tvValue is
     * hidden and cannot be tapped.
     */
    private SpinerPopWindow<ColumnCmsEntry> mSpinerPopWindow;
    private TextView tvValue;
    private List<ColumnCmsEntry> yananlist;

    /**
     * Page reselected after each rebuild, so the user stays on the tab that was just swapped.
     */
    private int nSelectIndex = 0;
    /**
     * Lets setUserVisibleHint, which the host may call before onCreate, act only once the fragment
     * exists.
     */
    private boolean isCreated;//是否已创建
    private LiveVideoTabFragment liveVideoTabFragment;
    private Subscription loginOkSubscription;
    private Subscription liveTabSubscription;
    private CenterGroupChangeBar changeBar;
    /**
     * Tab index of the column keyed "sub_column_on_navigation_bar", -1 if none; the change bar is
     * shown only on that page.
     */
    private int showTopNavigatPos = -1;

    private int beginPosition;
    private int endPosition;
    /**
     * Starts at 0, so initView always sets it to the pixel width of 32 dp of text plus 2 × 12 dp
     * of padding, all converted by Util.dp2px.
     */
    private int item_width;
    private int startScrollPosition;

    public static ImportNewsYaanFragment2 newInstance() {
        ImportNewsYaanFragment2 fragment = new ImportNewsYaanFragment2();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout_* attributes are not applied against
        // a container.
        rootView = inflater.inflate(R.layout.frag_mulity_yaan_column_layout2, null);
        // A click listener makes the root clickable, so taps on its empty area are consumed here
        // instead of reaching views beneath the fragment.
        rootView.setOnClickListener(this);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // act and context must be set before initView, which reads both.
        act = getActivity();
        context = getContext();
        editWordPermissionHelper = new UserEditWordPermissionHelper(getContext());
        // Order matters: initView creates colHelperManager and the views that the column callback
        // later fills, and iniData then starts the request.
        initView();
        iniData(); //请求栏目
        initRegister();
    }

    private void initView() {
        topLogo = (ImageView) findViewById(R.id.logo_image);
        topRightView = (View) findViewById(R.id.top_rigth_btn);

        rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        colHelperManager = new ColumnHelperManager(getContext());
        // Registered before iniData calls getAllColumns, so the result reaches the callback that
        // builds the tabs.
        colHelperManager.setCallback(callback);
        // Screen width in pixels from the default display's metrics.
        mScreenWidth = dm.widthPixels;

        //加两个空格间距
        int textLength = Util.dp2px(context, BAR_TEXT_SIZE_SP * 2);
        if (item_width < textLength) {
            item_width = textLength + Util.dp2px(context, ITEM_MIN_SPACE_DP) * 2;
        }
        changeBar = (CenterGroupChangeBar) findViewById(R.id.center_change_bar);
        changeBar.setOnBarSelectedChangeListener(new CenterGroupChangeBar.OnBarSelectedChangeListener() {
            @Override
            public void onSelectedChange(int selectedIndex) {
                // Only bar indexes 0 and 1 are handled; any other selection is ignored.
                if (selectedIndex < 0 || selectedIndex >= 2) {
                    return;
                }
                // Acts only while the navigation tab is on screen: the chosen bar index picks an
                // entry, and a HeadLinePtrFragment for it replaces the fragment at that tab.
                if (currentFragmentIndex == showTopNavigatPos) {
                    if (itemList == null || itemList.isEmpty()) {
                        return;
                    }
                    ScrollItem item = null;
                    // A navigation tab at index 0 leaves item null, so nothing is swapped but the
                    // pager is still rebuilt with the old nSelectIndex.
                    if (showTopNavigatPos > 0 && showTopNavigatPos < itemList.size()) {
                        item = itemList.get(showTopNavigatPos);
                        nSelectIndex = showTopNavigatPos;
                    }
                    if (item != null) {
                        ColumnCmsEntry entry = ColumnBasicListManager.getInstance().querynavigatColumns(selectedIndex);
                        // A null lookup leaves the tab unchanged and skips the rebuild.
                        if (entry == null) {
                            return;
                        }
                        HeadLinePtrFragment frag = HeadLinePtrFragment.newInstance(entry.getId(),
                                entry.getMachine_code(), entry.getSliderId(), entry.getDynamicId());
                        item.setFragment(frag);
                    }
                    resetTopColumns();
                }
            }
        });


        pager = (ViewPager) findViewById(R.id.change_viewpager);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.id_tab_strip);
        _hsTopcRightBtn = (ImageView) findViewById(R.id.hs_right_btn);

        topRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchUtil.goSearch(context, AppSearchFragment.class.getName());
            }
        });
        tvValue = (TextView) findViewById(R.id.tv_value);
        tvValue.setOnClickListener(clickListener);
        // Gap in pixels between the label and the arrow drawable set by setTextImage.
        tvValue.setCompoundDrawablePadding(10);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentFragmentIndex = position;
                // On the navigation tab the logo gives way to the change bar only if the
                // navigation column has children; otherwise both keep their current visibility.
                // Any other tab shows the logo and hides the bar.
                if (position == showTopNavigatPos) {
                    ColumnCmsEntry entry = ColumnBasicListManager.getInstance().getNavigatColumn();
                    if (entry != null && entry.getDlist() != null && !entry.getDlist().isEmpty()) {
                        changeBar.setVisibility(View.VISIBLE);
                        topLogo.setVisibility(View.GONE);
                    }
                } else {
                    topLogo.setVisibility(View.VISIBLE);
                    changeBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Pulls fresh data for the page on screen. The bounds check covers the empty list before
     * columns arrive; page types other than the listed ones are left untouched.
     */
    public void updateAutoRefresh() {
        if (fragments == null || fragments.isEmpty() || currentFragmentIndex < 0 || currentFragmentIndex >= fragments.size()) {
            return;
        }
        Fragment fragment = fragments.get(currentFragmentIndex);
        if (fragment == null) {
            return;
        }
        if (fragment instanceof HeadLinePtrFragment) {
            ((HeadLinePtrFragment) fragment).onRefrshPullDownData();
        } else if (fragment instanceof VodGridFragment) {
            ((VodGridFragment) fragment).onRefrshPullDownData();
        } else if (fragment instanceof ColumnPlayFragment) {
            ((ColumnPlayFragment) fragment).onRefrshPullDownData();
        } else if (fragment instanceof NewsCultureFragment) {
            ((NewsCultureFragment) fragment).onRefrshPullDownData();
        } else if (fragment instanceof HostListFragment) {
            ((HostListFragment) fragment).onRefrshPullDownData();
        }
        else if (fragment instanceof TvColumnFragment) {
            ((TvColumnFragment) fragment).onRefrshPullDownData();
        }
    }

    public void createTopSpinner() {
        // The first child of getYannJuxian sets the label and logo, and the whole list fills the
        // dropdown. A null tag keeps whatever yananlist held before.
        ColumnCmsEntry tag = ColumnBasicListManager.getInstance().getYannJuxian();
        if (tag != null) {
            yananlist = tag.getDlist();
        }

        if (yananlist != null && !yananlist.isEmpty()) {
            ColumnCmsEntry ctag = yananlist.get(0);
            if (ctag != null) {
                tvValue.setVisibility(View.VISIBLE);
                tvValue.setText(ctag.getName());
                // Glide shows a transparent placeholder while loading and the default logo if the
                // icon fails.
                Glide.with(context).load(ctag.getIcon_url()).placeholder(R.color.transparent).error(R.drawable.top_logo_default).into(topLogo);
            }
            mSpinerPopWindow = new SpinerPopWindow<ColumnCmsEntry>(getActivity(), yananlist, itemClickListener);
            /** 监听下拉列表弹窗消失事件 **/
            mSpinerPopWindow.setOnDismissListener(dismissListener);
        } else {
            tvValue.setVisibility(View.GONE);
        }
    }

    public String getTopSpinnerText() {
        // Returns "" when called before initView has found the label.
        return tvValue != null ? tvValue.getText().toString() : "";
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_value:
                    // The current label is passed to the popup before it drops down below tvValue.
                    mSpinerPopWindow.setKey(tvValue.getText().toString());
                    /** 下拉列表显示状态*/
                    mSpinerPopWindow.showAsDropDown(tvValue);
                    setTextImage(R.drawable.ic_arrow_down);
                    break;
                default:
                    break;
            }
        }
    };

    //改变图片方向
    private void setTextImage(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // Bounds must be set by hand because setCompoundDrawables, unlike
        // setCompoundDrawablesWithIntrinsicBounds, draws with the bounds as given.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvValue.setCompoundDrawables(null, null, drawable, null);
    }

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setTextImage(R.drawable.ic_arrow_down);
        }
    };

    /**
     * A dropdown choice relabels tvValue, loads the entry's icon, and replaces the tab at
     * currentQuxianIndex with a HeadLinePtrFragment for the entry.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Dismissing first fires dismissListener, which resets the arrow drawable.
            mSpinerPopWindow.dismiss();
            if (yananlist == null || yananlist.isEmpty()) {
                return;
            }
            ColumnCmsEntry entry = yananlist.get(position);
            if (entry == null) {
                return;
            }
            String name = entry.getName();
            long typeid = entry.getId();
            // The first child keyed news, recommend or home supplies the content id. Example:
            // entry 10 with children "video" (11), "news" (12) and "home" (13) gives typeid 12.
            if (entry.getDlist() != null && !entry.getDlist().isEmpty()) {
                for (int i = 0; i < entry.getDlist().size(); i++) {
                    ColumnCmsEntry entry1 = entry.getDlist().get(i);

                    if (TextUtils.equals("news", entry1.getKey())
                            || TextUtils.equals("recommend", entry1.getKey())
                            || TextUtils.equals("home", entry1.getKey())) {
                        typeid = entry1.getId();
                        break;
                    }
                }
            }
            tvValue.setText(name);

            Glide.with(context).load(entry.getIcon_url()).placeholder(R.color.transparent).error(R.drawable.top_logo_default).into(topLogo);
            // Label and logo change even when no tabs exist yet; only the tab swap needs itemList.
            if (itemList == null || itemList.isEmpty()) {
                return;
            }
            ScrollItem item = null;
            if (currentQuxianIndex >= 0 && currentQuxianIndex < itemList.size()) {
                item = itemList.get(currentQuxianIndex);
                nSelectIndex = currentQuxianIndex;
            }


            if (item != null) {
                item.setItemTitle(name);
                HeadLinePtrFragment frag = HeadLinePtrFragment.newInstance(typeid,
                        entry.getMachine_code(), entry.getSliderId(), entry.getDynamicId());
                item.setFragment(frag);
                ColumnBasicListManager.getInstance().setHomeNewsId(typeid);
                // This fragment's own bus subscriber does not match this action, so only other
                // subscribers react to it.
                RxBus.getInstance().post(new Intent("com.norrenia.lscms.app.util.TOPSPINNER_SELECT_type"));
            }

            resetTopColumns();
        }
    };

    /**
     * Fills the change bar with the names of the navigation column's children. If the stored entry
     * has none, it is replaced by the column with the same machine code from findColumnByMachine
     * and stored back, even when that lookup returns null.
     */
    public void createTopNavigatColumn() {
        ColumnCmsEntry entry = ColumnBasicListManager.getInstance().getNavigatColumn();
        if (entry == null) {
            return;
        }
        if (entry.getDlist() == null || entry.getDlist().isEmpty()) {
            entry = ColumnBasicListManager.getInstance().findColumnByMachine(entry.getMachine_code());
            ColumnBasicListManager.getInstance().setNavigatColumn(entry);
            if (entry == null) {
                return;
            }
        }
        List<ColumnCmsEntry> child = entry.getDlist();
        if (child == null || child.isEmpty()) {
            return;
        }
        int count = child.size();
        String[] arr = new String[count];
        for (int i = 0; i < count; i++) {
            ColumnCmsEntry tag = child.get(i);
            // A null child leaves a null slot, so bar positions stay aligned with child indexes.
            if (tag == null) {
                continue;
            }
            arr[i] = child.get(i).getName();
        }
        // Bar positions match child indexes, which is what querynavigatColumns receives in the
        // change-bar listener.
        changeBar.setBarTextArray(0, arr);
    }

    public void initRegister() {
        // Delivery is moved to the main thread because the handlers touch the pager.
        loginOkSubscription = RxBus.getInstance().toObserverable(Intent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        // Every Intent on the bus arrives here. The login-success action triggers a
                        // new permission check; 热门专题's 更多 shows the special topics tab.
                        if (intent.getAction().equals("com.norrenia.lscms.app.util.IntentConstants_LOGIN_OK_ACTION")) {
                            checkWriteDoc();
                        } else if (intent.getAction().equals("com.norrenia.lscms.app.util.IntentConstants_zhuanti_click_ACTION")) {
                            // The scan does not stop at a match, so with several topic-list tabs
                            // the last one is shown.
                            for (int i = 0; itemList != null && i < itemList.size(); i++) {
                                if (itemList.get(i).getFragment() instanceof SpecialTopicListFragment)
                                    pager.setCurrentItem(i);
                            }
                        }
                    }
                });
    }

    /**
     * The permission result is stored in ColumnBasicListManager as a flag and a list of column
     * ids.
     */
    public void checkWriteDoc() {
        if (editWordPermissionHelper != null) {
            editWordPermissionHelper.isEditWordPermission(new UserEditWordPermissionHelper.EditPermissionCallBack() {
                @Override
                public void callBack(boolean isPermission, ArrayList<Long> permissionColumnIds) {
                    ColumnBasicListManager.getInstance().setShowEditWordBtn(isPermission);
                    ColumnBasicListManager.getInstance().setEditWordColumnIdList(permissionColumnIds);
                }
            });
        }
    }

    private void iniData() {
        checkWriteDoc();
        // The result arrives in callback, which builds the tabs.
        colHelperManager.getAllColumns(); //请求全部并保存
    }

    /**
     * The column list is stored in the singleton before the host check, so it is kept even if the
     * activity is finishing. The UI steps then run in order: tabs, dropdown, navigation bar. A
     * failure only prints the stack trace and builds no tabs.
     */
    private DataRequest.DataCallback<ArrayList<ColumnCmsEntry>> callback = new DataRequest.DataCallback<ArrayList<ColumnCmsEntry>>() {
        @Override
        public void onSuccess(boolean isAppend, ArrayList<ColumnCmsEntry> data) {
            if (data != null) {
                ArrayList<ColumnCmsEntry> list = data;
                ColumnBasicListManager.getInstance().set_columnList(list);
                if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                initAction();
                createTopSpinner();
                createTopNavigatColumn();
            }
        }

        @Override
        public void onFail(ApiException data) {
            data.printStackTrace();
        }
    };

    /**
     * Clearing itemList first stops repeated successes from duplicating tabs. With a null or empty
     * column list it returns before resetTopColumns, so the pager keeps its previous adapter.
     */
    private void initAction() {
        ArrayList<ColumnCmsEntry> dlisf = ColumnBasicListManager.getInstance().get_columnList();
        if (itemList == null) {
            itemList = new ArrayList<>();
        } else {
            itemList.clear();
        }
        if (dlisf == null || dlisf.isEmpty()) {
            return;
        }
        ScrollItem item;
        for (int i = 0; i < dlisf.size(); i++) {
            ColumnCmsEntry ce = dlisf.get(i);
            if (TextUtils.equals(ce.getKey(), "sub_column_on_navigation_bar")) {
                // Recorded as the size before this column's tab is added; with two tabs already in
                // itemList it becomes 2.
                showTopNavigatPos = itemList.size();
            }

            if (TextUtils.equals(ce.getKey(), "yingji_guangbo")) continue;  //应急广播 剔除
            if (TextUtils.equals(ce.getKey(), "quxian_column")) {
                // Children are sorted and the first one stands in for the column, so its key picks
                // the fragment below. With no children, ce stays the parent, matches no key and
                // gets the default HeadLinePtrFragment.
                if (ce.getDlist() != null && !ce.getDlist().isEmpty()) {
                    ColumnBasicListManager.getInstance().sort(ce.getDlist());
                    //取第一个
                    ce = ce.getDlist().get(0);  //仅取第一个
                    if (ce == null) {
                        continue;
                    }
                    // Like showTopNavigatPos, this is the index the tab will have in itemList.
                    // iliveIndex, tvDefaultPos and radioDefaultPos record i, the index in the
                    // full column list, which is off once "yingji_guangbo" has been skipped.
                    currentQuxianIndex = itemList.size();
                }
            }
            // One LiveVideoTabFragment is created and reused across rebuilds.
            if (TextUtils.equals("livetv", ce.getKey())) {
                iliveIndex = i;
                if (liveVideoTabFragment == null)
                    liveVideoTabFragment = new LiveVideoTabFragment();
                item = new ScrollItem(ce.getName(), liveVideoTabFragment);
            } else if (TextUtils.equals("news", ce.getKey()) || TextUtils.equals("recommend", ce.getKey())
                    || TextUtils.equals("home", ce.getKey())) {
                long tid = ce.getId();
                String columnCode = ce.getMachine_code();
                // The first child whose machine code is "list" or "news" overrides the id and code
                // used for the tab.
                if (ce.getDlist() != null && !ce.getDlist().isEmpty()) {
                    for (ColumnCmsEntry entry : ce.getDlist()) {
                        if (TextUtils.equals("list", entry.getMachine_code())
                                || TextUtils.equals("news", entry.getMachine_code())) {
                            tid = entry.getId();
                            columnCode = entry.getMachine_code();
                            break;
                        }
                    }
                }
                // For the first column its own machine code is restored, but the child's id stays.
                // Example: a column with code "home" and a child with code "list" and id 7 yields
                // a tab for id 7 with code "home", and 7 becomes the home news id.
                if (i == 0) {//第一个栏目作为首页新闻
                    columnCode = ce.getMachine_code();
                    ColumnBasicListManager.getInstance().setHomeNewsId(tid);
                }
                item = new ScrollItem(ce.getName(), HeadLinePtrFragment.newInstance(tid, columnCode, ce.getSliderId(), ce.getDynamicId()));
            } else if (TextUtils.equals(PARENT_COLUMN, ce.getKey())) {
                // Type decides the fragment: radio and tv share TvColumnFragment, anything else
                // gets NewsCultureFragment.
                if (TextUtils.equals(ce.getType(), "radio")) {
                    radioDefaultPos = i;
                    item = new ScrollItem(ce.getName(), TvColumnFragment.newInstance(ce.getMachine_code()));
                } else if (TextUtils.equals(ce.getType(), "tv")) {
                    tvDefaultPos = i;
                    item = new ScrollItem(ce.getName(), TvColumnFragment.newInstance(ce.getMachine_code()));
                } else {
                    item = new ScrollItem(ce.getName(), NewsCultureFragment.newInst(ce.getMachine_code()));
                }
            } else if (TextUtils.equals(ce.getKey(), "tv")) {
                tvDefaultPos = i;
                item = new ScrollItem(ce.getName(), TvColumnFragment.newInstance(ce.getMachine_code()));
            } else if (TextUtils.equals(ce.getKey(), "radio")) {
                radioDefaultPos = i;
                item = new ScrollItem(ce.getName(), TvColumnFragment.newInstance(ce.getMachine_code()));
            } else if (TextUtils.equals("shows", ce.getKey())) {
                item = new ScrollItem(ce.getName(), ColumnPlayFragment.newInstance(ce.getMachine_code()));
            } else if (TextUtils.equals("bianmin", ce.getKey())) {
                // list_type "normal" gets HandServiceFragment; any other value gets
                // LifeServicePlayFragment.
                if (TextUtils.equals(ce.getList_type(), "normal")) {
                    item = new ScrollItem(ce.getName(), HandServiceFragment.newInstance(ce.getMachine_code()));
                } else {
                    item = new ScrollItem(ce.getName(), LifeServicePlayFragment.newInstance(ce.getMachine_code()));
                }
            } else if (TextUtils.equals("vod", ce.getKey()) || TextUtils.equals("video_parent_column", ce.getKey())) {
                item = new ScrollItem(ce.getName(), VodGridFragment.newInstance(ce.getMachine_code()));
            } else if (TextUtils.equals("juzhen", ce.getKey())) {
                item = new ScrollItem(ce.getName(), NewsTwoListFragment.newInstance(ce));
            } else if (TextUtils.equals("host", ce.getKey())) {
                // The column id travels in the arguments bundle under HostListFragment's key.
                Bundle hostArgs = new Bundle();
                hostArgs.putLong(HostListFragment.KEY_HOST_COLUMN_ID, ce.getId());
                Fragment hostFragment = new HostListFragment();
                hostFragment.setArguments(hostArgs);
                item = new ScrollItem(ce.getName(), hostFragment);
            } else if (TextUtils.equals("zhuanti", ce.getKey())) {
                item = new ScrollItem(ce.getName(), SpecialTopicListFragment.newInstance(ce.getId()));
            } else if (TextUtils.equals("navigationbar", ce.getKey())) {
                // The tab keeps the parent's title but loads the first child's content, and the
                // child's machine code is the one stored below.
                String name = ce.getName();
                if (ce.getDlist() != null && !ce.getDlist().isEmpty()) {
                    ce = ce.getDlist().get(0);
                }
                item = new ScrollItem(name, HeadLinePtrFragment.newInstance(ce.getId(),
                        ce.getMachine_code(), ce.getSliderId(), ce.getDynamicId()));
            } else {
                // Any unmatched key falls back to a HeadLinePtrFragment for the column itself.
                item = new ScrollItem(ce.getName(), HeadLinePtrFragment.newInstance(ce.getId(),
                        ce.getMachine_code(), ce.getSliderId(), ce.getDynamicId()));
            }
            if (item != null) {
                // ce may be the substituted child here, as for quxian_column and navigationbar, so
                // its code is the one stored.
                item.setMachcode(ce.getMachine_code());
                itemList.add(item);
            }

        }
        resetTopColumns();
    }


    /**
     * Rebuilds the page list from itemList and installs a fresh adapter. It needs initView for
     * pager and tabs and initAction for a non-null itemList; with no items the old adapter stays.
     */
    public void resetTopColumns() {
        fragments.clear();
        int count = itemList.size();

        if (count > 0) {
            ScrollItem scrollItem;
            String[] arrays = new String[count];
            for (int i = 0; i < itemList.size(); i++) {
                scrollItem = itemList.get(i);
                arrays[i] = scrollItem.getItemTitle();
                fragments.add(scrollItem.getFragment());
            }
            // A child fragment manager makes the pages children of this fragment.
            BasePasliderAdapter adapter = new BasePasliderAdapter(getChildFragmentManager(), fragments, arrays);
            pager.setAdapter(adapter);
            pager.setCurrentItem(nSelectIndex);
            // The strip is bound after the new adapter is set, so titles come from it.
            tabs.setViewPager(pager);
            tabs.setCurrentPosition(nSelectIndex);
        }

    }

    public void setLiveSelectPos(int pos) {
        if (changeBar != null) {
            // Ignored before initView has found the bar.
            changeBar.setCheckIndex(pos);
        }
    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public int getSelectIndex() {
        // Reflects only page changes reported to onPageSelected.
        return currentFragmentIndex;
    }

    @Override
    public void onClick(View v) {

        // A view other than the right-hand button that carries its page index as an Integer tag
        // shows that page; rootView, which registers this listener, has none and does nothing.
        if (v != _hsTopcRightBtn && v.getTag() instanceof Integer) {
            int pos = (int) v.getTag();
            pager.setCurrentItem(pos);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Once created, hiding this page calls openVolunes with the host activity.
        if (isCreated && !isVisibleToUser) {
            ColumnBasicListManager.getInstance().openVolunes(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bus subscription so intents are no longer handled after destruction.
        if (loginOkSubscription != null) {
            loginOkSubscription.unsubscribe();
        }
        if (liveTabSubscription != null)
            liveTabSubscription.unsubscribe();
    }

}
