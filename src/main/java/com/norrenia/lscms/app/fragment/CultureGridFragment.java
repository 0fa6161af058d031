/*
 * Shows a three-column grid of culture columns that arrive in the fragment arguments, each cell
 * with the column's icon, name and article count. On view creation it reads the column list and
 * id, styles the list and calls getData. getData joins every column id into one statistics URL and
 * passes it to a DataFileCacheManager, whose jsonToBean turns the response object into an ordered
 * map from id string to count. The shared callback copies each count onto the matching entry,
 * gives the whole list to CulGridAdapter and ends both the refresh and the empty-view loading
 * state. Tapping a cell opens one of two detail fragments chosen by the entry's list type.
 */
package com.norrenia.lscms.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.adapter.BaseViewHodler;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.network.datarequest.DataReuqestType;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.act.DzTopBarActivity;
import com.norrenia.lscms.app.business.HeadlineListManager;
import com.norrenia.lscms.app.business.NewsDatailHelper;
import com.norrenia.lscms.app.model.ColumnCmsEntry;
import com.norrenia.lzcms.liveroom.adapter.BaseGridListAdapter;
import com.norrenia.lzcms.liveroom.fragment.AbsListFragment;
import com.norrenia.lzcms.liveroom.view.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 描述： 文化栏目宫格页面
 */

