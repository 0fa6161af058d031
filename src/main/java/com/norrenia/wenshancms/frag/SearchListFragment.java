/*
 * Runs a keyword news search and shows the results as a paged list that loads more when pulled
 * from the end. A search key handed to searchData is kept, and every later load reuses it with a
 * page number. Requests go through SearchHelper, and the callbacks refresh the adapter, the empty
 * view, the pull-to-refresh state and an optional loading dialog. Tapping a row opens either a web
 * share screen or the news detail screen.
 */
package com.norrenia.wenshancms.frag;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrenia.core.common.view.CustomeProgressDialog;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.adapter.NewsListAdapter;
import com.norrenia.wenshancms.bean.INewsData;
import com.norrenia.wenshancms.business.ISearch;
import com.norrenia.wenshancms.business.SearchHelper;
import com.norrenia.wenshancms.util.IntentUtils;
import com.norrenia.wenshancms.view.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class SearchListFragment extends AbsListFragment {

    /**
     * Set in onViewCreated. Before that, searchData only records the page and key without sending
     * a request, and onViewCreated then runs the recorded key as page 0 without a dialog.
     */
    private boolean isInitFragment;
    private NewsListAdapter adapter;
    private EmptyView emptyView;
    private ISearch searchHelper;
    /**
     * Last page requested, where 0 is the first page. A pull-up moves it forward, and onFail moves
     * it back by one when that page fails.
     */
    private int page;
    /**
     * Dialog from the most recent search that showed one. Both callbacks dismiss it if it is
     * present.
     */
    private CustomeProgressDialog progressDialog;
    private String searchKey;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isInitFragment = true;
        pullToRefreshListView.setBackgroundResource(R.color.white);
        searchHelper = new SearchHelper(context);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the ListView position into an adapter index by skipping header views. With
                // one header, position 3 is index 2. A tap on a header gives a negative index,
                // which the bounds check rejects.
                int itemPosition = position - listView.getHeaderViewsCount();
                List<INewsData> dataList = adapter.getData();

                if(dataList != null && itemPosition >= 0 && itemPosition < dataList.size()){
                    // Items with a web URL open the share-web screen, with the item's show title
                    // passed for both title arguments. Items without a URL open the news detail
                    // screen with their id and view count.
                    if(!TextUtils.isEmpty(dataList.get(itemPosition).getWebUrl())){
                        INewsData newsData =  dataList.get(itemPosition);
                        String thumb = "";

                        try{
                            // Any exception here, such as a null or empty thumb list, leaves the
                            // thumb as the empty string.
                            thumb = newsData.getShowThumb().get(0);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        IntentUtils.goShareWeb(context,"",newsData.getWebUrl(), newsData.getShowTitle(),
                                newsData.getShowTitle(), thumb);
                    }else {
                        IntentUtils.goNewsDetailAct(context,dataList.get(itemPosition).getNewsId(),dataList.get(itemPosition).getNewsSeeNum());
                    }
                }
            }
        });

        if(!TextUtils.isEmpty(searchKey)){
            searchData(0,searchKey,false);
        }
    }

    /**
     * 这个设置空视图页
     * @param containParent
     */
    @Override
    protected void setEmptyLayout(LinearLayout containParent) {
        super.setEmptyLayout(containParent);
        emptyView = EmptyView.newInstance(context);
        TextView textView = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(15);
        textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        int padding = 20;
        textView.setText("没有找到相关数据");
        textView.setPadding(padding,padding,padding,padding);
        emptyView.setLoadOverView(textView);

        containParent.addView(emptyView);
    }

    @Override
    protected PullToRefreshBase.Mode getListViewMode() {
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        if(!TextUtils.isEmpty(searchKey)){
            searchData(0,searchKey,false);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        // The page is advanced before the request and rolled back on failure, so a failed page is
        // asked for again on the next pull.
        page++ ;
        if(!TextUtils.isEmpty(searchKey)){
            searchData(page,searchKey,false);
        }
    }

    /**
     * Entry point for a fresh search, and the only path that shows the loading dialog.
     */
    public void searchData(int page, String key){
        searchData(page,key,true);
    }

    /**
     * Stores the page and key before the init check, so later pulls and the first onViewCreated
     * can reuse them.
     */
    public void searchData(final int page, String key, boolean isNeedShowDialog){//搜索数据
        this.page = page;
        searchKey = key;

        if(isInitFragment){
            if(isNeedShowDialog){
                progressDialog = CustomeProgressDialog.show(context, "加载中...");
            }

            searchHelper.searchData(page, key, new DataRequest.DataCallback<List<INewsData>>() {
                @Override
                public void onSuccess(boolean isAppend, List<INewsData> data) {
                    // Depends on setListAdapter and setEmptyLayout having created the adapter and
                    // empty view. The helper's isAppend flag decides whether the rows replace the
                    // list or extend it.
                    adapter.update(data,isAppend);
                    emptyView.loadOver();
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                    pullToRefreshListView.onRefreshComplete();
                }
                @Override
                public void onFail(ApiException e) {
                    e.printStackTrace();
                    pullToRefreshListView.onRefreshComplete();
                    Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
                    // On a failed first page the list is cleared, not kept, and the empty view
                    // shows its message; a failed later page keeps the rows already shown.
                    if(page == 0){
                        adapter.update(null,false);
                    } else if (SearchListFragment.this.page == page) {
                        SearchListFragment.this.page = page - 1;
                    }
                    emptyView.loadOver();
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }



    @Override
    public void setListAdapter(ListView listView) {
        adapter = new NewsListAdapter(context);
        listView.setAdapter(adapter);
    }
}
