/*
 * Shows a two-column pull-to-refresh grid of content items for one id and type, loaded page by
 * page through ActivityGridManager. getPullRefreshContentView builds the list view and adapter,
 * then onViewCreated reads the arguments, creates the manager with the shared callback, subscribes
 * to two bus events and requests page 1. The page number in offset is shared: refresh, the reload
 * event and onRefrshDate set it to 1, load-more raises it, and a failed later page lowers it
 * again. Results come back through callback into ActivityGridAdapter.update, and tapping a tile
 * opens ActivityFullVideoActivity2.
 */
package com.norrenia.procamera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.adapter.BaseRecyclerViewDataAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lzcms.liveroom.util.IsLoginCheck;
import com.norrenia.lzcms.liveroom.util.StringUtil;
import com.norrenia.lzcms.liveroom.view.PullToRefreshRecyclerView;
import com.norrenia.procamera.R;
import com.norrenia.procamera.act.ActivityFullVideoActivity2;
import com.norrenia.procamera.busniness.ActivityGridManager;
import com.norrenia.procamera.busniness.PullPtrRecyclerHelper;
import com.norrenia.procamera.model.ContentModel;
import com.norrenia.procamera.model.SendBlackNum;
import com.norrenia.pullrefresh.BasePullRefreshFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class  ActGridPtrFragment extends BasePullRefreshFragment {
    protected PullToRefreshRecyclerView recyclerView;
    private ActivityGridAdapter adapter;
    private ActivityGridManager activityManager;
    public static final int RESULT_OK = -1;
    protected Activity act;
    private IsLoginCheck mloginCheck;
    private Subscription updateListSubscription;
    private Subscription removeBlackSubscription;
    private long actId;
    private int type;

    private int offset = 1;

    /**
     * Stores the id and type as arguments, which onViewCreated reads back; a type of 0 turns on
     * the rank badges in the grid.
     */
    public static ActGridPtrFragment newInstance(long id, int type) {
        ActGridPtrFragment actFragment = new ActGridPtrFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putInt("type", type);
        actFragment.setArguments(bundle);
        return actFragment;
    }
    @Override
    public View getPullRefreshContentView() {
        recyclerView = new PullToRefreshRecyclerView(getActivity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(lp);
        setRecyclerLayoutManager(recyclerView.getRefreshableView());
        ((PullToRefreshRecyclerView) recyclerView).getRefreshableView().addItemDecoration(new MyItemDecoration());
        adapter = new ActivityGridAdapter(getActivity());
        ((PullToRefreshRecyclerView) recyclerView).getRefreshableView().setAdapter(adapter);
        adapter.setCallBack(new OnGridItemClickListener() {
            @Override
            public void onGridItemClick(int postion) {
                // The position comes from the tag set at bind time, and the list can shrink later
                // through removeBlackentry or a replace, so it is bounds-checked before use.
                if (postion == -1 || postion >= adapter.getData().size()) return;
                ContentModel model = adapter.getData().get(postion);
                if (model == null) return;
                Intent intent = new Intent(getActivity(), ActivityFullVideoActivity2.class);
                intent.putExtra("id", model.getId());
                // Sends the ids of all loaded items in display order along with the tapped id,
                // skipping null entries, so the two lists need not line up index for index.
                intent.putExtra("contentlist", adapter.getids());
                getActivity().startActivity(intent);
            }
        });
        return recyclerView;
    }

    class ActivityGridAdapter extends BaseRecyclerViewDataAdapter<ContentModel> {
        private Context context;
        public static final String TAG = "ActivityGridAdapter";
        private OnGridItemClickListener callBack;
        private boolean isInit = false;

        public ActivityGridAdapter(Context context) {
            this.context = context;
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
        public void update(List<ContentModel> list, boolean isAdd) {

            if (list != null) {
                if (!isAdd || this.list == null) {
                    // The incoming list itself becomes the backing list, so later appends and
                    // removals act on the caller's object. An append before any list, after a
                    // failed first load, starts the list.
                    this.list = list;
                    notifyDataSetChanged();
                } else {
                    // For example, with 20 items loaded and 20 more appended, index is 20 and rows
                    // 20 to 39 are reported as inserted, which avoids redrawing the rows already
                    // shown.
                    int index = this.list.size();
                    this.list.addAll(list);
                    notifyItemRangeInserted(index, list.size());
                }
            } else {
                if (!isAdd) {
                    this.list = list;
                    notifyDataSetChanged();
                }

            }
        }

        /**
         * Returns null rather than an empty list when nothing is loaded.
         */
        public ArrayList<Long> getids() {
            ArrayList<Long> isd = null;
            if (list != null && !list.isEmpty()) {
                isd = new ArrayList<Long>();
                for (ContentModel model : list) {
                    if (model == null) continue;
                    isd.add(model.getId());
                }
            }
            return isd;
        }

        /**
         * Removes every item by the given author. Removal goes through the iterator so the list
         * can change during the loop. A full refresh follows because the removed rows may be
         * anywhere in the list.
         */
        public void removeBlackentry(long authorId) {
            if (list == null) return;
            Iterator<ContentModel> iterator = list.iterator();
            while (iterator.hasNext()) {
                ContentModel model = iterator.next();
                if (authorId == model.getAuthor_id()) {
                    iterator.remove();
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_item_grid_layout, null);
            BaseRecyclerViewHolder hostIntroduceViewHolder = new BaseRecyclerViewHolder(v, viewType);
            return hostIntroduceViewHolder;
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
            if (holder == null) return;
            View body = holder.getView(R.id.grid_container_layout);
            View  rankBkView = holder.getView(R.id.top_rank_layout);
            ImageView shopThumbImageView = (ImageView) holder.getView(R.id.shop_image_view);
            ImageView topRankimage = (ImageView) holder.getView(R.id.item_grid_rank);
            TextView describtTxt = (TextView) holder.getView(R.id.item_grid_describt);
            TextView viewTextView = ((TextView) holder.getView(R.id.item_grid_count));
            TextView rankposTxt = (TextView) holder.getView(R.id.item_grid_rank_number);
            TextView playTextView = (TextView) holder.getView(R.id.text_play_number);
            ContentModel model = list.get(position);
            if (model == null) return;
            describtTxt.setText(model.getTitle());
            // Play count comes from view_count and the like count from like_count, each formatted
            // by StringUtil.getNumKString before its suffix is added.
            playTextView.setText(StringUtil.getNumKString(model.getView_count()) + "播放");
            viewTextView.setText(StringUtil.getNumKString(model.getLike_count()) + "赞");
            // Ranks 1 to 3 use images and later positions show the number, e.g. position 4 reads
            // "5". Both are reset first, since recycled views keep the visibility they last had.
            if(type==0) {
                topRankimage.setVisibility(View.VISIBLE);
                rankBkView.setVisibility(View.GONE);
                if (position == 0) {
                    topRankimage.setImageResource(R.drawable.abs_grid_rank_one);
                } else if (position == 1) {
                    topRankimage.setImageResource(R.drawable.abs_grid_rank_two);
                } else if (position == 2) {
                    topRankimage.setImageResource(R.drawable.abs_grid_rank_three);
                } else {
                    topRankimage.setVisibility(View.GONE);
                    rankBkView.setVisibility(View.VISIBLE);
                    rankposTxt.setText("" + (position + 1));
                }
            }
            else
            {
                topRankimage.setVisibility(View.GONE);
                rankBkView.setVisibility(View.GONE);
            }

            Util.LoadThumebImage(shopThumbImageView, model.getCover_url(), null);

            // The click listener reads the position from the view's tag at click time. Each bind
            // overwrites the tag, so a recycled view reports its current position.
            body.setTag(position);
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


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, actId and type keep their default of 0, and type 0 means rank badges
        // are shown.
        if (getArguments() != null) {
            actId = getArguments().getLong("id");
            type=getArguments().getInt("type");
        }
        mloginCheck = new IsLoginCheck(getActivity());
        act = getActivity();
        // recyclerView already exists here because getPullRefreshContentView created it. When the
        // parent fragment is a PullPtrRecyclerHelper, it is handed to the list view.
        if (getParentFragment() != null && getParentFragment() instanceof PullPtrRecyclerHelper) {
            recyclerView.setPullRecyclerHelper((PullToRefreshRecyclerView.PullRecyclerHelper) getParentFragment());
        }
        try {
            activityManager = new ActivityGridManager(getActivity(), String.valueOf(actId),type);
            // The callback is attached before the first request at getData so the first page
            // reaches the adapter.
            activityManager.setCallback(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initAction();
        getData(offset);


    }

    protected void setRecyclerLayoutManager(RecyclerView recyclerView) {
        // Two columns, so items fill the grid row by row, left to right.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initAction() {
        // Any "Rx_PAIKE_UPDATE_MSG" intent on the bus reloads page 1 as a full replace.
        // Subscriptions end in onDestroyView.
        updateListSubscription = RxBus.getInstance().toObserverable(Intent.class)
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
        // A SendBlackNum event drops that author's items from the grid at once, without a reload.
        removeBlackSubscription = RxBus.getInstance().toObserverable(SendBlackNum.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SendBlackNum>() {
                    @Override
                    public void call(SendBlackNum sendBlackNum) {
                        adapter.removeBlackentry(sendBlackNum.getAutherId());
                    }
                });
    }

    /**
     * Shows the refresh animation, reloads page 1 as a replace and scrolls back to the top.
     */
    public void onRefrshDate() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh(true,true);

        }
        offset = 1;
        getData(offset);
        recyclerView.getRefreshableView().smoothScrollToPosition(0);

    }

    public void getData(int offset) {
        // The first flag is true only for pages after the first, e.g. page 3 passes true and page
        // 1 passes false. onSuccess then receives the append flag that it passes to the adapter.
        activityManager.start(offset > 1, true, offset);
    }

    private DataRequest.DataCallback<ArrayList<ContentModel>> callback = new DataRequest.DataCallback<ArrayList<ContentModel>> () {
        @Override
        public void onSuccess(boolean isAppend, ArrayList<ContentModel> socityNewsAarry) {
            adapter.update(socityNewsAarry, isAppend);  
            onRefreshComplete();
            // The base class is told whether the adapter holds no items after the update, e.g.
            // true after page 1 returns null.
            onLoadingOver(adapter.getData() == null || adapter.getData().isEmpty());
        }

        @Override
        public void onFail(ApiException e) {
            e.printStackTrace();
            // A failed later page rolls the counter back by one. A failed page 1 leaves it at 1
            // and keeps whatever the adapter already holds.
            if (offset > 1) {
                offset--;
            }
            onRefreshComplete();
            onLoadingOver( adapter.getData() == null || adapter.getData().isEmpty());
        } 
    };


    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Pull-down always restarts from page 1, which replaces the grid's items.
        offset = 1;
        getData(offset);
    }

    @Override
    public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
        // The page number is raised before the request and rolled back on failure, so a failed
        // page is asked for again on the next load-more.
        offset++;
        getData(offset);
    }

    @Override
    public void onDestroyView() {
        // Both bus subscriptions end with the view, so events no longer reach an adapter whose
        // view is gone.
        super.onDestroyView();
        if (updateListSubscription != null)
            updateListSubscription.unsubscribe();
        if (removeBlackSubscription != null)
            removeBlackSubscription.unsubscribe();
    }

    public interface OnGridItemClickListener {
        void onGridItemClick(int postion);
    }

}
