/*
 * Shows a baoliao details page with its own list adapter; once details arrive it renders them,
 * starts the "comment" queue on the shared result queue manager, then requests the comment list.
 */
package com.norrenia.wenshancms.frag;

import android.support.v7.widget.RecyclerView;

import com.norrenia.wenshancms.adapter.BaoLiaoDetailsAdapter;
import com.norrenia.wenshancms.bean.NewsDetailsData;

public class BaoLiaoDetailsFragment extends NewsDetailsWebFragment {

    @Override
    protected void setAdapter(RecyclerView recyclerView) {
        adapter = new BaoLiaoDetailsAdapter(act);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onGetNewsDetailsData(NewsDetailsData data) {
        showNewsDetail(data);
        //请求评论数据
        resultQueueManager.startQueue("comment");
        getNewsCommentListData();
    }
}
