/*
 * Detail page for a "bianmin" culture column: a list header shows the icon, name, article count
 * and collapsible description of the entry passed in the arguments, and below it a two-column grid
 * lists that column's contents page by page through HeadlineListManager. setListAdapter creates
 * the header views that onViewCreated then fills, so the adapter setup has to run first. Pull-down
 * reloads page 1, pull-up asks for the next page, and a failed request rolls the page number back.
 * Tapping a cell opens the content item through NewsDatailHelper.
 */
package com.norrenia.lscms.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.adapter.BaseViewHodler;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.business.HeadlineListManager;
import com.norrenia.lscms.app.business.NewsDatailHelper;
import com.norrenia.lscms.app.model.ColumnCmsEntry;
import com.norrenia.lscms.app.model.ContentCmsEntry;
import com.norrenia.lscms.app.util.UtilHelp;
import com.norrenia.lscms.app.view.AuthoDescribewindow;
import com.norrenia.lzcms.liveroom.adapter.BaseGridListAdapter;
import com.norrenia.lzcms.liveroom.fragment.AbsListFragment;
import com.norrenia.lzcms.liveroom.view.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zly.widget.CollapsedTextView;

import java.util.ArrayList;

/**
 * 描述： 文化栏目宫格的便民模式详情页
 */

