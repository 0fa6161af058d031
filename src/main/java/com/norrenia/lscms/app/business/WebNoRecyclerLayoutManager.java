/*
 * A LinearLayoutManager that keeps rows holding the view with id recycler_web_id out of the
 * recycled pool. When a child is removed, both removal overrides look up that id in the child's
 * view tree. If the id is absent, normal recycling runs; if it is present, the child is detached
 * into the scrap instead. The three constructors only forward to the matching LinearLayoutManager
 * constructors.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.norrenia.lscms.app.R;

/**
 * 为了嵌套在WebView中的RecycleView主动复用recycler_web_id中的WebView
 */

public class WebNoRecyclerLayoutManager extends LinearLayoutManager {

    public WebNoRecyclerLayoutManager(Context context){
        super(context);
    }
    public WebNoRecyclerLayoutManager(Context context, int orientation,
                                 boolean reverseLayout){
        super(context, orientation, reverseLayout);
    }
    public WebNoRecyclerLayoutManager(Context context, AttributeSet attrs,
                                      int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void removeAndRecycleView(View child, RecyclerView.Recycler recycler) {

        /**
         * 当一条item 包含WebView 的Wrap_Content 平台复用原理会把覆盖掉的WebView也会复用，
         * 重写改变回收代码把没有找到recycler_web_id
         *
         */
        WebView web = (WebView) child.findViewById(R.id.recycler_web_id);

        if (web == null) {  //找不到则不用做特殊处理，所以调用父类方法
            super.removeAndRecycleView(child, recycler);
        } else {
            //将 child 状态存在到 scrap 中，方便重新获取用
            detachAndScrapView(child, recycler);
        }
    }




    @Override
    public void removeAndRecycleViewAt(int index, RecyclerView.Recycler recycler) {
        // Same rule as removeAndRecycleView, but the child is found by its index among the current
        // children.
        View viewToRemove =  getChildAt(index);
        WebView web = (WebView) viewToRemove.findViewById(R.id.recycler_web_id);
        if (web == null) {
            super.removeAndRecycleViewAt(index, recycler);
        } else {
            detachAndScrapViewAt(index, recycler);
        }
    }







}
