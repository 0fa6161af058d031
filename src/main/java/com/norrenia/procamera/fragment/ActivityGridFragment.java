/*
 * Shows a pull-to-refresh two-column grid of content items for one activity id and type, loaded
 * page by page through an ActivityGridManager. onViewCreated reads the arguments, builds the list,
 * adapter and manager, subscribes to a bus update event and requests page 1. Pulling down reloads
 * page 1 and pulling up asks for the next page, with the shared offset field holding the current
 * page. Results come back through the data callback, which ends the refresh animation and passes
 * the list to the adapter to replace or append. Tapping a cell opens a pager screen with the whole
 * loaded list, and in all-videos mode a throttled publish button leads through login and
 * permission checks to a camera screen.
 */
package com.norrenia.procamera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.core.CoreApp;
import com.norrenia.core.PermissionsActivity;
import com.norrenia.core.PermissionsChecker;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.core.common.adapter.BaseRecyclerViewDataAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lzcms.liveroom.util.IsLoginCheck;
import com.norrenia.lzcms.liveroom.util.StringUtil;
import com.norrenia.lzcms.liveroom.view.PullToRefreshRecyclerView;
import com.norrenia.procamera.R;
import com.norrenia.procamera.act.PagerActivity;
import com.norrenia.procamera.busniness.ActivityGridManager;
import com.norrenia.procamera.model.ContentModel;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jakewharton.rxbinding.view.RxView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Registers itself as the pull listener in onViewCreated, so both pull directions arrive at the
 * two refresh methods below.
 */
