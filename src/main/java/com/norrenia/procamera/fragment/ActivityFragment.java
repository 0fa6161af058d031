/*
 * Shows one activity by fetching its record once, when the view is created, and filling the header
 * from it while a three-page pager holds the description and the two video grids. The header's
 * AppBarLayout reports its offset here, and the grids read isCanPullRefrsh through the
 * PullPtrRecyclerHelper interface, so a pull to refresh starts only with the header fully open.
 * The same response is parsed twice: into an ActivityModel for the name and poster, and into the
 * ActivityInfoEntry kept for the description page. onSuccess depends on jsonToBean having set
 * model first.
 */
package com.norrenia.procamera.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.core.CoreApp;
import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lzcms.liveroom.adapter.BasePasliderAdapter;
import com.norrenia.procamera.R;
import com.norrenia.procamera.busniness.PullPtrRecyclerHelper;
import com.norrenia.procamera.model.ActivityInfoEntry;
import com.norrenia.procamera.model.ActivityModel;
import com.norrenia.procamera.view.PagerSlidingTabStrip;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One short-video activity: its poster and name over three tabs, the description, its videos
 * ranked by likes and its newest videos. The header folds away as a page scrolls; the pages may be
 * pulled down to refresh only while it is fully open. The activity id is the long argument "id".
 */
public class ActivityFragment extends Fragment implements PullPtrRecyclerHelper, AppBarLayout.OnOffsetChangedListener {
    /** What recording a video for an activity needs. */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Read from the "id" argument in onViewCreated; it stays 0 when no arguments were set.
     */
    private long actId;
    private ActivityInfoEntry data;
    private ActivityModel model;
    /**
     * Starts true, matching a header that is laid out fully open.
     */
    private boolean isHeaderOpen = true;
    private ImageView posterImage;
    private TextView nameTxt;
    private ActDescribePtrFragment describeFragment;

    public static ActivityFragment newInstance(long id) {
        ActivityFragment fragment = new ActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The activity's description, null until it has been loaded. */
    public ActivityInfoEntry getData() {
        return data;
    }

    @Override
    public boolean isCanPullRefrsh() {
        return isHeaderOpen;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout gives 0 when it is fully expanded and a negative offset as it collapses, so
        // any fold at all, say -1, turns pulling off.
        isHeaderOpen = verticalOffset == 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_procamera_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            actId = getArguments().getLong("id");
        }
        posterImage = (ImageView) view.findViewById(R.id.act_poster_image);
        nameTxt = (TextView) view.findViewById(R.id.act_name_txt);
        ((AppBarLayout) view.findViewById(R.id.act_app_bar)).addOnOffsetChangedListener(this);

        describeFragment = ActDescribePtrFragment.newInstance((int) actId);
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(describeFragment);
        // The second argument tells the two grids apart; its order, 0 then 1, matches the second
        // and third tab titles.
        fragments.add(ActGridPtrFragment.newInstance(actId, 0));
        fragments.add(ActGridPtrFragment.newInstance(actId, 1));
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.act_view_pager);
        // With three pages, a limit of two on each side keeps every page alive once it is created.
        // Swiping to the last tab therefore doesn't destroy the description page's view, which
        // loadData may fill.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new BasePasliderAdapter(getChildFragmentManager(), fragments, new String[]{"活动介绍", "排行", "最新"}));
        ((PagerSlidingTabStrip) view.findViewById(R.id.act_tab_strip)).setViewPager(viewPager);
        // Called here rather than in onCreateView, so that the widgets found above exist before
        // any response arrives.
        loadData();
    }

    private void loadData() {
        new DataRequest<ActivityInfoEntry>(getActivity()) {
            @Override
            public ActivityInfoEntry jsonToBean(JSONObject json) {
                if (json == null) {
                    return null;
                }
                Gson gson = new Gson();
                // Kept in a field so that onSuccess can read the name and poster; only the header
                // uses it.
                model = gson.fromJson(json.toString(), ActivityModel.class);
                return gson.fromJson(json.toString(), ActivityInfoEntry.class);
            }
        }.setCallback(new DataRequest.DataCallback<ActivityInfoEntry>() {
            @Override
            public void onSuccess(boolean isAppend, ActivityInfoEntry entry) {
                // A null entry comes from a null JSON. A null view means the fragment's views are
                // gone, so the widgets held in fields must not be touched.
                if (entry == null || getView() == null) {
                    return;
                }
                data = entry;
                nameTxt.setText(model.getName());
                Util.LoadThumebImage(posterImage, model.getPoster_url(), null);
                // The description page reads the data from here once its views exist.
                if (describeFragment.getView() != null) {
                    describeFragment.initData();
                }
            }

            @Override
            public void onFail(ApiException e) {
                // Skipped when the fragment is no longer attached, since the toast needs a
                // context.
                if (getActivity() != null) {
                    ToastUtils.toastApiexceFunction(getActivity(), e);
                }
            }
        }).getData(new DataRequest.HttpParamsBuilder()
                .setUrl(CoreApp.getInstance().getActivityCameraUrl() + "/public/activities/" + actId)
                .setToken(CoreApp.getInstance().getCurrentToken())
                .build(), false, false);
    }
}