public class CultureGridInfo2Fragment extends AbsListFragment {
    protected CultureAdapter adapter;
    protected HeadlineListManager dataManager;
    protected NewsDatailHelper newsDatailHelper;
    private TextView totalTxt;
    private ImageView userLogo;
    private TextView userName;
    private CollapsedTextView describe;
    private EmptyView emptyView;
    /**
     * Page number, 1-based; getData sends it as the "page" query parameter.
     */
    private int offset = 1;
    private long typeId;
    private ColumnCmsEntry columnEntry = null;
    /**
     * Starts empty so the click handler opens no window until a description has been set.
     */
    private String describeStr = "";

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // These keys match the ones CultureGridFragment.checkColumnListType puts into the
            // intent.
            typeId = getArguments().getLong("type");
            columnEntry = (ColumnCmsEntry) getArguments().getSerializable("object");
        }
        newsDatailHelper = new NewsDatailHelper(getActivity());
        dataManager = new HeadlineListManager(getActivity(), "" + typeId, typeId, "CultureListFragment");
        getData();
        // Without an entry the header views stay blank.
        if (columnEntry != null) {
            Util.LoadImageErrorUrl(userLogo, columnEntry.getIcon_url(), null, R.drawable.cuture_person_default_image);
            userName.setText(columnEntry.getName());
            totalTxt.setText("一共" + columnEntry.getTotalWorks() + "篇文章");
            describeStr = columnEntry.getDescription();
            describe.setText(describeStr);
        }
    }

    @Override
    public void setListAdapter(ListView listView) {
        adapter = new CultureAdapter(context);
        listView.setAdapter(adapter);

        // The header scrolls with the list, above the first grid row.
        View v = LayoutInflater.from(context).inflate(R.layout.cul_grid_header, null);
        listView.addHeaderView(v);
        userLogo = (ImageView) v.findViewById(R.id.item_logo);
        userName = (TextView) v.findViewById(R.id.item_user_name);
        totalTxt = (TextView) v.findViewById(R.id.item_viewcount);
        describe = (CollapsedTextView) v.findViewById(R.id.item_content);
        // Long descriptions fold to three lines, with "展开" and "收起" as the expand and collapse
        // labels.
        describe.setCollapsedLines(3);
        describe.setCollapsedText("收起");
        describe.setExpandedText("展开");
        describe.setTipsClickable(false);
        describe.setTipsColor(0xFF5193EA);
        describe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap shows the full description in a window anchored to the root view, but only
                // when there is text.
                if (!TextUtils.isEmpty(describeStr)) {
                    AuthoDescribewindow describewindow = new AuthoDescribewindow(getActivity(), describeStr);
                    describewindow.show(v.getRootView());
                }
            }
        });
        adapter.setOnGridItemClickListener(new BaseGridListAdapter.OnGridItemClickListener() {
            @Override
            public void onGridItemClick(int linePosition, int column) {
                // Two columns here, so a tap on row 3, column 1 gives 2 * 3 + 1 = 7.
                int realPosition = adapter.getColumnCount() * linePosition + column;
                ArrayList<ContentCmsEntry> dlist = (ArrayList<ContentCmsEntry>) adapter.getData();
                if (dlist == null || realPosition < 0 || realPosition >= dlist.size()) {
                    return;
                }
                ContentCmsEntry channel = dlist.get(realPosition);
                newsDatailHelper.goDetail(channel);
            }
        });
    }

    @Override
    protected PullToRefreshBase.Mode getListViewMode() {
        // BOTH enables pull-down and pull-up, which drive the two refresh handlers below.
        return PullToRefreshBase.Mode.BOTH;
    }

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
        // For typeId 42 and offset 3 the URL is ".../public/columns/42/contents?&page=3".
        String url = App.getInstance().getmSession().getContentcmsServerUrl() + "/public/columns/" + typeId + "/contents?";
        url += "&page=" + offset;
        dataManager.getData(new DataRequest.HttpParamsBuilder()
                        .setUrl(url)
                        .setToken(App.getInstance().getCurrentToken())
                        .build()
                , offset > 1).setCallback(callback);

    }


    DataRequest.DataCallback callback = new DataRequest.DataCallback<ArrayList<ContentCmsEntry>>() {
        @Override
        public void onSuccess(boolean hasMore, ArrayList<ContentCmsEntry> data) {
            // hasMore from the manager is passed on to the adapter with the page of data.
            if (adapter != null) {
                adapter.update(data, hasMore);
            }
            pullToRefreshListView.onRefreshComplete();
        }

        @Override
        public void onFail(ApiException e) {
            e.printStackTrace();
            // Rolls back a failed pull-up so the next one asks for the same page again; a failure
            // on page 1 leaves offset at 1.
            if (offset > 1) {
                offset--;
            }
            pullToRefreshListView.onRefreshComplete();
        }
    };

    /**
     * Two-column grid with white dividers: 15 on the left edge, 13 on the right edge and 10
     * between cells.
     */
    class CultureAdapter extends BaseGridListAdapter<ContentCmsEntry> {

        public CultureAdapter(Context context) {
            super(context);
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        protected int getHDLeftDivideLineWidth() {
            return 15;
        }

        @Override
        protected int getHDLeftDivideLineRes() {
            return R.color.white;
        }

        @Override
        protected int getHDRightDivideLineWidth() {
            return 13;
        }

        @Override
        protected int getHDRightDivideLineRes() {
            return R.color.white;
        }

        @Override
        protected int getHDivideLineWidth() {
            return 10;
        }

        @Override
        protected int getHDivideLineRes() {
            return R.color.white;
        }

        @Override
        public int getGridItemLayoutId() {
            return R.layout.culture_grid_item;
        }

        @Override
        public void setGridItemViewData(BaseViewHodler holder, ContentCmsEntry entry) {
            ImageView thumb = (ImageView) holder.getView(R.id.item_thumb);
            TextView title = (TextView) holder.getView(R.id.item_title);
            TextView time = (TextView) holder.getView(R.id.item_time_txt);

            if (entry != null) {
                String imageUrl = "";
                // Only the first thumbnail is used; with none the empty string is loaded, and
                // glide_default_image is set as the error image.
                if (entry.getThumbnail_urls() != null && !entry.getThumbnail_urls().isEmpty()) {
                    imageUrl = entry.getThumbnail_urls().get(0).toString();
                }
                Glide.with(context).load(imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.glide_default_image).into(thumb);
                title.setText(entry.getTitle());
                // Publish time is shown as a date only, in yyyy-MM-dd form.
                time.setText(UtilHelp.getTimeString("yyyy-MM-dd", entry.getPublish_time()));

            }
        }
    }
}
