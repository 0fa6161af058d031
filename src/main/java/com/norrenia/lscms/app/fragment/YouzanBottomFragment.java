/*
 * Shows a shop web page. Before the base setup runs, it inserts a spacer the height of the status
 * bar into the top view. It then loads either a URL passed in the arguments or, when none is
 * given, the shop URL from YZApp. The shop info is fetched on the IO scheduler, and the page is
 * loaded back on the main thread.
 */
package com.norrenia.lscms.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrenia.lscms.app.R;
import com.norrenia.youzhanshop.BaseAction;
import com.norrenia.youzhanshop.ShopInfo;
import com.norrenia.youzhanshop.YZApp;
import com.norrenia.youzhanshop.frag.YouzanFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class YouzanBottomFragment extends YouzanFragment {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The spacer goes in before super.onViewCreated runs the base setup.
        setTopWebView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void setTopWebView(View view) {
        LinearLayout topWebView = (LinearLayout) view.findViewById(R.id.web_top_view);
        if (topWebView != null) {
            // The spacer is added only when the layout has web_top_view, and its height is the
            // status_bar_height dimension.
            TextView emptyTextView = new TextView(getContext());
            emptyTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelSize(R.dimen.status_bar_height)));
            topWebView.addView(emptyTextView);
        }
    }

    @Override
    protected void setUpWebUrl() {
        final String webUrl = getArguments() == null ? null : getArguments().getString("com.norrenia.youzhanshop.frag.YouzanFragment_web_url");
        // A non-empty URL in the arguments uses the base class's normal setup.
        if (!TextUtils.isEmpty(webUrl)) {
            super.setUpWebUrl();
        } else {
            // observeOn before map moves the shop info fetch onto the IO scheduler; the result is
            // switched back to the main thread for loadUrl.
            Observable.just(null).observeOn(Schedulers.io()).map(new Func1<Object, ShopInfo>() {
                @Override
                public ShopInfo call(Object o) {
                    return YZApp.getInstance().getShopBaseInfo();
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseAction<ShopInfo, Context>(getActivity()) {
                @Override
                public void call(Context control, ShopInfo data) {
                    if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                        YouzanBottomFragment.this.loadUrl(data.getUrl());
                    } else {
                        // When the shop info or its URL is missing, only an error is logged and no
                        // page is loaded.
                        Log.e("TAG", "You zan web url is null");
                    }
                }
            });
        }
    }

    /**
     * Delegates to onBackPressed and returns its result.
     */
    public boolean isCouldNoBack(){
        return onBackPressed();
    }
}