public class ActivityGridFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * Same value as the platform Activity.RESULT_OK, kept as a constant on this fragment.
     */
    public static final int RESULT_OK = -1;

    protected PullToRefreshRecyclerView pullToRefreshRecyclerView;
    protected RecyclerView recyclerView;
    /**
     * Set from the "id" argument, or -1 when the argument bundle lacks it; it is also sent as the
     * theme id to the pager screen.
     */
    private long actId;
    /**
     * Page numbers start at 1, and page 1 always means a full reload; the refresh methods, the bus
     * handler and the failure callback all change this value.
     */
    private int offset = 1;
    private int type;
    private ActivityGridManager activityManager;
    protected Activity act;
    private ActivityGridAdapter adapter;
    /**
     * Chooses two things at once: whether the adapter prefixes titles with the activity name, and
     * whether the publish button is shown and wired.
     */
    private boolean isAllVideos;

    private ImageView imagePublish;
    private ImageView mPubBtn;
    private IsLoginCheck mloginCheck;

    /**
     * 请求缓存
     */
    private DataFileCacheManager<ArrayList<ContentModel>> dataRequester = new DataFileCacheManager<ArrayList<ContentModel>>
            (CoreApp.getInstance().getApplicationContext(), actId + type + "", CoreApp.getInstance().getPackageName() + getClass().getName()) {

        // Reads the "data" array and turns each element into a ContentModel with Gson. It returns
        // null, not an empty list, when the array has length 0 or when any step throws, for
        // example when the "data" key is missing. One bad element therefore discards the whole
        // page.
        @Override
        public ArrayList<ContentModel> jsonToBean(JSONObject jsonObject) {
            ArrayList<ContentModel> dlist = null;
            try {

                JSONArray result = jsonObject.getJSONArray("data");
                if (null != result) {
                    if (result.length() != 0) {
                        dlist = new ArrayList<>();
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject item = (JSONObject) result.get(i);
                            ContentModel entry = new Gson().fromJson(item.toString(),
                                    ContentModel.class);
                            dlist.add(entry);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dlist;
        }
    };


    /**
     * Receives the manager's results; isAppend decides whether the adapter adds the page to the
     * loaded items or replaces them.
     */
    private DataRequest.DataCallback<ArrayList<ContentModel>> callback = new DataRequest.DataCallback<ArrayList<ContentModel>>() {
        @Override
        public void onSuccess(boolean isAppend, ArrayList<ContentModel> data) {

            // The view may already be gone when a late result arrives, so the refresh widget is
            // checked before it is stopped.
            if (pullToRefreshRecyclerView != null) {
                pullToRefreshRecyclerView.onRefreshComplete();
            }
            // A null data list with isAppend true leaves the grid unchanged, and with isAppend
            // false it clears the grid.
            adapter.update(data, isAppend);

        }

        @Override
        public void onFail(ApiException e) {
            e.printStackTrace();
            // Undoes the increment from onPullUpToRefresh. For example, failing on page 3 sets
            // offset back to 2. Page 1 is never lowered to 0.
            if (offset > 1) {
                offset--;
            }
            pullToRefreshRecyclerView.onRefreshComplete();
        }
    };


    /**
     * Stores the three values under the keys "id", "type" and "isAllVideos", which onViewCreated
     * reads back; arguments survive fragment recreation, unlike constructor fields.
     */
    public static ActivityGridFragment newInstance(long actId, int type, boolean isAllVideos) {
        ActivityGridFragment fragment = new ActivityGridFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", actId);
        bundle.putInt("type", type);
        bundle.putBoolean("isAllVideos", isAllVideos);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Same as the three-argument form with all-videos mode off, so no publish button and no
     * activity-name prefix.
     */
    public static ActivityGridFragment newInstance(long actId, int type) {
        return newInstance(actId, type, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so the layout's root layout parameters are not applied
        // against the container.
        return inflater.inflate(R.layout.abl_recycler_view_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Arguments are read here, not in a field initializer. Fields such as dataRequester
            // are built before this runs, so its cache key is set from them here.
            actId = getArguments().getLong("id", -1);
            type = getArguments().getInt("type");
            dataRequester.setAccountId(actId + "_" + type);
            isAllVideos = getArguments().getBoolean("isAllVideos");
        }
        // These helpers and the host activity reference need getActivity(), so they are created
        // here and not as field initializers.
        mloginCheck = new IsLoginCheck(getActivity());
        mPermissionsChecker = new PermissionsChecker(getActivity());
        act = getActivity();
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.pull_recyclerView);
        recyclerView = pullToRefreshRecyclerView.getRefreshableView();

        // BOTH enables pull-down and pull-up, which map to reloading page 1 and loading the next
        // page.
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshRecyclerView.setOnRefreshListener(this);
        recyclerView.addItemDecoration(new MyItemDecoration());
        setRecyclerLayoutManager(recyclerView);

        // When the parent fragment implements the helper interface, it is handed to the refresh
        // widget; otherwise no helper is set.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof PullToRefreshRecyclerView.PullRecyclerHelper) {
                pullToRefreshRecyclerView.setPullRecyclerHelper((PullToRefreshRecyclerView.PullRecyclerHelper) getParentFragment());
            }
        }
        // The adapter must exist before the click callback is set on it and before any data
        // callback can reach it.
        adapter = new ActivityGridAdapter(getActivity(), isAllVideos);
        recyclerView.setAdapter(adapter);
        adapter.setCallBack(new OnGridItemClickListener() {
            @Override
            public void onGridItemClick(int postion) {
                // Ignores -1 and any position beyond the loaded list, which can happen if the list
                // was replaced after the cell was bound.
                if (postion != -1 && postion < adapter.getData().size()) {
                    ContentModel model = adapter.getData().get(postion);
                    if (null != model) {
                        Intent intent = new Intent(getActivity(), PagerActivity.class);
                        intent.putExtra("activity_type", type);
                        intent.putExtra("activity_theme_id", actId);
                        intent.putExtra("activity_click_posititon", postion);
                        // Passes the adapter's entire current list plus the tapped index, so the
                        // pager can start at that item and page through the rest.
                        intent.putExtra("activity_list", (Serializable) adapter.getData());
                        getActivity().startActivity(intent);
                    }
                }
            }
        });

        if (isAllVideos) {
            imagePublish = (ImageView) view.findViewById(R.id.act_pub_btn);
            imagePublish.setVisibility(View.VISIBLE);
            // throttleFirst keeps only the first click in each 2-second window, so a double tap
            // opens the camera flow once.
            RxView.clicks(imagePublish)
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // The permission check and camera screen are reached only when the
                            // login check returns true.
                            if (mloginCheck.checkLogin()) {
                                chekPessmison();
                            }
                        }
                    });

        }

        // The manager gets the activity id as a string and the type; the callback must be attached
        // before getData triggers the first request.
        try {
            activityManager = new ActivityGridManager(getActivity(), actId + "", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activityManager.setCallback(callback);
        // The bus subscription is made before page 1 is requested, so an update posted during the
        // first load also triggers a reload.
        initAction();
        getData(offset);
    }


    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Shares the permission list with ActivityFragment; with every permission granted it opens the
     * camera tab fragment in a generic host activity with isCommunity set to false.
     */
    private void chekPessmison() {
        if (mPermissionsChecker != null) {
            // 缺少权限时, 进入权限配置页面
            if (mPermissionsChecker.lacksPermissions(ActivityFragment.PERMISSIONS)) {
                startPermissionsActivity();
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCommunity", false);
                DefaultFragmentActivity.start(getContext(),
                        AcvityCameraTabFragment.class.getName(), bundle);
            }

        }
    }
    private void startPermissionsActivity() {
        if (getActivity() != null) {
            // Uses request code 2, so the result is delivered to the host activity's
            // onActivityResult, not to this fragment.
            PermissionsActivity.startActivityForResult(getActivity(), 2, ActivityFragment.PERMISSIONS);
        }
    }

    private Subscription updateListSubscription;

    private void initAction() {
        // Any Intent posted on the bus with the update action reloads from page 1, and paging
        // starts again from there.
        updateListSubscription = RxBus.getInstance()
                .toObserverable(Intent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        if (intent.getAction().equals("com.norrenia.lscms.app.util.Rx_PAIKE_UPDATE_MSG")) {
                            offset = 1;
                            getData(offset);
                        }
                    }
                });
    }

    /**
     * Protected so a subclass can swap the layout; the default is a two-column grid, matching the
     * two-column ranking layout.
     */
    protected void setRecyclerLayoutManager(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Passes offset > 1 as the first flag and the page number last. For example, offset 1 sends
     * false and offset 3 sends true.
     */
    private void getData(int offset) {
        activityManager.start(offset > 1, true, offset);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 first means a later pull-up continues from page 2.
        offset = 1;
        getData(offset);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The offset is incremented before the request and rolled back on failure, so a failed
        // page is asked for again by the next pull-up.
        offset++;
        getData(offset);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subscribed in onViewCreated, so a view made again does not add a second subscription.
        if (updateListSubscription != null) {
            updateListSubscription.unsubscribe();
        }
    }

    /**
     * Inner class, not static, so onBindViewHolder reads the enclosing fragment's type field to
     * decide whether to show rank badges.
     */
    class ActivityGridAdapter extends BaseRecyclerViewDataAdapter<ContentModel> {

        public static final String TAG = "ActivityGridAdapter";
        private boolean isInit = false;
        private Context context;
        private OnGridItemClickListener callBack;
        private boolean isShowActivityName;

        public ActivityGridAdapter(Context context, boolean isShowActivityName) {
            this.context = context;
            this.isShowActivityName = isShowActivityName;
        }

        public ActivityGridAdapter(Context context) {
            this(context, false);
        }

        /**
         * Collects the ids of the loaded items, skipping null entries. It returns null, not an
         * empty list, when nothing is loaded.
         */
        public ArrayList<Long> getids() {
            ArrayList<Long> isd = null;
            if (null != list && !list.isEmpty()) {
                isd = new ArrayList<>();
                for (ContentModel model : list) {
                    if (null != model) {
                        isd.add(model.getId());
                    }
                }

            }

            return isd;
        }

        public boolean isInit() {
            return isInit;
        }


        public OnGridItemClickListener getCallBack() {
            return callBack;
        }

        public void setCallBack(OnGridItemClickListener callBack) {
            this.callBack = callBack;
        }

        @Override
        public void update(List<ContentModel> data, boolean isAdd) {
            if (null != data) {
                if (!isAdd) {
                    list = data;
                    this.notifyDataSetChanged();
                } else {
                    if (list == null) {
                        list = data;
                        this.notifyDataSetChanged();
                    } else {
                        int index = list.size();
                        list.addAll(data);
                        // This signals an insertion over the new range. Example: 10 existing
                        // items plus 10 new ones notifies positions 10–19.
                        this.notifyItemRangeInserted(index, data.size());
                    }

                }
            } else {
                // A reload that yields no data clears the grid, so stale items from an earlier
                // load are dropped.
                if (!isAdd) {
                    list = data;
                    this.notifyDataSetChanged();
                }
            }
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent like the fragment layout; each holder gets the viewType
            // passed in.
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_item_grid_layout, null);
            BaseRecyclerViewHolder hostIntroduceViewHolder = new BaseRecyclerViewHolder(v, viewType);
            return hostIntroduceViewHolder;
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
            if (null != holder) {
                View body = holder.getView(R.id.grid_container_layout);
                View rankBkView = holder.getView(R.id.top_rank_layout);
                ImageView shopThumbImageView = (ImageView) holder.getView(R.id.shop_image_view);
                ImageView topRankimage = (ImageView) holder.getView(R.id.item_grid_rank);
                TextView describtTxt = (TextView) holder.getView(R.id.item_grid_describt);
                TextView viewTextView = (TextView) holder.getView(R.id.item_grid_count);
                TextView rankposTxt = (TextView) holder.getView(R.id.item_grid_rank_number);
                TextView playTextView = (TextView) holder.getView(R.id.text_play_number);
                // Uses the holder's current adapter position rather than the position parameter,
                // and uses that same value for the rank number and the click tag.
                int adapterPosition = holder.getAdapterPosition();
                ContentModel model = list.get(adapterPosition);
                if (model != null) {
                    // Adds the activity name only when it is non-empty and not the literal text
                    // "null". For example, name "Run" and title "Day 1" becomes "#Run#Day 1".
                    if (isShowActivityName && !TextUtils.isEmpty(model.getActivity_name()) && !"null".equals(model.getActivity_name()) ) {
                        String title = "#" + model.getActivity_name() + "#" + model.getTitle();
                        describtTxt.setText(title);
                    } else {
                        describtTxt.setText(model.getTitle());
                    }
                    // Counts are formatted by StringUtil.getNumKString, then the play and like
                    // suffixes are added.
                    playTextView.setText(StringUtil.getNumKString(model.getView_count()) + "播放");
                    viewTextView.setText(StringUtil.getNumKString(model.getLike_count()) + "赞");
                    // Only type 0 is a ranking list: the first three cells get medal images and
                    // the rest show a number; other types hide both.
                    if (type == 0) {
                        // 设置topRank
                        if (adapterPosition == 0) {
                            topRankimage.setImageResource(R.drawable.abs_grid_rank_one);
                            topRankimage.setVisibility(View.VISIBLE);
                            rankBkView.setVisibility(View.GONE);
                        } else if (adapterPosition == 1) {
                            topRankimage.setImageResource(R.drawable.abs_grid_rank_two);
                            topRankimage.setVisibility(View.VISIBLE);
                            rankBkView.setVisibility(View.GONE);
                        } else if (adapterPosition == 2) {
                            topRankimage.setImageResource(R.drawable.abs_grid_rank_three);
                            topRankimage.setVisibility(View.VISIBLE);
                            rankBkView.setVisibility(View.GONE);
                        } else {
                            // Displays the 1-based rank. For example, adapter position 3 shows
                            // "4".
                            topRankimage.setVisibility(View.GONE);
                            rankBkView.setVisibility(View.VISIBLE);
                            rankposTxt.setText("" + (adapterPosition + 1));

                        }
                    } else {
                        topRankimage.setVisibility(View.GONE);
                        rankBkView.setVisibility(View.GONE);
                    }
                    // Loads the cover image from the model's cover URL with no extra options.
                    Util.LoadThumebImage(shopThumbImageView, model.getCover_url(), null);
                    // Stores the position in the view tag, so the shared click handler reports the
                    // index that was bound to this cell.
                    body.setTag(adapterPosition);
                    body.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = (int) v.getTag();
                            if (callBack != null) {
                                callBack.onGridItemClick(pos);
                            }
                        }
                    });
                }

            }
        }


    }

    /**
     * Reports a tapped cell by its index in the adapter's data list, which the fragment uses to
     * look up the item and open the pager.
     */
    public interface OnGridItemClickListener {
        void onGridItemClick(int position);
    }
}
