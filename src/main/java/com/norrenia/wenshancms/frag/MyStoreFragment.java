/*
 * Lists the user's saved items with paging through MyStoreGetter. Pull down reloads page 0 and
 * pull up loads the next page. Each load ends the empty view's loading state and completes the
 * refresh, and each success may add an "all favorites shown" footer. Rows show a thumbnail and
 * title, and a "爆料" tag only for items whose store type is "baoliao". Tapping a row opens the
 * baoliao details screen for that type and the news details screen for any other. A failed load
 * shows a toast and leaves the page counter unchanged.
 */
package com.norrenia.wenshancms.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.core.common.adapter.BaseListViewAdapter;
import com.norrenia.core.common.adapter.BaseViewHodler;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.img.GlideImgManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.bean.IStoreData;
import com.norrenia.wenshancms.business.IGetMyStore;
import com.norrenia.wenshancms.business.MyStoreGetter;
import com.norrenia.wenshancms.util.IntentUtils;
import com.norrenia.wenshancms.view.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class MyStoreFragment extends AbsListFragment {
    private StoreAdapter adapter;
    private EmptyView emptyView;
    private IGetMyStore getter;
    /**
     * Latest requested page, starting at 0; set by getData and raised by pull up.
     */
    private int page;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getter = new MyStoreGetter(context);
        // The getter is created first because getData uses it straight away.
        getData(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are subtracted so position maps to a data index; clicks outside
                // 0..size-1, such as header or footer rows, are ignored.
                int i = position - listView.getHeaderViewsCount();
                List<IStoreData> list = adapter.getData();
                if (list != null && i >= 0 && i < list.size()) {
                    IStoreData data = list.get(i);
                    // Exact, case-sensitive match on "baoliao"; a null or any other type opens
                    // news details.
                    if (TextUtils.equals("baoliao", data.getStoreType())) {
                        IntentUtils.goBaoLiaoDetails(context, data.getStoreNid());
                    } else {
                        IntentUtils.goNewsDetailAct(context, data.getStoreNid());
                    }
                }
            }
        });
    }

    @Override
    protected PullToRefreshBase.Mode getListViewMode() {
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    @Override
    public void setListAdapter(ListView listView) {
        adapter = new StoreAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        getData(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        page++;
        getData(page);
    }

    @Override
    protected void setEmptyLayout(LinearLayout container) {
        super.setEmptyLayout(container);
        emptyView = EmptyView.newInstance(context);
        emptyView.loading();
        emptyView.setLoadOverView(R.layout.empty_my_store_layout);
        container.addView(emptyView);
    }

    /**
     * Binds each IStoreData from the base adapter's list to an adapter_item_store row.
     */
    class StoreAdapter extends BaseListViewAdapter<IStoreData> {

        public StoreAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.adapter_item_store;
        }

        @Override
        public void setItemViewData(BaseViewHodler holder, int position) {
            ImageView storeImage = (ImageView) holder.getView(R.id.item_news_thumb);
            TextView tvTitle = (TextView) holder.getView(R.id.item_tv_title);
            TextView tvType = (TextView) holder.getView(R.id.tv_type);
            IStoreData data = list.get(position);
            GlideImgManager.getInstance().showImg(context, storeImage, data.getStoreThumbImage());
            tvTitle.setText(data.getStoreTitle());
            String typeString = data.getStoreType();
            // The same "baoliao" test as the click handler decides whether the type tag is shown.
            if (TextUtils.equals("baoliao", typeString)) {
                tvType.setText("爆料");
                tvType.setVisibility(View.VISIBLE);
            } else {
                tvType.setVisibility(View.GONE);

            }

        }
    }

    /**
     * Adds a footer only while the list has at most one footer, so the count stops growing once it
     * passes one.
     */
    private void addFooter() {
        if (listView.getFooterViewsCount() <= 1) {
            listView.addFooterView(getFooterView());
        }
    }

    private View getFooterView() {
        View v = LayoutInflater.from(context).inflate(R.layout.listview_footer_layout, null);
        TextView tvFooter = (TextView) v.findViewById(R.id.tv_footer_text);
        tvFooter.setText("已显示全部收藏");
        return v;
    }

    /**
     * page is stored before the request; the getter's isAppend flag is passed straight to
     * adapter.update.
     */
    private void getData(final int page) {
        this.page = page;
        getter.getMyStoreList(page, new DataRequest.DataCallback<List<IStoreData>>() {
            @Override
            public void onSuccess(boolean isAppend, List<IStoreData> data) {
                adapter.update(data, isAppend);
                pullToRefreshListView.onRefreshComplete();
                emptyView.loadOver();
                addFooter();
            }

            @Override
            public void onFail(ApiException e) {
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                pullToRefreshListView.onRefreshComplete();
                emptyView.loadOver();
            }
        });
    }
}
