/*
 * Shows a paged, pull-to-refresh list of push messages fetched through PushApi, with one row per
 * message showing an avatar, title, content and time. After the view is created, the first page is
 * requested. Pulling down reloads page 1 and replaces the rows. Pulling up derives the next page
 * number from the adapter's row count and appends the results. The request callback relies on the
 * adapter and emptyView fields, so both must be set before any response arrives.
 */
package com.norrenia.lscms.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.core.common.adapter.BaseViewHodler;
import com.norrenia.core.common.view.CircleButton;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.business.PushApi;
import com.norrenia.lscms.app.push.PushMeesageModel.Message;
import com.norrenia.lscms.app.push.PushMeesageModel.Messages;
import com.norrenia.lscms.app.view.LoadingView;
import com.norrenia.lzcms.liveroom.adapter.BaseListViewAdapter;
import com.norrenia.lzcms.liveroom.fragment.AbsListFragment;
import com.norrenia.lzcms.liveroom.util.StringUtil;
import com.norrenia.lzcms.liveroom.view.EmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class MySendCommendFragment extends AbsListFragment {

    public static final String KEY_INTENT_MESSAGE_TYPE = "MySendCommendFragment_message_type";

    private CommendListAdapter adapter;
    private EmptyView emptyView;

    /**
     * Page size, used both as the request's count and to work out the next page number on pull-up.
     */
    private static int countPerPage = 20;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        doIntent();
        super.onViewCreated(view, savedInstanceState);
        intTopBar();
        initAction();
        // The first load asks for page 1 with append false, so the adapter's rows are replaced
        // rather than extended.
        getData(1, false);
    }


    private void intTopBar() {
        // The drawable is set only when the host is a WhiteTopBarActivity. Other hosts keep their
        // top bar unchanged.
        if (act instanceof WhiteTopBarActivity) {
            WhiteTopBarActivity whiteTopbarAct = (WhiteTopBarActivity) act;
            whiteTopbarAct.getTopBarRightText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_more_point, 0);
        }
    }

    @Override
    public void setListAdapter(ListView listView) {
        adapter = new CommendListAdapter(context);
        listView.setAdapter(adapter);
    }

    private void doIntent() {
        Bundle bd = getArguments();
    }

    private void getData(int page, final boolean isAppend) {
        // isAppend travels through the request and comes back as append in onSuccess, where it
        // decides whether adapter.update appends to or replaces the current rows.
        PushApi.getMessages(context, 1, 0, page, countPerPage, isAppend, new DataRequest.DataCallback<Messages>() {
            @Override
            public void onSuccess(boolean append, Messages data) {
                pullToRefreshListView.onRefreshComplete();
                emptyView.loadOver();
                // A null or empty result returns before update, so a reload that finds nothing
                // leaves the rows already shown in place.
                if (data.getData() == null || data.getData().size() == 0) {
                    return;
                }
                adapter.update(data.getData(), append);
            }

            @Override
            public void onFail(ApiException e) {
                // On failure the list keeps its current rows; only the refresh indicator and the
                // empty view's loading state are cleared.
                pullToRefreshListView.onRefreshComplete();
                emptyView.loadOver();
            }
        });
    }


    @Override
    protected void setEmptyLayout(LinearLayout parentLayout) {
        emptyView = EmptyView.newInstance(context);
        ImageView erImag = new ImageView(context);
        erImag.setScaleType(ImageView.ScaleType.CENTER);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(Util.dp2px(context, 95), Util.dp2px(context, 124));
        erImag.setLayoutParams(lp);
        erImag.setImageResource(R.drawable.no_data_icon);
        LoadingView loadingView = new LoadingView(context);
        emptyView.setLoadingView(loadingView);
        emptyView.setLoadOverView(erImag);
        // The empty view starts in its loading state and stays there until the first response,
        // success or failure, calls loadOver.
        emptyView.loading();
        parentLayout.addView(emptyView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        int count = adapter.getCount();
        int page;
        // With 40 rows, 40 % 20 is 0, so page = 40 / 20 + 1 = 3. With 45 rows, 45 % 20 is 5, so
        // page = 45 / 20 + 2 = 4.
        if (count % countPerPage > 0) {
            page = count / countPerPage + 2;

        } else {
            page = count / countPerPage + 1;
        }
        getData(page, true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        getData(1, false);
    }

    @Override
    protected PullToRefreshBase.Mode getListViewMode() {
        // BOTH turns on pull-down (reload) and pull-up (next page), which reach
        // onPullDownToRefresh and onPullUpToRefresh.
        return PullToRefreshBase.Mode.BOTH;
    }

    private void initAction() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // ListView positions count header views, so subtracting them gives the index into
                // the adapter's data. The bounds check rejects clicks on headers or beyond the
                // last row.
                final int which = position - listView.getHeaderViewsCount();
                if (adapter == null || adapter.getData() == null || which < 0 || which >= adapter.getData().size()) {
                    return;
                }

            }
        });
    }

    /**
     * Binds each Message to a my_send_commend_item row. The base adapter supplies the list field
     * indexed by position.
     */
    class CommendListAdapter extends BaseListViewAdapter<Message> {
        public CommendListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewLayoutId() {

            return R.layout.my_send_commend_item;
        }

        @Override
        public void setItemViewData(BaseViewHodler baseViewHodler, int position) {
            CircleButton myLogo = (CircleButton) baseViewHodler.getView(R.id.send_my_logo);
            TextView myName = (TextView) baseViewHodler.getView(R.id.send_user_name);
            TextView time = (TextView) baseViewHodler.getView(R.id.send_time_txt);
            TextView title = (TextView) baseViewHodler.getView(R.id.send_title_value);

            CircleButton otherLogo = (CircleButton) baseViewHodler.getView(R.id.send_user_image);
            ImageView contentThumb = (ImageView) baseViewHodler.getView(R.id.send_content_thumb);
            TextView describeText = (TextView) baseViewHodler.getView(R.id.send_describr_txt);
            // The avatar is loaded from the message's avatar_url into the send_user_image view.
            Util.LoadThumebImage(otherLogo, list.get(position).getAvatar_url(), null);
            myName.setText(list.get(position).getShowTitle());
            title.setText(list.get(position).getContent());

            // The raw creation time is turned into display text by StringUtil.getTimeText before
            // it is shown.
            time.setText(StringUtil.getTimeText(list.get(position).getCreation_time()));
        }
    }
}
