/*
 * Shows the user's own comments as a pull-to-refresh list. Each row shows the user's logo, name,
 * comment text and time, with the commented news item's thumbnail and title. Tapping a row opens
 * that news item's details. Pages come from MyCommentListGetter: pull down reloads page 0, pull up
 * loads the next page, and the getter's callback says whether rows are appended. The page field
 * follows the latest request and steps back when that request fails. Each finished load ends the
 * empty view's loading state, and each success may add an end-of-list footer.
 */
package com.norrenia.wenshancms.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.norrenia.wenshancms.bean.IMyComment;
import com.norrenia.wenshancms.business.IGetMyComment;
import com.norrenia.wenshancms.business.MyCommentListGetter;
import com.norrenia.wenshancms.util.IntentUtils;
import com.norrenia.wenshancms.util.UtilHelp;
import com.norrenia.wenshancms.view.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class MyCommentListFragment extends AbsListFragment {
    private MyCommentListAdapter adapter;
    private EmptyView emptyView;
    private IGetMyComment getter;
    /**
     * Latest requested page, starting at 0; set by getData and lowered by one when that same
     * request fails.
     */
    private int page;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshListView.setBackgroundResource(R.color.white);
        // The getter must exist before the first getData(0) call.
        getter = new MyCommentListGetter(context);
        getData(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are subtracted to get a data index: with one header, position 3 maps
                // to item 2; header and footer clicks fall outside 0..size-1 and are ignored.
                int i = position - listView.getHeaderViewsCount();
                List<IMyComment> list = adapter.getData();
                if (list != null && i >= 0 && i < list.size()) {
                    IntentUtils.goNewsDetailAct(context, list.get(i).getCommnetNewsNid());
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
        adapter = new MyCommentListAdapter(context);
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
        // Raised before the request; getData's failure handler lowers it again if this is still
        // the latest page.
        page++;
        getData(page);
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

    /**
     * Inflated with no parent; the text is fixed to the "all comments shown" message.
     */
    private View getFooterView() {
        View v = LayoutInflater.from(context).inflate(R.layout.listview_footer_layout, null);
        TextView tvFooter = (TextView) v.findViewById(R.id.tv_footer_text);
        tvFooter.setText("已显示全部评论");
        return v;
    }

    /**
     * page is stored before the request so the field tracks the latest call, while the callback
     * keeps its own copy.
     */
    private void getData(final int page) {
        this.page = page;
        getter.getMyCommentList(page, new DataRequest.DataCallback<List<IMyComment>>() {
            @Override
            public void onSuccess(boolean isAppend, List<IMyComment> data) {
                adapter.update(data, isAppend);
                emptyView.loadOver();
                pullToRefreshListView.onRefreshComplete();
                addFooter();
            }

            @Override
            public void onFail(ApiException e) {
                e.printStackTrace();
                // Example: pulling up from 2 to 3 fails, so page goes back to 2 and the next pull
                // up asks for 3 again. A failed page 0 leaves page at 0, and a stale request that
                // is no longer the latest changes nothing.
                if (page > 0 && MyCommentListFragment.this.page == page) {
                    MyCommentListFragment.this.page = page - 1;
                }
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                emptyView.loadOver();
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * The empty view starts in its loading state and is given the layout to show when loading
     * ends; both getData callbacks call loadOver.
     */
    @Override
    protected void setEmptyLayout(LinearLayout container) {
        super.setEmptyLayout(container);
        emptyView = EmptyView.newInstance(context);
        emptyView.loading();
        emptyView.setLoadOverView(R.layout.empty_my_comment_layout);
        container.addView(emptyView);
    }


    /**
     * Binds each IMyComment from the base adapter's list to an adapter_my_comment row.
     */
    class MyCommentListAdapter extends BaseListViewAdapter<IMyComment> {

        public MyCommentListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.adapter_my_comment;
        }

        @Override
        public void setItemViewData(BaseViewHodler holder, int position) {
            ImageView logoImage = (ImageView) holder.getView(R.id.img_user_logo);
            TextView tvUserName = (TextView) holder.getView(R.id.tv_user_name);
            TextView tvCommentContent = (TextView) holder.getView(R.id.tv_comment_text);
            TextView tvCommentTime = (TextView) holder.getView(R.id.tv_comment_time);

            ImageView imgNewsThumb = (ImageView) holder.getView(R.id.img_news_thumb);
            TextView tvNewsTitle = (TextView) holder.getView(R.id.tv_news_title);
            // The user logo goes through UtilHelp and the news thumbnail through GlideImgManager.
            IMyComment comment = list.get(position);
            UtilHelp.showUserLogo(context, logoImage, comment.getShowUserLogo());
            tvUserName.setText(comment.getShowUserName());
            tvCommentContent.setText(comment.getCommentContent());
            tvCommentTime.setText(comment.getCommentTimeText());
            GlideImgManager.getInstance().showImg(context, imgNewsThumb, comment.getCommentNewsThumb());
            tvNewsTitle.setText(comment.getCommentNewsTitle());
        }
    }
}
