/*
 * Loads the list of activities from the server and shows one grid page per activity in a view
 * pager under a sliding tab strip, with a publish button that opens the recording screen for the
 * current activity. onViewCreated creates the login check and the caching request, finds the
 * views, registers the page listener and then starts the request. The callback hands the list, or
 * null on failure, to initDataView, which rebuilds pages, titles, strip width and adapter.
 * currentIndex, kept by the page listener, indexes arrlist for the publish button and fragments
 * for updateAutoRefresh. Publishing passes a login check and then a runtime permission check
 * before the camera screen starts.
 */
package com.norrenia.lscms.app.fragment;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import com.norrenia.lzcms.liveroom.util.IsLoginCheck;
import com.norrenia.procamera.fragment.ActGridPtrFragment;
import com.norrenia.procamera.fragment.AcvityCameraTabFragment;
import com.norrenia.procamera.model.ActivityModel;
import com.norrenia.procamera.view.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcvityMulityFragment extends Fragment {


    /**
     * Passed as the second argument to every ActGridPtrFragment.newInstance call.
     */
    protected static final int DEFAULT_SELECTED_COUNT = 0;
    //标签标题字体大小
    private static final int BAR_TEXT_SIZE_SP = 15;
    //标签标题间距
    private static final int ITEM_MIN_SPACE_DP = 20;
    private ScrollView scrollView;
    public Handler myHander = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {


            return false;

        }
    });

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the inflater does not apply the layout root's layout parameters; the
        // fragment framework attaches the returned view.
        View myView = inflater.inflate(R.layout.frag_tab_activity, null);

        return myView;

    }

    /**
     * Refreshes only the page currently shown, and only when it is an ActGridPtrFragment. Before
     * the first list arrives fragments is null, so nothing happens; the same holds for an
     * out-of-range currentIndex.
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initView because the publish button's click handler reads it.
        mloginCheck = new IsLoginCheck(getActivity());
        // Request backed by a file cache; its key and its file name (package name plus a fixed
        // suffix) are the same as in AcvityMulityFragment2.
        dataRequest = new DataFileCacheManager<ArrayList<ActivityModel>>((CoreApp.getInstance().getApplicationContext()),"112",  CoreApp.getInstance().getPackageName()+"activilist.txt") {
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
        // Views and the page listener must exist before getData, since the callback builds into
        // tabs and viewPager.
        initView(view);
        initAction();
        getData();
    }

    private void getData() {
        // Asks for page 1 with a size of 99999, so one request covers lists of up to 99999
        // activities; the token is the app's current one.
        String url=CoreApp.getInstance().getActivityCameraUrl()+"/public/activities?";
        url=url+ "page=1&size=99999";
        // callback is a field initialised when the fragment is constructed, so it is already set
        // here although it is declared further down.
        dataRequest.getData(new DataRequest.HttpParamsBuilder().setUrl(url).setToken(App.getInstance().getCurrentToken()).build(), false).setCallback(callback);
    }

    protected ViewPager viewPager;

    private ArrayList<Fragment> fragments;
    private PagerSlidingTabStrip tabs;
    private DataFileCacheManager<ArrayList<ActivityModel>> dataRequest;


    private IsLoginCheck mloginCheck;

    private void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.change_viewpager);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.id_tab_strip);
        mBottomPubBtn= (ImageView) view.findViewById(R.id.act_pub_btn);
        mBottomPubBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When checkLogin returns false, nothing is recorded.
                if (!mloginCheck.checkLogin()) {
                    return;
                }
                // currentIndex is a pager position used as an index into arrlist. The two match
                // only when the list has no null entries, because initDataView skips nulls when it
                // adds pages.
                if (arrlist != null && !arrlist.isEmpty()) {
                    if (currentIndex < arrlist.size()) {
                        ActivityModel model = arrlist.get(currentIndex);
                        if (model != null) {
                            gotoRecord(model.getId());

                        }

                    }
                }

            }
        });

    }

    /**
     * Asks for all PERMISSIONS at once. Only on a grant is the camera tab screen started in a
     * DefaultFragmentActivity with the activity id and isCommunity false; otherwise a short toast
     * is shown.
     */
    public void gotoRecord(final long actid) {

        TedPermission.with(getActivity())
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", actid);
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

    private ImageView mBottomPubBtn;

    private void initAction() {
        // The only place currentIndex changes, so it follows the page the pager reports as
        // selected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // The publish button is hidden on the first page and shown on every other page;
                // until a page is selected it keeps the layout's visibility.
                if(position!=0){
                    mBottomPubBtn.setVisibility(View.VISIBLE);
                }else{
                    mBottomPubBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Rebuilds the whole pager from the list: stores it in arrlist, creates one ActGridPtrFragment
     * per non-null model with that model's name as tab title, sizes the tab strip and sets a fresh
     * adapter.
     */
    private void initDataView(ArrayList<ActivityModel> list) {
        // The list can answer after the fragment has left its activity; nothing is built then.
        if (getActivity() == null) {
            return;
        }
        // onFail passes null, which is treated as an empty list and leaves the pager with no
        // pages.
        if (list == null) {
            list = new ArrayList<ActivityModel>();
        }
        arrlist = list;
        if (fragments == null) {
            this.fragments = new ArrayList<Fragment>();
        }
        // The same list object is cleared and refilled rather than replaced.
        if (fragments != null && !fragments.isEmpty()) {
            fragments.clear();
        }
        int count = list.size();
        // The titles array is sized from the list, so a null model leaves a null title at its
        // index.
        String[] arrays = new String[count];
        int total=0;
        for (int i = 0; i < count; i++) {
            try {
                ActivityModel actmodel = list.get(i);
                if (actmodel != null) {
                    ActGridPtrFragment frag =ActGridPtrFragment.newInstance(actmodel.getId(),DEFAULT_SELECTED_COUNT);
                    fragments.add(frag);
                    arrays[i] = actmodel.getName();
                    // Estimated strip width is name length times 15 dp plus a 20 dp gap, each
                    // through Util.dp2px; for example, a 4-character name adds dp2px(60) +
                    // dp2px(20).
                    total+= Util.dp2px(getActivity(),arrays[i].length()*BAR_TEXT_SIZE_SP)+Util.dp2px(getActivity() ,ITEM_MIN_SPACE_DP);
                }

            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        int scrrnWidth= UtilHelp.getScreenWidth(getActivity());
        // When the estimated titles reach the screen width the strip fills its parent, otherwise
        // it wraps its content; setLayoutParams makes the new width take effect.
        if(total>=scrrnWidth){
            ViewGroup.LayoutParams lp = tabs.getLayoutParams();// 获取当前控件的布局对象
            if (lp != null) {
                lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
            }
            tabs.setLayoutParams(lp);
        }else{
            ViewGroup.LayoutParams lp = tabs.getLayoutParams();// 获取当前控件的布局对象
            if (lp != null) {
                lp.width=ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            tabs.setLayoutParams(lp);
        }

        // A new adapter on each call, using the child fragment manager so the pages belong to this
        // fragment.
        BasePasliderAdapter adapter = new BasePasliderAdapter(getChildFragmentManager(), fragments, arrays);
        viewPager.setAdapter(adapter);
        // currentIndex is not reset here; it changes only through the page listener.
        viewPager.setCurrentItem(0, true);
        tabs.setViewPager(viewPager);
    }

    private int currentIndex = 0;
    private DataRequest.DataCallback<ArrayList<ActivityModel>> callback = new DataRequest.DataCallback<ArrayList<ActivityModel>>() {
        @Override
        public void onSuccess(boolean isAppend, ArrayList<ActivityModel> data) {
            initDataView(data);
        }

        @Override
        public void onFail(ApiException e) {
            e.printStackTrace();
            initDataView(null);
        }
    };
    private ArrayList<ActivityModel> arrlist;

    /**
     * Storage, camera, microphone and location permissions, all requested together by gotoRecord.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };


    /**
     * Uses a black indicator and black text on page 0, and white on every other page.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                tabs.setIndicatorColor(Color.BLACK);

                tabs.setTextColor(Color.BLACK);
                tabs.setSelectedTextColor(Color.BLACK);
            } else {
                tabs.setIndicatorColor(Color.WHITE);

                tabs.setTextColor(Color.WHITE);
                tabs.setSelectedTextColor(Color.WHITE);
            }
        }

    }

}
