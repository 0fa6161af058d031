/*
 * Shows a header holding an activity's intro, time window and rules, taken from the parent
 * ActivityFragment, above a pull-to-refresh vertical list driven by RecycleAdapter. Pulling down
 * requests page 1 and pulling up the next page of commodities, through a file-cached requester
 * that parses the response's "data" array with Gson. The shared callback only ends the refresh
 * animation. onViewCreated has to create the adapter before setHeader and run setHeader before
 * initData, since each step uses what the one before it set up.
 */
package com.norrenia.procamera.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrenia.core.CoreApp;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.adapter.BaseRecyclerViewDataAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lzcms.liveroom.util.IsLoginCheck;
import com.norrenia.lzcms.liveroom.view.PullToRefreshRecyclerView;
import com.norrenia.procamera.R;
import com.norrenia.procamera.model.ActivityInfoEntry;
import com.norrenia.procamera.model.ActivityModel;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityDescribeFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {
    protected PullToRefreshRecyclerView pullToRefreshRecyclerView;
    protected RecyclerView recyclerView;
    private TextView   introdduceTxt, timetxt,rulesTxt;
    private RecycleAdapter adapter;
    public static final int RESULT_OK = -1;
    protected Activity act;
    private IsLoginCheck mloginCheck;

    private int offset = 1;

    /**
     * jsonToBean turns each element of "data" into an ActivityModel. It returns null when "data"
     * is missing, because getJSONArray throws and the catch leaves the list null. If item 5 fails
     * to parse, items 0 to 4 are returned.
     */
    private DataFileCacheManager<ArrayList<ActivityModel>> dataRequester = new DataFileCacheManager<ArrayList<ActivityModel>>(CoreApp.getInstance().getApplicationContext(), "111212", CoreApp.getInstance().getPackageName() + "actgrid.txt") {
        @Override
        public ArrayList<ActivityModel> jsonToBean(JSONObject jsonObject) {
            ArrayList<ActivityModel> socityNewsAarry = null;
            try {
                JSONArray result = jsonObject.getJSONArray("data");  
                if (result != null) {
                    socityNewsAarry = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) { 
                        JSONObject item = (JSONObject) result.get(i);
                        ActivityModel entry = new Gson().fromJson(item.toString(), ActivityModel.class);
                        socityNewsAarry.add(entry);  
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return socityNewsAarry;
        }
    };

    /**
     * Stores the id as an int argument under "id".
     */
    public static ActivityDescribeFragment newInstance(int id) {
        ActivityDescribeFragment actFragment = new ActivityDescribeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        actFragment.setArguments(bundle);
        return actFragment;
    }

  
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        act = getActivity();
        return inflater.inflate(R.layout.abl_describe_recycler_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mloginCheck = new IsLoginCheck(getActivity());
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.pull_recyclerView);
        recyclerView = pullToRefreshRecyclerView.getRefreshableView();
        // BOTH lets the same view start a pull-down refresh and a pull-up load.
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshRecyclerView.setOnRefreshListener(this);
        recyclerView.addItemDecoration(new MyItemDecoration());
        setRecyclerLayoutManager(recyclerView);
        if (getParentFragment() != null && getParentFragment() instanceof PullToRefreshRecyclerView.PullRecyclerHelper) {
            pullToRefreshRecyclerView.setPullRecyclerHelper((PullToRefreshRecyclerView.PullRecyclerHelper) getParentFragment());
        }
        // The adapter must exist before setHeader, which hands the header to it.
        adapter = new RecycleAdapter();
        recyclerView.setAdapter(adapter);
        setHeader(pullToRefreshRecyclerView.getRefreshableView());
        pullToRefreshRecyclerView.onRefreshComplete();
        // initData writes into the header's text views, so it runs only after setHeader has found
        // them.
        initData();
    }

    public void initData()
    {
        // Fills the header only when the parent is an ActivityFragment that already holds data,
        // and otherwise leaves it unchanged. The time line joins the start and stop times, each
        // formatted as "yyyy-MM-dd HH:mm", with "至" between them.
        if(getParentFragment()!=null && getParentFragment() instanceof ActivityFragment)
        {
            ActivityInfoEntry  info = ((ActivityFragment)getParentFragment()).getData();
            if(info!=null)
            {
                introdduceTxt.setText(info.getIntro());
                 String time = Util.getTimeString("yyyy-MM-dd HH:mm", info.getStart_time())+"至" +Util.getTimeString("yyyy-MM-dd HH:mm", info.getStop_time());
                 timetxt.setText(time);
                rulesTxt.setText(info.getRule());
            }
        }
    }

    /**
     * The header is inflated against the RecyclerView without being attached, then handed to the
     * adapter, which shows it as row 0.
     */
    private void setHeader(RecyclerView view) {
        final View header = LayoutInflater.from(getActivity()).inflate(R.layout.act_describr_header_view, view, false);
        introdduceTxt = (TextView) header.findViewById(R.id.des_intriodec_txt);
        timetxt = (TextView) header.findViewById(R.id.des_time_txt);  
        rulesTxt =(TextView)header.findViewById(R.id.des_rule_txt);
        adapter.setHeaderView(header);
    }

    protected void setRecyclerLayoutManager(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

    }


    /**
     * Builds the page URL from the shop server address, e.g. offset 2 gives
     * "…/public/commodities?page=2&size=20&status=0". The second argument is true only for pages
     * after the first, and the callback is attached to the request object the call returns.
     */
    private void getData(int offset) {
        String url = CoreApp.getInstance().getShoppServerUrl() + "/public/commodities?";
        url = url +"page="+offset+"&size=20&status=0" ;
        dataRequester.getData(new DataRequest.HttpParamsBuilder()
                .setUrl(url)
                .setToken(CoreApp.getInstance().getCurrentToken()) 
                .build(), offset>1
        ).setCallback(callback);
    }

    private DataRequest.DataCallback<ArrayList<ActivityModel>> callback = new DataRequest.DataCallback<ArrayList<ActivityModel>>() {
        @Override
        public void onSuccess(boolean isAppend, ArrayList<ActivityModel> socityNewsAarry) {
            if(pullToRefreshRecyclerView!=null)
                pullToRefreshRecyclerView.onRefreshComplete();
        }

        @Override
        public void onFail(ApiException e) {
            e.printStackTrace();
            pullToRefreshRecyclerView.onRefreshComplete();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down asks for page 1 directly and leaves offset unchanged.
        getData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Raises the shared page counter before requesting, e.g. from 1 it asks for page 2.
        offset++;
        getData(offset);
    }


    public interface OnGridItemClickListener {
        void onGridItemClick(int postion);
    }

    /**
     * Adds an optional header at position 0, which shifts every list item down by one row. Item
     * clicks can be passed on to a listener.
     */
    public class RecycleAdapter extends BaseRecyclerViewDataAdapter<ActivityModel> implements BaseRecyclerViewHolder.OnRecyclerItemViewClickListener {

        public static final int TYPE_HEADER = 0;  //说明是带有Header的
        public static final int TYPE_NORMAL = 1;
        public boolean bInit;
        private View mHeaderView;



        private final String STATE_LIST = "ListTleantAdapter.mlist";

        public RecycleAdapter() {


        }



        /**
         * bInit becomes true only when init restores a saved list, so the list is saved only after
         * such a restore.
         */
        public void saveInstanceState(Bundle outState) {
            if (bInit) {
                outState.putSerializable(STATE_LIST, (Serializable) list);

            }

        }

        /**
         * The bundle must be non-null. A restored list replaces the current one and redraws all
         * rows.
         */
        public void init(Bundle savedInstanceState) {
            ArrayList<ActivityModel> sList = ((ArrayList<ActivityModel>) savedInstanceState.getSerializable(STATE_LIST));
            if (sList != null) {
                this.list = sList;
                notifyDataSetChanged();
                bInit = true;
            }

        }

        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            // Reports row 0 as inserted so the header appears without a full refresh.
            notifyItemInserted(0);
        }

        public View getHeaderView() {
            return mHeaderView;
        }

        @Override
        public int getItemViewType(int position) {
            // Row 0 is the header only when a header is set; otherwise every row is a normal item.
            if (mHeaderView == null) return TYPE_NORMAL;
            if (position == 0) return TYPE_HEADER;

            return TYPE_NORMAL;
        }

        @Override
        public MyBaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header row reuses the single header view, not a newly inflated one.
            if (mHeaderView != null && viewType == TYPE_HEADER) {
                MyBaseRecyclerViewHolder holder = new MyBaseRecyclerViewHolder(mHeaderView, viewType);
                return holder;

            }

                View layout1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_commend_list_layout, parent, false);
                MyBaseRecyclerViewHolder holder2 = new MyBaseRecyclerViewHolder(layout1, viewType);
                return holder2;
        }


        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {

            int viewType = getItemViewType(position);
            // The header's content is filled by initData, so binding skips it.
            if (viewType == TYPE_HEADER) {  
                return;
            } 
            int pos = getRealPosition(holder);
                View mLayout = holder.getView(R.id.replay_item_hor);
                TextView nickNameTxt = (TextView) holder.getView(R.id.replay_user_name);
                ActivityModel model = list.get(pos);

        }

        /**
         * Turns a layout position into a list index by removing the header's row, e.g. position 3
         * with a header is index 2.
         */
        public int getRealPosition(RecyclerView.ViewHolder holder) {
            int position = holder.getLayoutPosition();
            return mHeaderView == null ? position : position - 1;
        }

        @Override
        public int getItemCount() {
            if (mHeaderView == null) {
                // With a header the count is the list size plus one, e.g. 20 items give 21 rows,
                // and with no list yet it is 1, so only the header shows.
                return list == null ? 1 : list.size();
            } else {
                return list == null ? 1 : list.size() + 1;
            }
        }

        class MyBaseRecyclerViewHolder extends BaseRecyclerViewHolder {
            public MyBaseRecyclerViewHolder(View itemView, int viewType) {
                super(itemView, viewType);
                if (itemView == mHeaderView) {
 
                }
            }
        }

        private BaseRecyclerViewHolder.OnRecyclerItemViewClickListener itemViewClickListener;

        public void setOnItemViewClickListener(BaseRecyclerViewHolder.OnRecyclerItemViewClickListener listener) {
            itemViewClickListener = listener;
        }

        @Override
        public void onItemViewClick(View v) {
            // Clicks are dropped while no listener is set through setOnItemViewClickListener.
            if (itemViewClickListener != null) {
                itemViewClickListener.onItemViewClick(v);
            }
        }


    }


}