public class CultureGridFragment extends AbsListFragment {
    private CulGridAdapter adapter;
    private HeadlineListManager dataManager;
    private NewsDatailHelper newsDatailHelper;
    private int offset = 1;
    private EmptyView emptyView;
    /**
     * Column entries from the "arr" argument; getData and the success callback both walk this list
     * in the same order, and the callback writes counts back into these same objects.
     */
    private ArrayList<ColumnCmsEntry> dlist;
    /**
     * Read from the "id" argument; stays 0 when the fragment has no arguments.
     */
    private long typeId;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // If the bundle has no "arr" entry this is null, so getData requests the bare
            // "/public/columns/" path and the callback passes a null list to the adapter.
            dlist = (ArrayList<ColumnCmsEntry>) getArguments().getSerializable("arr");
            typeId = getArguments().getLong("id");
        }
        dataManager = new HeadlineListManager(getActivity(), "" + typeId, typeId, "CultureListFragment");
        pullToRefreshListView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        // 15dp left and right, 20dp top and no bottom padding, converted to pixels for the current
        // screen.
        pullToRefreshListView.setPadding(Util.dp2px(getActivity(), 15), Util.dp2px(getActivity(), 20), Util.dp2px(getActivity(), 15), 0);
        // The grid stays empty until the statistics callback supplies the list.
        getData();
    }

    @Override
    public void setListAdapter(ListView listView) {
        adapter = new CulGridAdapter(context);
        listView.setAdapter(adapter);

        adapter.setOnGridItemClickListener(new BaseGridListAdapter.OnGridItemClickListener() {
            @Override
            public void onGridItemClick(int linePosition, int column) {
                // Turns row and column back into a flat index, e.g. with 3 columns a tap on row 2,
                // column 1 gives 3 * 2 + 1 = 7.
                int realPosition = adapter.getColumnCount() * linePosition + column;
                // Reads the adapter's current data, not the dlist field it shadows.
                ArrayList<ColumnCmsEntry> dlist = (ArrayList<ColumnCmsEntry>) adapter.getData();
                // The last row may be only partly filled, so a tap on an empty cell can give an
                // index past the end.
                if (dlist == null || realPosition < 0 || realPosition >= dlist.size()) {
                    return;
                }
                ColumnCmsEntry entry = dlist.get(realPosition);
                if (entry != null) {
                    checkColumnListType(entry);
                }
            }
        });
    }

    /**
     * 根据list_type类型选择不同的栏目页
     *
     * @param entry
     */
    public void checkColumnListType(ColumnCmsEntry entry) {
        if (entry != null) {
            Intent intent = new Intent();
            // The "type" and "object" keys added below are the ones CultureGridInfo2Fragment reads
            // back in onViewCreated.
            Bundle bundle = DzTopBarActivity.getTitleBundle(0, entry.getName());
            bundle.putLong("type", entry.getId());
            bundle.putSerializable("object", entry);
            intent.putExtras(bundle);

            // Only the exact list type "bianmin" opens CultureGridInfo2Fragment; any other value,
            // including null, opens CultureGridInfoFragment.
            if (TextUtils.equals(entry.getList_type(), "bianmin"))
                DzTopBarActivity.start(getActivity(), CultureGridInfo2Fragment.class.getName(), intent);
            else
                DzTopBarActivity.start(getActivity(), CultureGridInfoFragment.class.getName(), intent);
        }
    }

    @Override
    protected void setEmptyLayout(LinearLayout container) {
        super.setEmptyLayout(container);
        // The empty view starts in its loading state and shows the "没有数据" text only after
        // loadOver, which both callback paths call.
        emptyView = EmptyView.newInstance(context);
        TextView tv = new TextView(context);
        tv.setText("没有数据");
        tv.setTextColor(context.getResources().getColor(R.color.black_36));
        tv.setTextSize(16);
        tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emptyView.setLoadOverView(tv);
        emptyView.loading();
        container.addView(emptyView);
    }

    /**
     * Both pull directions call getData, whose URL is built only from dlist, so each pull
     * refetches the counts for the whole list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        offset = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        offset++;
        getData();
    }

    private void getData() {
        String url = App.getInstance().getmSession().getContentcmsServerUrl() + "/public/columns/";
        // For ids 5, 9 and 12 the URL ends in "/public/columns/5,9,12/stat"; with no columns no
        // ids or "/stat" suffix are added.
        if (dlist != null && !dlist.isEmpty()) {
            int pos = 0;
            for (ColumnCmsEntry entry : dlist) {
                url += entry.getId();
                // pos tracks the index so a comma goes between ids but not after the last one.
                if (pos != (dlist.size() - 1)) {
                    url += ",";
                }
                pos++;
            }
            url += "/stat";
        }

        // The second and third constructor arguments combine a fixed prefix with typeId and a
        // package-based file name, so each grid type gets its own pair of values.
        new DataFileCacheManager<LinkedHashMap<String, Long>>(App.getInstance().getApplicationContext(), "678888cmn_" + typeId, App.getInstance().getPackageName() + "columnPlayFragment.txt") {

            @Override
            public LinkedHashMap<String, Long> jsonToBean(JSONObject json) {
                LinkedHashMap<String, Long> map = null;
                // A null or empty JSON object yields a null map, and the callback then leaves
                // every entry's count as it was.
                if (json != null && !TextUtils.isEmpty(json.toString())) {
                    // Keys are stored in the order the JSON iterator returns them, one per column
                    // id.
                    map = new LinkedHashMap<>();

                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {

                        String key = iterator.next();
                        // optLong gives 0 for a value that is not a number, so such a column is
                        // shown with a count of 0.
                        long value = json.optLong(key);
                        map.put(key, value);
                    }
                }
                return map;
            }
        }.getData(new DataRequest.HttpParamsBuilder()
                .setRequestType(DataReuqestType.GET)
                .setUrl(url)
                .setToken(App.getInstance().getCurrentToken())
                .build(), false).setCallback(callback);

    }

    DataRequest.DataCallback callback = new DataRequest.DataCallback<LinkedHashMap<String, Long>>() {
        @Override
        public void onSuccess(boolean hasMore, LinkedHashMap<String, Long> df) {
            ArrayList<ColumnCmsEntry> data = null;
            if (dlist != null && !dlist.isEmpty()) {
                data = new ArrayList<>();
                for (ColumnCmsEntry ch : dlist) {
                    String key = String.valueOf(ch.getId());
                    // -1 marks a column missing from the map; such entries keep their earlier
                    // total. E.g. map {"5": 12} with ids 5 and 9 sets entry 5 to 12 and leaves
                    // entry 9 unchanged.
                    long count = -1;
                    if (df != null && df.get(key) != null) {
                        count = df.get(key);
                    }
                    if (count != -1) {
                        ch.setTotalWorks(count);
                    }
                    // Every column is added whether or not a count was found, so the grid always
                    // has one cell per argument entry.
                    data.add(ch);
                }
            }

            if (adapter != null) {
                adapter.update(data, hasMore);
            }
            pullToRefreshListView.onRefreshComplete();
            emptyView.loadOver();
        }

        @Override
        public void onFail(ApiException e) {
            // On failure the adapter keeps whatever it showed before; only the refresh and loading
            // states are ended.
            e.printStackTrace();
            pullToRefreshListView.onRefreshComplete();
            emptyView.loadOver();
        }
    };


    /**
     * Each list row is one grid line holding getColumnCount cells, and each cell gets its own item
     * view built from getGridItemLayoutId.
     */
    public class CulGridAdapter extends BaseGridListAdapter<ColumnCmsEntry> {
        public static final String TAG = "ShopGridAdapter";
        private Context context;
        /**
         * Set true as soon as any cell has been bound.
         */
        private boolean isInit = false;

        public CulGridAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.adapter_item_cult_grid_layout;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseViewHodler holdler = BaseViewHodler.get(convertView, parent, getItemViewLayoutId(), position);

            // Cells are built only for a freshly inflated row; a recycled row keeps its cells,
            // each with its column index as id and its item holder as tag.
            if (convertView == null) {
                LinearLayout lineContainerView = (LinearLayout) holdler.getView(R.id.item_cul_line_container);
                for (int i = 0; i < getColumnCount(); i++) {
                    FrameLayout lineItemContainer = new FrameLayout(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Equal weight gives the three cells equal widths after the dividers take
                    // their fixed 10dp.
                    params.weight = 1f;
                    lineItemContainer.setLayoutParams(params);
                    lineItemContainer.setId(i);
                    lineContainerView.addView(lineItemContainer, params);
                    // Dividers go only between cells, so a row reads cell 0, divider, cell 1,
                    // divider, cell 2.
                    if (i < getColumnCount() - 1) {
                        addItemDivideView(lineContainerView);
                    }
                    BaseViewHodler itemHolder = BaseViewHodler.get(null, parent, getGridItemLayoutId(), position);
                    lineItemContainer.addView(itemHolder.getConvertView());
                    lineItemContainer.setTag(itemHolder);
                }
            }
            setItemViewData(holdler, position);
            return holdler.getConvertView();

        }

        @Override
        protected void addItemDivideView(LinearLayout container) {
            int with = Util.dp2px(context, 10f);
            // Skips the divider when the dp value converts to zero pixels.
            if (with > 0) {
                View divideView = new View(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(with, ViewGroup.LayoutParams.MATCH_PARENT);
                divideView.setLayoutParams(lp);
                divideView.setBackgroundResource(R.color.white);
                container.addView(divideView);
            }
        }

        @Override
        protected int getHDivideLineWidth() {
            return 10;
        }

        /**
         * Formats a count in units of ten thousand: 25000 becomes "2.5w人", while 9999 stays
         * "9999人".
         */
        private String getNumTextString(long num) {
            String s;
            if ((long) (num / 10000) > 0) {
                float fw = num / 10000.0f;
                s = (String.format("%.1f", fw) + "w人");
            } else {
                int bNum = (int) num;
                s = (bNum + "人");
            }
            return s;
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public int getGridItemLayoutId() {
            return R.layout.adapter_newsculture_grid_layout;
        }

        @Override
        public void setGridItemViewData(BaseViewHodler holder, final ColumnCmsEntry channel) {
            isInit = true;
            ImageView thumbImageView = (ImageView) holder.getView(R.id.culture_image_view);
            TextView nameTextView = (TextView) holder.getView(R.id.culture_name_text);
            TextView resultTextView = (TextView) holder.getView(R.id.culture_res_text);

            Util.LoadImageErrorUrl(thumbImageView, channel.getIcon_url(), null, R.drawable.cuture_person_default_image);
            nameTextView.setText(channel.getName());
            // Shows the totalWorks value the success callback copied in, or the entry's earlier
            // value when the server gave none.
            resultTextView.setText("一共" + channel.getTotalWorks() + "篇文章");
        }

        public boolean isInit() {
            return isInit;
        }
    }
}
