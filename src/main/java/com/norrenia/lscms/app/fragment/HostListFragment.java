/*
 * Shows a pull-to-refresh list of hosts for one column, loaded page by page through
 * HostPersonListHelper, and opens the host's detail screen when a row is tapped. onViewCreated
 * reads the column id from the arguments, builds the helper and requests page 1. Pull-down and
 * load-more callbacks both go through getData, which passes each result to the adapter to replace
 * or append rows. The page field is shared by the load-more handler and the failure callback,
 * which keep it in step with the last page that loaded.
 */
package com.norrenia.lscms.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.norrenia.core.common.adapter.BaseViewHodler;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.act.HostPersonInfoActivity;
import com.norrenia.lscms.app.business.HostPersonListHelper;
import com.norrenia.lscms.app.model.HostInfo;
import com.norrenia.lscms.app.model.IHostData;
import com.norrenia.lzcms.liveroom.adapter.BaseListViewAdapter;
import com.norrenia.pullrefresh.BasePullRefreshFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HostListFragment extends BasePullRefreshFragment {
    /**
     * doBundle reads the column id as a long under this key, falling back to 0 when the key is
     * absent.
     */
    public static final String KEY_HOST_COLUMN_ID = "HostListFragment_column_id";

    private ListView listView;
    private HostLisAdapter adapter;
    private HostPersonListHelper hostPersonListHelper;
    /**
     * Stays 0 when no arguments were set, and 0 is still sent with every request.
     */
    private long hostColumnId;
    /**
     * Page last requested: getData sets it, load-more increments it, and a failed request may roll
     * it back.
     */
    private int page;
    private int pageSize = 20;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both this call and the helper construction must come before getData(1), since the first
        // request uses the column id and calls the helper.
        doBundle();
        hostPersonListHelper = new HostPersonListHelper(context);
        getData(1);
    }

    private void doBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            hostColumnId = bundle.getLong(KEY_HOST_COLUMN_ID, 0);
        }
    }

    /**
     * Starts the layout's refresh animation, requests page 1 directly and scrolls the list back to
     * the top.
     */
    public void onRefrshPullDownData() {
        if (refreshLayout != null)
            refreshLayout.autoRefresh(true, true);
        getData(1);
        listView.smoothScrollToPosition(0);
    }

    @Override
    public View getPullRefreshContentView() {
        listView = new ListView(getActivity());
        listView.setDividerHeight(0);
        adapter = new HostLisAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // ListView positions include header rows, so with one header a tap at position
                    // 3 maps to index 2, and a tap on the header gives -1, which the bounds check
                    // skips.
                    position = position - listView.getHeaderViewsCount();
                    List<IHostData> list = adapter.getData();
                    if (list != null && position >= 0 && position < list.size()) {
                        Intent intent = new Intent(getActivity(), HostPersonInfoActivity.class);
                        intent.putExtra("HostPersonInfoActivity_host_id", list.get(position).getHostId());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return listView;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        getData(1);
    }

    @Override
    public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
        // The page counter is advanced before the request and rolled back on failure, so a failed
        // load-more is followed by a retry of the same page.
        page++;
        getData(page);
    }

    private void getData(final int page) {
        // Recording the page here lets a refresh to page 1 reset the counter that load-more
        // increments.
        this.page = page;
        hostPersonListHelper.getHostList(hostColumnId, page, pageSize, new DataRequest.DataCallback<ArrayList<HostInfo>>() {
            @Override
            public void onSuccess(boolean isAppend, ArrayList<HostInfo> data) {
                // Rows are copied into an IHostData list because the adapter is typed on the
                // interface; null data yields an empty list, so the adapter is still updated.
                ArrayList<IHostData> list = new ArrayList<>();
                if (data != null) {
                    for (HostInfo info : data) {
                        list.add(info);
                    }
                }
                adapter.update(list, isAppend);
                onRefreshComplete();
            }

            @Override
            public void onFail(ApiException e) {
                e.printStackTrace();
                // Rolls back only if this request is still the latest: a failed page 3 sets page
                // to 2, but if a refresh has already set it to 1, the stale failure leaves it
                // alone; page 1 is never rolled back.
                if (page > 1 && HostListFragment.this.page == page) {
                    HostListFragment.this.page = page - 1;
                }
                // Ends the refresh indicator on failure too, so it does not keep spinning.
                onRefreshComplete();
            }
        });
    }

    /**
     * Each row binds only the host logo, taken from the base adapter's list at the row position.
     */
    class HostLisAdapter extends BaseListViewAdapter<IHostData> {

        public HostLisAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.adapter_host_list_item;
        }

        @Override
        public void setItemViewData(BaseViewHodler holder, int position) {
            ImageView imageView = (ImageView) holder.getView(R.id.item_host_image);
            IHostData data = list.get(position);
            String imageUrl = data.getHostLogo();
            // Glide shows a placeholder while loading, a transparent colour on error, and a
            // centre-cropped bitmap.
            Glide.with(getActivity())
                    .load(imageUrl)
                    .asBitmap()
                    .placeholder(R.drawable.glide_default_image)
                    .error(R.color.transparent)
                    .centerCrop()
                    .into(imageView);
        }
    }

    class TestHost implements IHostData {

        @Override
        public long getHostId() {
            return 0;
        }

        @Override
        public String getHostLogo() {
            return "https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=2542528435,1174189446&fm=173&s=6D120B99467C03924588153503003060&w=500&h=281&img.JPEG";
        }

        @Override
        public String getHostName() {
            return "威尔逊";
        }
    }
}
