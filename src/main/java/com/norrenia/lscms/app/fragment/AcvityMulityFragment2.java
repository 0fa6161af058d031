/*
 * Shows the same activity list as a tabbed pager, but inside a community base class and with a
 * leading tab for all videos. setGesBodyViewLayout inflates frag_tab_activity into the base
 * container and keeps its root, which the lookups in initView need, so it must run before
 * initView. initData shows the loading state, shows the locally cached list at once and then
 * requests the server list. A non-empty answer is saved to the cache and rebuilds the pager, while
 * an empty answer or a failure calls showError. Each build puts a synthetic entry with id -1 in
 * front, so page 0 is an ActivityGridFragment and every other page is an ActivityFragment.
 */
package com.norrenia.lscms.app.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrenia.core.CoreApp;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.util.UtilHelp;
import com.norrenia.lzcms.liveroom.adapter.BasePasliderAdapter;
import com.norrenia.procamera.busniness.ActivityCameApi;
import com.norrenia.procamera.fragment.ActGridPtrFragment;
import com.norrenia.procamera.fragment.ActivityFragment;
import com.norrenia.procamera.fragment.ActivityGridFragment;
import com.norrenia.procamera.fragment.AcvityCameraTabFragment;
import com.norrenia.procamera.model.ActivityInfoEntry;
import com.norrenia.procamera.model.ActivityModel;
import com.norrenia.procamera.view.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class AcvityMulityFragment2 extends AbsCommunityFragment<ActivityModel> {


    protected static final int DEFAULT_SELECTED_COUNT = 0;
    //标签标题字体大小
    private static final int BAR_TEXT_SIZE_SP = 15;
    //标签标题间距
    private static final int ITEM_MIN_SPACE_DP = 20;
    /**
     * Root of the inflated layout, set in setGesBodyViewLayout and searched by findViewById.
     */
    private View rootView;

    @Override
    protected void initView() {
        activityCameApi = new ActivityCameApi(context);
        viewPager = (ViewPager) findViewById(R.id.change_viewpager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.id_tab_strip);
        // Same cache key and file name as AcvityMulityFragment, with the name built from the
        // package name.
        dataRequest = new DataFileCacheManager<ArrayList<ActivityModel>> ((CoreApp.getInstance().getApplicationContext()),"112",  CoreApp.getInstance().getPackageName()+"activilist.txt"){
            // As in the other fragment, a missing "data" array returns null, and a JSONException
            // part way through returns the items read so far.
            @Override
            public ArrayList<ActivityModel> jsonToBean(JSONObject jsonObject) {
                ArrayList<ActivityModel> list = null;
                try {
                    JSONArray result = jsonObject.optJSONArray("data");
                    if (result != null) {
                        list = new ArrayList<ActivityModel>();
                        Gson gs = new Gson();
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject item = (JSONObject) result.get(i);
                            ActivityModel entry = gs.fromJson(item.toString(), ActivityModel.class);
                            list.add(entry);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return list;
            }

        };
        // Only tracks currentIndex; this screen has no publish button to toggle.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    protected void setGesBodyViewLayout(LinearLayout container) {
        // With a null parent the root's layout parameters are not applied; the view is then added
        // to the base container.
        rootView = LayoutInflater.from(context).inflate(R.layout.frag_tab_activity, null);
            container.addView(rootView);
    }

    /**
     * Looks up ids inside rootView only, so it fails with a NullPointerException if called before
     * setGesBodyViewLayout.
     */
    private View findViewById(int resId){
        return rootView.findViewById(resId);
    }

    /**
     * Refreshes the visible page only if it is an ActGridPtrFragment and currentIndex lies within
     * fragments; otherwise nothing happens.
     */
    public void updateAutoRefresh() {
        if (fragments != null && !fragments.isEmpty()) {
            if (currentIndex >= 0 && currentIndex < fragments.size()) {
                Fragment fragment = fragments.get(currentIndex);
                if (fragment != null && fragment instanceof ActGridPtrFragment) {
                    ((ActGridPtrFragment) fragment).onRefrshDate();
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Loading state comes first; initDataView hides it through hideEmptryView when it builds
        // the pager.
        emptyView.loading();
        setAccoundId("3445");
        // The cached list is shown before the network answer, so tabs appear at once; a null or
        // empty cache gives a single placeholder tab.
        List<ActivityModel> dlist= readLocalCache();
        initDataView(dlist);

        // The server answer replaces the cached build only when it is non-empty.
        getData();

    }

    /**
     * Works like the other fragment's version but also passes the entry's upload duration; the
     * camera screen starts only when the permissions are granted.
     */
    public void gotoRecord(final ActivityInfoEntry model) {

        TedPermission.with(getActivity())
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", model.getId());
                        bundle.putInt("duration", model.getVideo_upload_duration());
                        bundle.putBoolean("isCommunity", false);
                        DefaultFragmentActivity.start(getContext(), AcvityCameraTabFragment.class.getName(), bundle);
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> arrayList) {
                        Toast.makeText(getActivity(), "没有权限", Toast.LENGTH_SHORT).show();
                    }
                })
                .setDeniedMessage(getActivity().getResources().getString(R.string.denied_message))
                .setPermissions(PERMISSIONS)
                .check();


    }

    private ActivityCameApi activityCameApi;

    private void getData() {
        String url = CoreApp.getInstance().getActivityCameraUrl() + "/public/activities?";
        url = url + "page=1&size=99999";
        // The callback field is initialised at construction, so it is ready when the request
        // starts.
        dataRequest.getData(new DataRequest.HttpParamsBuilder().setUrl(url).setToken(App.getInstance().getCurrentToken()).build(), false).setCallback(callback);
    }

    protected ViewPager viewPager;

    protected ArrayList<Fragment> fragments=new ArrayList<>();


    private PagerSlidingTabStrip tabs;
    private DataFileCacheManager<ArrayList<ActivityModel>> dataRequest;

    /**
     * Changes the list it is given: the synthetic entry is inserted into it, so the caller's list
     * grows by one.
     */
    private void initDataView(List<ActivityModel> list) {
        // The list can answer after the fragment has left its activity; nothing is built then.
        if (getActivity() == null) {
            return;
        }
        if (list == null) {
            list = new ArrayList<ActivityModel>();
        }
        hideEmptryView();
        // Synthetic entry with id -1 that becomes page 0. With 3 activities the pager gets 4 tabs,
        // the first named "全部视频"; with none it gets one tab named "短视频".
        ActivityModel allmodel = new ActivityModel();
        allmodel.setId(-1l);
        if(list.isEmpty()){
            list.add(allmodel);
            allmodel.setName("短视频");
        }else{
            list.add(0,allmodel);
            allmodel.setName("全部视频");
        }

        arrlist = list;
        if (fragments == null) {
            this.fragments = new ArrayList<Fragment>();
        }
        if (fragments != null && !fragments.isEmpty()) {
            fragments.clear();
        }
        int count = list.size();
        String[] arrays = new String[count];
        int total = 0;
        for (int i = 0; i < count; i++) {
            try {
                ActivityModel model = list.get(i);
                if (model != null) {
                    Fragment frag;
                    // Page 0, the synthetic entry, gets the grid fragment with id -1; every real
                    // activity gets an ActivityFragment.
                    if(i==0){
                        frag =ActivityGridFragment.newInstance(model.getId(),1,true);
                    }else{
                        frag= ActivityFragment.newInstance(model.getId());
                    }

                    fragments.add(frag);
                    arrays[i] = model.getName();
                    // Same estimate as the other fragment; for example, a 2-character name adds
                    // dp2px(30) + dp2px(20).
                    total += Util.dp2px(context, arrays[i].length() * BAR_TEXT_SIZE_SP)
                            + Util.dp2px(context, ITEM_MIN_SPACE_DP);
                }

            } catch (Exception e) {
                // Stops at the first exception and keeps the pages already built.
                e.printStackTrace();
                break;
            }
        }
        int scrrnWidth = UtilHelp.getScreenWidth(context);
        // The strip fills its parent when the estimate reaches the screen width and wraps its
        // content otherwise.
        if (total >= scrrnWidth) {
            ViewGroup.LayoutParams lp = tabs.getLayoutParams();// 获取当前控件的布局对象
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            tabs.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = tabs.getLayoutParams();// 获取当前控件的布局对象
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            tabs.setLayoutParams(lp);
        }

        // A fresh adapter for each build, so both the cached build and the network build replace
        // all pages.
        BasePasliderAdapter adapter = new BasePasliderAdapter(getChildFragmentManager(), fragments, arrays);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0, true);
        tabs.setViewPager(viewPager);
    }

    private int currentIndex = 0;
    private DataRequest.DataCallback<ArrayList<ActivityModel>> callback = new DataRequest.DataCallback<ArrayList<ActivityModel>>() {
        @Override
        public void onSuccess(boolean isAppend, ArrayList<ActivityModel> data) {
            // saveLocalCache runs before initDataView, which then inserts the synthetic entry into
            // this same data list.
            if(data!=null&&!data.isEmpty()){
                saveLocalCache(isAppend,data);
                initDataView(data);

            }else{
                // For an empty answer nothing is rebuilt, so the pages built from the cache stay
                // and showError is called.
                showError();
            }
        }

        @Override
        public void onFail(ApiException e) {
            e.printStackTrace();
            // A failure also leaves the cached pages in place.
            showError();

        }
    };
    /**
     * Holds the displayed list, including the synthetic entry at index 0.
     */
    private List<ActivityModel> arrlist;

    /**
     * Same permission set as in the other fragment, requested together in gotoRecord.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };


}
