/*
 * Shows an activity's description header (intro, date range and rules) above a pull-to-refresh
 * list. The header views are inflated in setRefreshTopView. initData fills them from the parent
 * ActivityFragment's data, so it depends on those views already existing. MyPtrHandler passes
 * refresh and load-more events to the base fragment and allows a pull-down only while the parent
 * allows it. The list uses ActivityGridAdapter.
 */
package com.norrenia.procamera.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.adapter.BaseRecyclerViewDataAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.lzcms.liveroom.util.IsLoginCheck;
import com.norrenia.procamera.R;
import com.norrenia.procamera.model.ActivityInfoEntry;
import com.norrenia.procamera.model.ContentModel;
import com.norrenia.pullrefresh.BasePullRefreshFragment;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * 活动描述
 */

public class ActDescribePtrFragment extends BasePullRefreshFragment {
    protected RecyclerView recyclerView;
    private ActivityGridAdapter adapter;
    protected Activity act;
    private IsLoginCheck mloginCheck;
    /**
     * Same value as Android's Activity.RESULT_OK.
     */
    public static final int RESULT_OK = -1;
    private long actId;
    private TextView introdduceTxt;
    private TextView timetxt;
    private TextView rulesTxt;

    /**
     * The int id is stored as a long under "id", which onViewCreated reads back into actId.
     */
    public static ActDescribePtrFragment newInstance(int userId) {
        ActDescribePtrFragment hostIntroduceFragment = new ActDescribePtrFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", userId);
        hostIntroduceFragment.setArguments(bundle);
        return hostIntroduceFragment;
    }

    @Override
    public View getPullRefreshContentView() {
        // Built in code, filling its parent, with a vertical LinearLayoutManager.
        recyclerView = new RecyclerView(getActivity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(lp);
        setRecyclerLayoutManager(recyclerView);
        adapter = new ActivityGridAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, actId keeps its default of 0.
        if (getArguments() != null) {
            actId = getArguments().getLong("id");
        }
        mloginCheck = new IsLoginCheck(getActivity());
        act = getActivity();
        initData();
    }

    /**
     * Does nothing unless the parent is an ActivityFragment with data; otherwise the header texts
     * keep their layout values.
     */
    public void initData() {
        if (getParentFragment() != null && getParentFragment() instanceof ActivityFragment) {
            ActivityInfoEntry infoEntry = ((ActivityFragment) getParentFragment()).getData();
            if (infoEntry != null) {
                introdduceTxt.setText(infoEntry.getIntro());
                // Both times are formatted as year-month-day and joined with "至" to form a
                // start-to-stop range.
                String time = Util.getTimeString("yyyy-MM-dd", infoEntry.getStart_time()) + "至" + Util.getTimeString("yyyy-MM-dd", infoEntry.getStop_time());
                timetxt.setText(time);
                rulesTxt.setText(infoEntry.getRule());
            }
        }

    }

    @Override
    protected void setRefreshTopView(LinearLayout refreshTopContainer) {
        // Holds the three header TextViews that initData writes to; until this runs, those fields
        // are null.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.act_describr_header_view, null, false);
        introdduceTxt = (TextView) view.findViewById(R.id.des_intriodec_txt);
        timetxt = (TextView) view.findViewById(R.id.des_time_txt);
        rulesTxt = (TextView) view.findViewById(R.id.des_rule_txt);
        refreshTopContainer.addView(view);
    }


    protected void setRecyclerLayoutManager(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    class MyPtrHandler extends PtrDefaultHandler2 {

        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            ActDescribePtrFragment.this.onLoadMoreBegin(frame);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            ActDescribePtrFragment.this.onRefreshBegin(frame);
        }

        /**
         * Allows a pull-down only when the content view exists, the parent ActivityFragment (if
         * any) permits refresh, and the content is scrolled to the top.
         */
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            if (contentView == null) {
                return false;
            }
            if(getParentFragment() != null && getParentFragment() instanceof ActivityFragment){
                boolean isRefresh=((ActivityFragment)getParentFragment()).isCanPullRefrsh();
                if(!isRefresh){
                    return false;
                }
            }
            return checkContentCanBePulledDown(frame, contentView, header);
        }

        /**
         * Load-more is not gated by the parent, only by the content view existing and being
         * scrollable upward.
         */
        @Override
        public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
            if (contentView == null) {
                return false;
            }
            return checkContentCanBePulledUp(frame, contentView, footer);
        }
    }

    @Override
    protected PtrHandler getPtrHandler() {
        return new MyPtrHandler();
    }

    class ActivityGridAdapter extends BaseRecyclerViewDataAdapter<ContentModel> {
        public static final String TAG = "ActivityGridAdapter";
        private Context context;
        private boolean isInit = false;


        public ActivityGridAdapter(Context context) {
            this.context = context;
        }

        public boolean isInit() {
            return isInit;
        }

        /**
         * A null list passed with isAppend true is ignored; passed with false, it clears the data.
         */
        @Override
        public void update(List<ContentModel> httpModelList, boolean isAppend) {
            if (httpModelList != null) {
                if (!isAppend) {
                    this.list = httpModelList;
                    notifyDataSetChanged();
                } else {
                    // Example: 20 rows plus 10 appended reports rows 20 to 29 as inserted.
                    int startIndex = list.size();
                    list.addAll(httpModelList);
                    // The appended rows are reported as inserted, starting at the old size.
                    notifyItemRangeInserted(startIndex, httpModelList.size());
                }
            } else if (!isAppend) {
                this.list = httpModelList;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list still reports one row.
            return list == null || list.size() == 0 ? 1 : list.size();
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_item_grid_layout, null);
            BaseRecyclerViewHolder hostIntroduceViewHolder = new BaseRecyclerViewHolder(v, viewType);
            return hostIntroduceViewHolder;
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        }
    }


    /**
     * Callback interface for a click on a grid item, giving that item's position.
     */
    public interface OnGridItemClickListener {
        void onGridItemClick(int position);
    }
}
