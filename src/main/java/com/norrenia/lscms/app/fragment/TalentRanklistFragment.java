/*
 * Shows a paged ranking of users for one of four metrics, with the first three ranks in a header
 * and the rest as list rows. getDatas builds a ranks URL from type and page and hands it to a
 * DataFileCacheManager, whose jsonToBean turns the response's data array into TalentEntry objects
 * with Gson. On a non-append load, the shared callback moves up to three leading entries into arr,
 * gives the remainder to RecycleAdapter and fills the header through setRanktop. Pull-up advances
 * the page field, pull-down resets it and a failed request steps it back.
 */
package com.norrenia.lscms.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrenia.core.common.adapter.BaseRecyclerViewAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewDataAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.core.common.view.CircleButton;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.act.PrepareLiveActivity;
import com.norrenia.lscms.app.model.TalentEntry;
import com.norrenia.lzcms.liveroom.fragment.AbsPullRecyclerViewFragment;
import com.norrenia.lzcms.liveroom.util.LSLiveUtils;
import com.norrenia.lzcms.liveroom.util.StringUtil;
import com.norrenia.lzcms.liveroom.view.EmptyView;
import com.norrenia.lzcms.liveroom.view.PullToRefreshRecyclerView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalentRanklistFragment extends AbsPullRecyclerViewFragment {
    /**
     * Ranking metric from 1 to 4. It picks the URL type, the counter read in getCounts and the
     * suffix in topdup, so it must stay in that range for topdup[type-1] to be a valid index.
     */
    private int type;
    private static final String BUNDLE_USER_ID = "TalentRanklistFragment.user_id";
    private DataFileCacheManager<ArrayList<TalentEntry>> dataRequest;
    private RecycleAdapter adapter;
    /**
     * 当前页码
     */
    private int page = 1;
    private long userId = 0;

    /**
     * Holds the first three entries of the last non-append load. Slots stay null when fewer than
     * three arrived or when the load was appended.
     */
    private TalentEntry arr[];
    /**
     * The int passed here is stored under BUNDLE_USER_ID and read back in onViewCreated into type,
     * so it selects the ranking metric.
     */
    public static TalentRanklistFragment newInstance(int userId) {
        TalentRanklistFragment fragment = new TalentRanklistFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_USER_ID, userId);
        fragment.setArguments(bundle);
        return fragment;
    }




    /**
     * Header views filled by setRanktop. They are assigned in setHeader, so they are null until it
     * runs.
     */
    private CircleButton yinImge;
    private TextView yinName;
    private TextView yinPraise;


    private CircleButton jinImage;
    private TextView jinName;
    private TextView jinPraise;

    private CircleButton tongImage;
    private TextView tongName;
    private TextView tongPraise;


    /**
     * Suffixes indexed by type-1, in the same order as the cases in getCounts. Type 3 reads
     * fans_count and appends index 2.
     */
    private String[] topdup = {"个赞","个评论","个粉丝","个礼物"};

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getInt(BUNDLE_USER_ID);
        }
        // Filled from the logged-in user only while still 0. With no user or no nested user object
        // it stays 0.
        if (userId == 0) {
            userId = (App.getInstance().getUser_2() == null || App.getInstance().getUser_2().getUser() == null) ? 0 : App.getInstance().getUser_2().getUser().getId();
        }
        super.onViewCreated(view, savedInstanceState);
        // Each time the view is created, paging restarts at page 1, matching the getDatas(1) call
        // below.
        page = 1;
        // The parent fragment becomes the pull helper only when it implements PullRecyclerHelper;
        // otherwise none is set here.
        if (getParentFragment() != null && getParentFragment() instanceof PullToRefreshRecyclerView.PullRecyclerHelper) {
            pullToRefreshRecyclerView.setPullRecyclerHelper((PullToRefreshRecyclerView.PullRecyclerHelper) getParentFragment());
        }
        // Must exist before getDatas runs, since getDatas calls it directly.
        dataRequest = new DataFileCacheManager<ArrayList<TalentEntry>>(App.getInstance().getApplicationContext(),
              ""+  type  , App.getInstance().getPackageName() + "talentlist_commend.txt") {
            @Override
            public ArrayList<TalentEntry> jsonToBean(JSONObject jsonObject) {

                // A response without a data array yields null, which onSuccess skips, so list and
                // header are left untouched.
                JSONArray result = jsonObject.optJSONArray("data");
                ArrayList<TalentEntry> list = null;
                if (result != null) {

                    list = new ArrayList<>();
                    for (int i = 0, length = result.length(); i < length; i++) {
                        JSONObject item = null;
                        try {
                            item = (JSONObject) result.get(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A new Gson parses each element's JSON text into a TalentEntry, and
                        // elements keep the response order, which onSuccess treats as rank order.
                        TalentEntry entry = new Gson().fromJson(item.toString(), TalentEntry.class);
                        list.add(entry);
                    }
                }
                return list;
            }
        };

        getDatas(1);


        // setHeader dereferences adapter, so getRecyclerViewAdapter must have created it by this
        // point.
        setHeader(pullToRefreshRecyclerView.getRefreshableView());
    }



    /**
     * Inflates the top-three layout and keeps references to its nine views for setRanktop. It then
     * installs the layout as the adapter's header, which shifts list rows down by one position.
     */
    private void setHeader(RecyclerView view){
        View header = LayoutInflater.from(getActivity()).inflate(
                R.layout.talent_rank_top_bar, view,
                false);
        yinImge = (CircleButton) header.findViewById(R.id.talent_yin_img);
        jinImage = (CircleButton) header.findViewById(R.id.talent_jin_img);
        tongImage = (CircleButton) header.findViewById(R.id.talent_tong_img);

        yinName = (TextView) header.findViewById(R.id.talent_yin_name);
        jinName = (TextView) header.findViewById(R.id.talent_jin_name);
        tongName = (TextView) header.findViewById(R.id.talent_tong_name);

        yinPraise = (TextView) header.findViewById(R.id.talent_yin_praise);
        jinPraise = (TextView) header.findViewById(R.id.talent_jin_praise);
        tongPraise = (TextView) header.findViewById(R.id.talent_tong_praise);

        adapter.setHeaderView(header);

    }



    /**
     * The parameter shadows the page field. For page 2 and type 3 the query ends
     * ?type=3&page=2&size=20&max=50. The boolean passed to getData is false only for page 1.
     */
    protected void getDatas(final int page) {
        String url = App.getInstance().getmSession().getPortalServerUrl() + "/public/users/ranks?type="+type;
        url += "&page=" + page + "&size=20&max=50";
        dataRequest.getData(new DataRequest.HttpParamsBuilder().setUrl(url).setToken(App.getInstance().getCurrentToken()).build(), page > 1)
                .setCallback(callback);
    }


    @Override
    public BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        if (adapter == null) {
            adapter = new RecycleAdapter();
            adapter.setOnItemViewClickListener(new BaseRecyclerViewHolder.OnRecyclerItemViewClickListener() {
                @Override
                public void onItemViewClick(View v) {
                    // The clicked position comes from the view's tag, so a missing or non-Integer
                    // tag ends in the catch. The bounds check drops positions outside the
                    // adapter's data.
                    try {
                        int position = (int) v.getTag();
                        List<TalentEntry> list = adapter.getData();
                        if (list != null && position >= 0 && position < list.size()) {
                            TalentEntry entry = list.get(position);
                        }
                    }catch (Exception e){e.printStackTrace();}
                }
            });
            // The callback calls emptyView.loadOver, so this must run before any response arrives.
            setEmptyLayout();
        }
        return adapter;
    }


    /**
     * Returns the counter matching type, or 0 for a null entry or a type outside 1 to 4. For
     * example, type 2 returns comment_count.
     */
    public long getCounts(TalentEntry entry){
        long count = 0;
        if(entry != null) {
            switch (type) {
                case 1:
                    count = entry.getReceive_agree_count();
                    break;
                case 2:
                    count = entry.getComment_count();
                    break;
                case 3:
                    count = entry.getFans_count();
                    break;
                case 4:
                    count = entry.getSend_gift_count();
                    break;
            }
        }
        return count;
    }


    /**
     * Fills header slots by array index: 0 goes to the jin views, 1 to yin and 2 to tong. The loop
     * stops at the first null slot, so with two entries only jin and yin change and tong keeps its
     * previous text and image. An appended load leaves all three slots null and the header
     * unchanged.
     */
    public void setRanktop(TalentEntry arr[]){
        if (arr != null && arr.length > 0) {
            int postion = 0;
            do {
                TalentEntry entry = arr[postion];
                if (entry == null) {
                    break;
                }

                long count = getCounts(entry);
                if (postion == 0) {
                    LSLiveUtils.showUserLogoImage(context, jinImage, entry.getAvatar_url());

                    jinName.setText(entry.getNickname());

                    // The text is the compact count from getNumKString followed by the suffix for
                    // type.
                    jinPraise.setText(StringUtil.getNumKString(count) +topdup[(type-1)]);
                } else if (postion == 1) {
                    LSLiveUtils.showUserLogoImage(context, yinImge, entry.getAvatar_url());

                    yinName.setText(entry.getNickname());

                    yinPraise.setText(StringUtil.getNumKString(count)+topdup[(type-1)]);
                } else if (postion == 2) {
                    LSLiveUtils.showUserLogoImage(context, tongImage, entry.getAvatar_url());

                    tongName.setText(entry.getNickname());

                    tongPraise.setText(StringUtil.getNumKString(count)+topdup[(type-1)]);
                }


                postion++;
            } while (postion < arr.length);

        }
    }

    private EmptyView emptyView;

    /**
     * Builds a full-size EmptyView whose overlay is no_my_live_layout and puts it straight into
     * its loading state. Both callback branches end that state with loadOver.
     */
    protected void setEmptyLayout() {
        emptyView = new EmptyView(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(p);
        View emptyLayout = LayoutInflater.from(context).inflate(R.layout.no_my_live_layout, null);
        emptyView.setLoadOverView(emptyLayout);
        emptyView.loading();
        Button btnStart = (Button) emptyLayout.findViewById(R.id.btn_start_live);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay's button opens PrepareLiveActivity.
                Intent intent = new Intent(context, PrepareLiveActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Adapter whose list holds only ranks 4 onward. With a header set, adapter position 0 is the
     * header and list index i sits at position i+1.
     */
    public class RecycleAdapter extends BaseRecyclerViewDataAdapter<TalentEntry> implements BaseRecyclerViewHolder.OnRecyclerItemViewClickListener {


        private final String STATE_LIST = "ListTleantAdapter.mlist";
        public static final int TYPE_HEADER = 0;  //说明是带有Header的
        public static final int TYPE_NORMAL = 1;
        /**
         * Set only by init after a non-null list is restored. saveInstanceState writes the list
         * only while it is set.
         */
        public boolean bInit;

        private View mHeaderView;

        public void saveInstanceState(Bundle outState) {
            if (bInit) {
                outState.putSerializable(STATE_LIST, (Serializable) list);
            }
        }

        @SuppressWarnings("unchecked")
        public void init(Bundle savedInstanceState) {

            // savedInstanceState must not be null here. A missing STATE_LIST entry leaves the
            // current list and bInit as they are.
            final ArrayList<TalentEntry> sList = (ArrayList<TalentEntry>) savedInstanceState.getSerializable(STATE_LIST);


            if (sList != null) {
                this.list = sList;
                notifyDataSetChanged();
                bInit = true;
            }
        }

        /**
         * Announces a new item at position 0, so the RecyclerView shifts existing rows by one.
         */
        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            //通知插入了headerview 这个位置的项目。
            notifyItemInserted(0);
        }

        public View getHeaderView() {
            return mHeaderView;
        }

        @Override
        public int getItemViewType(int position) {

            // Without a header, every position is a list row.
            if (mHeaderView == null) return TYPE_NORMAL;
            if (position == 0) return TYPE_HEADER;
            return TYPE_NORMAL;
        }

        @Override
        public MyBaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header holder wraps the single inflated header view rather than inflating a new
            // one.
            if (mHeaderView != null && viewType == TYPE_HEADER) {
                return new MyBaseRecyclerViewHolder(mHeaderView, viewType);
            }
            //Inflate布局


            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View layout;
            layout = inflater.inflate(R.layout.talent_item, parent, false);
            MyBaseRecyclerViewHolder holder = new MyBaseRecyclerViewHolder(layout, viewType);
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
            // This local shadows the fragment's type, which is why the metric below is read
            // through TalentRanklistFragment.this.type.
            int type = getItemViewType(position);
            if (type == TYPE_HEADER) {
                return;
            }
            // getRealPosition subtracts the header slot, so adapter position 1 reads list index 0.
            int pos = getRealPosition(holder);
            holder.getView(R.id.replay_item_hor);
            TextView txt = (TextView) holder.getView(R.id.replay_user_name);
            TalentEntry entry = list.get(pos);
            txt.setText(entry.getNickname());
            TextView txtk = (TextView) holder.getView(R.id.praise_number_txt);
            String dupStr = topdup[(TalentRanklistFragment.this.type-1)];
            if(TalentRanklistFragment.this.type==1){
                txtk.setText("TA一共获得" + StringUtil.getNumKString(entry.getReceive_agree_count())+dupStr);
            }else if(TalentRanklistFragment.this.type==2){
                txtk.setText("TA一共获得" + StringUtil.getNumKString(entry.getComment_count())+dupStr);
            }else if(TalentRanklistFragment.this.type==3){
                txtk.setText("TA一共获得" + StringUtil.getNumKString(entry.getFans_count())+dupStr);
            }else if(TalentRanklistFragment.this.type==4){
                txtk.setText("TA一共获得" + StringUtil.getNumKString(entry.getSend_gift_count())+dupStr);
            }

            ImageView usrImg = (ImageView) holder.getView(R.id.replay_user_logo);
            TextView postxt = (TextView) holder.getView(R.id.talent_tx_pos);
            ImageView postimg = (ImageView) holder.getView(R.id.talent_imag_pos);
            postimg.setVisibility(View.VISIBLE);
            LSLiveUtils.showUserLogoImage(context, usrImg, entry.getAvatar_url());
            // the top three are shown in the header, so list rows start at rank 4
            postxt.setText("" + (position + 3));
        }

        //通过这个方法来获取得到真实的position，对于某些情况下获得的position和被点击的项目不一致的情况
        public int getRealPosition(RecyclerView.ViewHolder holder) {
            // Uses the layout position and removes one for the header. Without a header the
            // position is returned unchanged.
            int position = holder.getLayoutPosition();
            return mHeaderView == null ? position : position - 1;
        }

        @Override
        public int getItemCount() {
            // Counts one extra slot for the header. While list is null the result is 0 even with a
            // header, so the header appears only once data has arrived.
            if (mHeaderView == null) {

                return list == null ? 0 : list.size();
            }
            return list == null ? 0 : list.size() + 1;
        }


        class MyBaseRecyclerViewHolder extends BaseRecyclerViewHolder {

            public MyBaseRecyclerViewHolder(View itemView, int type) {
                super(itemView, type);
                if (itemView == mHeaderView) {

                }

            }
        }

        /**
         * Outer listener that onItemViewClick forwards to. Clicks are dropped while it is null.
         */
        private BaseRecyclerViewHolder.OnRecyclerItemViewClickListener itemViewClickListener;

        public void setOnItemViewClickListener(BaseRecyclerViewHolder.OnRecyclerItemViewClickListener listener) {
            itemViewClickListener = listener;
        }

        @Override
        public void onItemViewClick(View v) {
            if (itemViewClickListener != null)
                itemViewClickListener.onItemViewClick(v);

        }
    }


    private DataRequest.DataCallback<ArrayList<TalentEntry>> callback = new DataRequest.DataCallback<ArrayList<TalentEntry>>() {
        @Override
        public void onSuccess(boolean isAppend, ArrayList<TalentEntry> data) {
            // Both outcomes end the loading state and the pull animation first.
            emptyView.loadOver();
            pullToRefreshRecyclerView.onRefreshComplete();
            if (data != null) {
                // A fresh array is built on each success, so an appended load passes three nulls
                // to setRanktop and leaves the header as it was.
                arr = new TalentEntry[3];
                int len = 3;
                // len is the smaller of 3 and the result size: 20 entries give 3, 2 entries give
                // 2, and an empty list gives 0.
                if (data.size() < 3) {
                    len = data.size();
                }

                if (!isAppend) {

                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            // Taking index 0 and then removing it moves the first len entries into
                            // arr in order. From 20 entries, the adapter then gets the remaining
                            // 17.
                            arr[i] = data.get(0);
                            data.remove(0);
                        }

                    }
                }
                // The data passed here no longer contains the entries shown in the header.
                adapter.update(data, isAppend);
                setRanktop(arr);

            }
        }

        @Override
        public void onFail(ApiException apiException) {
            emptyView.loadOver();
            pullToRefreshRecyclerView.onRefreshComplete();
            // Keeps page at least 1, so a failed first-page load leaves it at 1.
            if (page > 1) {
                page--;
            }
            apiException.printStackTrace();
        }
    };


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        // Resetting first makes the refresh reload page 1, and the next pull-up then requests page
        // 2.
        page = 1;
        getDatas(page);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        // The page is incremented before the request. A failed request rolls it back, so the next
        // pull-up asks for the same page again.
        page++;
        getDatas(page);

    }
}
