/*
 * Builds a tabbed column screen. initView wires the pager, the search buttons and the retry
 * listener into the layout that setGesBodyViewLayout inflated. initData shows cached columns
 * first, then rebuilds when a background request returns a list whose size or first or last name
 * differs. initAction turns each column into a CommunityRecycleUpPtrFragment page, gives the
 * titles to the tab strip through BasePasliderAdapter, and sizes the strip to fit or fill the
 * screen. currentFragmentIndex is kept by the page listener and tells updateAutoRefresh which page
 * to refresh; rootView must be inflated before initView runs, since every lookup goes through it.
 */
package com.norrenia.lscms.app.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.business.ColumnBasicListManager;
import com.norrenia.lscms.app.business.DefaultLoadFailedListen;
import com.norrenia.lscms.app.model.ColumnEntry;
import com.norrenia.lscms.app.model.ScrollItem;
import com.norrenia.lscms.app.util.UtilHelp;
import com.norrenia.lzcms.liveroom.adapter.BasePasliderAdapter;
import com.norrenia.procamera.view.PagerSlidingTabStrip;
import com.norrenia.searchlibaray.SearchUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunitMulityFragment extends AbsCommunityFragment<ColumnEntry>implements
        View.OnClickListener {
    private static final int ITEM_MIN_SPACE_DP = 5;// 单项滚动条之间的最小间距
    private static final int BAR_TEXT_SIZE_SP = 16;// 滚动条标题文本字体大小
    protected ArrayList<ScrollItem> itemList;
    protected ArrayList<Integer> itemWidthList = new ArrayList<Integer>();
    /**
     * Pages handed to the pager adapter, rebuilt on each initAction call and indexed by
     * currentFragmentIndex.
     */
    protected ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private int item_width;

    private View rootView;
    private PagerSlidingTabStrip tabs;
    private RelativeLayout relativeTabsContainer;

    private int oldSelectedPosition;
    /**
     * Index of the selected page; initAction resets it to 0 and MyOnPageChangeListener updates it.
     */
    private int currentFragmentIndex;

    private ViewPager pager;

    ImageButton mAddVideoBtn;
    ImageButton mSearchBtn;

    private int beginPosition;
    private int endPosition;
    private boolean isEnd;
    private int startScrollPosition;

    @Override
    protected void initView() {
        rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        // While item_width is below the width of two characters at the bar text size, it becomes
        // that width plus the minimum spacing on each side, that is dp2px(32) plus twice dp2px(5).
        int temp = Util.dp2px(context, BAR_TEXT_SIZE_SP * 2);
        if (item_width < temp) {
            temp = Util.dp2px(context, ITEM_MIN_SPACE_DP) * 2;
            item_width = temp + Util.dp2px(context, BAR_TEXT_SIZE_SP * 2);
        }
        //视图滑动容器
        pager = (ViewPager) findViewById(R.id.pager);
        // Keeps currentFragmentIndex in step with swipes so updateAutoRefresh refreshes the
        // visible page.
        pager.addOnPageChangeListener(new MyOnPageChangeListener());
        //搜索按钮
        mSearchBtn = (ImageButton)findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);
        //分类按钮
        tabs= (PagerSlidingTabStrip) findViewById(R.id.id_tab_strip);
        relativeTabsContainer = (RelativeLayout) findViewById(R.id.relative_tab_container);

        // Retry from the error view reruns initData, which reads the cache again and sends a new
        // request.
        setGestureOnclick(new DefaultLoadFailedListen() {
            @Override
            public void onButtonFreshClick() {
                initData();
            }
        });

        findViewById(R.id.top_rigth_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchUtil.goSearch(context, AppSearchFragment.class.getName());
            }
        });
    }

    /**
     * Lookups go through rootView, which stays null until setGesBodyViewLayout has inflated it.
     */
    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    protected void setGesBodyViewLayout(LinearLayout container) {
        // Inflated with no parent, so the root's layout_ attributes are not applied; addView then
        // gives it the container's default params.
        rootView = LayoutInflater.from(context).inflate(R.layout.frag_column_mulity_head_layout, null);

        container.addView(rootView);
    }

    /**
     * Refreshes only the current page and only when it is a CommunityRecycleUpPtrFragment; an
     * empty list, an index out of range or a null entry returns quietly.
     */
    public void updateAutoRefresh(){
        if (fragments == null || fragments.isEmpty())
            return;

        if (currentFragmentIndex < 0 || currentFragmentIndex >= fragments.size())
            return;

        Fragment fragment = fragments.get(currentFragmentIndex);
        if (fragment == null)
            return;

        if (fragment instanceof CommunityRecycleUpPtrFragment) {
            ((CommunityRecycleUpPtrFragment) fragment).onRefrshDate();
        }
    }

    @Override
    public void initData() {
        emptyView.loading();

        setAccoundId("4345");
        //1.先读缓存填充
        final List<ColumnEntry> dlist = readLocalCache();
        // The cache is drawn first; initAction ignores a null or empty list, so with no cache the
        // loading view stays until the request answers.
        initAction(dlist);

        //2.后台更新
        topicalApi.getAllColumns(new DataRequest.DataCallback<List<ColumnEntry>>() {
            @Override
            public void onSuccess(boolean append, List<ColumnEntry> data) {
                // An empty response shows the error view even when cached columns are already on
                // screen.
                if (data == null || data.isEmpty()) {
                    showError();
                    return;
                }

                //数据发生更新，则更新UI
                if (dlist == null || dlist.isEmpty() || dlist.size() != data.size()
                        || !TextUtils.equals(dlist.get(0).getName(), data.get(0).getName())
                        || !TextUtils.equals(dlist.get(dlist.size() - 1).getName(), data.get(data.size() - 1).getName())) {
                    // Runs when there is no cache or the size, first name or last name differ; a
                    // change only in the middle, such as cached A,B,C against fetched A,X,C, skips
                    // both the rebuild and the cache save.
                    initAction(data);
                    //保存缓存
                    saveLocalCache(append, data);
                }
            }

            @Override
            public void onFail(ApiException e) {
                e.toString();
                // Any failure shows the error view, whether or not cached columns are displayed.
                showError();
            }
        });

    }

    /*
        方法名：initAction
        参数：List<ColumnEntry> list
        功能描述：初始化动作
    */
    private void initAction(List<ColumnEntry> list){
        if (list == null || list.isEmpty())
            return;
        // The copy is also what the column manager receives, before the ranking entry is appended
        // to it.
        list = new ArrayList<ColumnEntry>(list);

        //频道缓存到Manger中
        ColumnBasicListManager.getInstance().setCommuntyAllColumns(list);

        hideEmptryView();

        //最后一项可能是达人榜，没有就加上
        final int SIZE = list.size();

        // SIZE is taken before any append, so with three columns the list grows to four but only
        // three pages and three titles are built.
        ColumnEntry last = list.get(SIZE - 1);
        // The entry is added only when the last name is not the ranking title and its id is not
        // -1; this changes only a copy of the caller's list.
        if(last != null && !TextUtils.equals(last.getName(), "达人榜") && last.getId() != -1){
            ColumnEntry model = new ColumnEntry();
            model.setName("达人榜");
            model.setId(-1);
            list.add(model);
        }


        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        }

        // Old pages are dropped so a rebuild does not add to the previous set.
        if(fragments != null && !fragments.isEmpty()){
            fragments.clear();
        }


        // A null entry leaves its title slot null and adds no page.
        String[] arrays = new String[SIZE];
        int textWidth = 0;
        // Any exception, such as a null name reaching length(), ends the loop early and keeps the
        // pages added so far.
        try{
            // 只遍历添加前的项数
            for (int index = 0; index < SIZE; index++) {
                final ColumnEntry actmodel = list.get(index);
                if(actmodel != null) {
                    CommunityRecycleUpPtrFragment frag = CommunityRecycleUpPtrFragment.newInstance(actmodel);
                    fragments.add(frag);

                    arrays[index] = actmodel.getName();
                    // Estimates each tab as 16dp per character plus 5dp; a two-character name adds
                    // dp2px(32) plus dp2px(5).
                    textWidth += Util.dp2px(getActivity(), arrays[index].length() * 16) + Util.dp2px(getActivity(), 5);

                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // When the estimate reaches the screen width the strip fills its parent, so its tabs can
        // scroll; otherwise it wraps its content.
        int scrrnWidth = UtilHelp.getScreenWidth(getActivity());

        //超过一个屏幕的宽度
        if(textWidth >= scrrnWidth){
            ViewGroup.LayoutParams p=  tabs.getLayoutParams();
            if(p != null)
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            tabs.setLayoutParams(p);
        }else{
            ViewGroup.LayoutParams p=  tabs.getLayoutParams();
            if(p != null)
                p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tabs.setLayoutParams(p);

        }

        // With a single page the tab row is hidden.
        if(fragments.size() == 1) {
            relativeTabsContainer.setVisibility(View.GONE);
        }

        BasePasliderAdapter adapter = new  BasePasliderAdapter(getChildFragmentManager(), fragments, arrays);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0, true);
        // Set directly, since the listener is not relied on to report page 0 for the new adapter.
        currentFragmentIndex = 0;
        // Bound after setAdapter, so the strip reads titles from the new adapter.
        tabs.setViewPager(pager);

    }


    @Override
    public void onClick(View v) {
        if (v == mAddVideoBtn) {
            DefaultFragmentActivity.start(getActivity(), FileFragment.class.getName());
        } else if (v == mSearchBtn) {
            // The search window is created on first use and reused afterward.
            if (dialogWnd == null) {
                dialogWnd = new SearchWnd(getActivity());
            }
            dialogWnd.showDialog();
        }else {
            // Any other clicked view must carry an Integer page index as its tag; a missing tag
            // fails when unboxed.
            int pos = (int) v.getTag();
            pager.setCurrentItem(pos );
        }
    }

    SearchWnd dialogWnd = null;

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            currentFragmentIndex = pos;
        }
    }

    /**
     * Pager adapter over a fixed list of fragments.
     */
    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments;
        private FragmentManager fm;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        /**
         * Keeps the caller's list rather than a copy, so changes to it appear after
         * notifyDataSetChanged.
         */
        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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
        public  int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and recreate every page on each
            // notifyDataSetChanged.
            return   PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            return obj;
        }
    }

}
