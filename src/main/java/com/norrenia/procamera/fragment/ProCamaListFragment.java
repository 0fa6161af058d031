/*
 * Lists camera activities in a pull-to-refresh list that loads 20 per page from the public
 * activities endpoint and can load more pages. Results go through a cache manager keyed by the
 * column id passed to newInstance. onViewCreated reads that id, creates the cache manager and
 * loads page 1. After that, refresh and load-more call getData, with curPage tracking the last
 * page requested. Tapping a row opens the activity's detail fragment with the row's id.
 */
package com.norrenia.procamera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrenia.core.CoreApp;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.core.common.adapter.BaseViewHodler;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lzcms.liveroom.adapter.BaseListViewAdapter;
import com.norrenia.procamera.R;
import com.norrenia.procamera.model.ActivityModel;
import com.norrenia.pullrefresh.BasePullRefreshFragment;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProCamaListFragment extends BasePullRefreshFragment {

    /**
     * Argument key holding the column id; newInstance writes it and onViewCreated reads it back.
     */
    public static final String KEY_INIT_COLUMN_ID = "ProCamaListFragment_column_id";

    private ListView listView;
    private ProCameAdapter adapter;
    private long columnId;
    private DataFileCacheManager<ArrayList<ActivityModel>> dataRequest;
    private int curPage;

    /**
     * Stores the column id in the arguments so that it is available again in onViewCreated.
     */
    public static ProCamaListFragment newInstance(long columnId) {
        ProCamaListFragment fragment = new ProCamaListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_INIT_COLUMN_ID, columnId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        try {
            if (getArguments() != null) {
                // A missing argument leaves columnId at 0.
                columnId = getArguments().getLong(KEY_INIT_COLUMN_ID, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onViewCreated(view, savedInstanceState);
        // Cached results are stored under the column id in a file named after the app package.
        dataRequest = new DataFileCacheManager<ArrayList<ActivityModel>>(CoreApp.getInstance().getApplicationContext(), "" + columnId, CoreApp.getInstance().getPackageName() + "actilist.txt") {
            @Override
            public ArrayList<ActivityModel> jsonToBean(JSONObject jsonObject) {
                ArrayList<ActivityModel> list = null;
                try {
                    // optJSONArray gives null for a missing "data" field, so the method returns
                    // null instead of throwing.
                    JSONArray result = jsonObject.optJSONArray("data");
                    if (result != null) {
                        list = new ArrayList<>();
                        Gson gs = new Gson();
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject item = (JSONObject) result.get(i);
                            ActivityModel entry = gs.fromJson(item.toString(), ActivityModel.class);
                            list.add(entry);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed item stops parsing, and the items already read are still
                    // returned.
                    e.printStackTrace();
                }
                return list;
            }
        };
        getData(1);
    }

    private DataRequest.DataCallback<ArrayList<ActivityModel>> callback = new DataRequest.DataCallback<ArrayList<ActivityModel>>() {
        @Override
        public void onSuccess(boolean isAppend, ArrayList<ActivityModel> data) {
            adapter.update(data, isAppend);
            onRefreshComplete();
            // The base class is told whether the list is empty, both after success and after
            // failure.
            onLoadingOver(adapter.getData() == null || adapter.getData().isEmpty());
        }

        @Override
        public void onFail(ApiException e) {
            e.printStackTrace();
            // A failed load-more steps curPage back; page 1 is never lowered.
            if (curPage > 1) {
                curPage--;
            }
            onRefreshComplete();
            onLoadingOver(adapter.getData() == null || adapter.getData().isEmpty());
        }
    };


    @Override
    public View getPullRefreshContentView() {
        listView = new ListView(getActivity());
        adapter = new ProCameAdapter(context);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Header rows shift the positions; with one header, position 3 maps to data
                    // index 2. Tapping the header gives -1, and the catch below absorbs the
                    // resulting exception.
                    int pos = position - listView.getHeaderViewsCount();
                    ActivityModel item = adapter.getData().get(pos);
                    DefaultFragmentActivity.start(getActivity(), ActivityFragment.class.getName(), item.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return listView;
    }


    private void getData(int page) {
        // curPage is set before the request; a failed load-more steps it back in onFail, so the
        // next attempt requests the same page again.
        curPage = page;
        String url = CoreApp.getInstance().getActivityCameraUrl() + "/public/activities?";
        // Page 2 requests ".../public/activities?page=2&size=20".
        url += "page=" + page + "&size=20";
        // page > 1 separates load-more from a first-page load, so only later pages are appended.
        dataRequest.getData(new DataRequest.HttpParamsBuilder()
                .setUrl(url)
                .setToken(CoreApp.getInstance().getCurrentToken())
                .build(), page > 1).setCallback(callback);
    }

    /**
     * Linear search for tagId; a null or empty list gives false.
     */
    public boolean checkIsExist(ArrayList<Long> dlist, long tagId) {
        boolean isExist = false;
        if (dlist != null && !dlist.isEmpty()) {
            for (int i = 0; i < dlist.size(); i++) {
                if (dlist.get(i).longValue() == tagId) {
                    isExist = true;
                    break;
                }
            }

        }
        return isExist;
    }


    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Refresh always reloads the first page, which also resets curPage to 1.
        getData(1);
    }

    @Override
    public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
        // The pre-increment requests the page after the last one, and getData records that number
        // again.
        getData(++curPage);
    }

    class ProCameAdapter extends BaseListViewAdapter<ActivityModel> {
        private Context c;

        public ProCameAdapter(Context context) {
            super(context);
            c = context;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.adapter_procame_list_layout;
        }


        @Override
        public void setItemViewData(BaseViewHodler holder, int position) {
            ImageView imageView = (ImageView) holder.getView(R.id.item_thumb_iamge);
            ImageView topStatusImg = (ImageView) holder.getView(R.id.item_staus_iamge);
            TextView tvTitle = (TextView) holder.getView(R.id.item_title_tv);
            TextView tvTime = (TextView) holder.getView(R.id.item_time_tv);
            TextView tvSeeNum = (TextView) holder.getView(R.id.item_see_num_tv);
            ImageView bottomImg = (ImageView) holder.getView(R.id.item_falg_mark);
            // Reads the row from the adapter's own list field.
            ActivityModel spt = list.get(position);
            Util.LoadThumebImage(imageView, spt.getPoster_url(), null);
            tvTitle.setText(spt.getName());

            // State 0 hides the badge, state 1 shows the loading image and any other value shows
            // the stopped image.
            if (spt.getState() == 0) {
                topStatusImg.setVisibility(View.GONE);
            } else if (spt.getState() == 1) {
                topStatusImg.setVisibility(View.VISIBLE);
                topStatusImg.setImageResource(R.drawable.act_list_stus_loading);
            } else {
                topStatusImg.setVisibility(View.VISIBLE);
                topStatusImg.setImageResource(R.drawable.act_list_stus_stop);
            }
            // A flag icon that fails to load is replaced with transparent.
            Glide.with(context).load(spt.getFlag_icon_url()).asBitmap().error(R.color.transparent).into(bottomImg);

            // Creation time is shown with the pattern "yyyy-MM-dd HH:mm".
            tvTime.setText(Util.getTimeString("yyyy-MM-dd HH:mm", spt.getCreation_time()));
            // The count is followed by "条内容", for example "12条内容".
            tvSeeNum.setText(spt.getContent_count() + "条内容");
        }

    }
}
