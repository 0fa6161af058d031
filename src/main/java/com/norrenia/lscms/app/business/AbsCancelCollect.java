package com.norrenia.lscms.app.business;

import android.content.Context;

import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.lscms.app.App;

/**
 * Cancels a favourite with a DELETE of the item's favor URL, which each kind of item gives.
 */
public abstract class AbsCancelCollect implements ICancelCollect {
    protected Context mContext;

    public AbsCancelCollect(Context mContext) {
        this.mContext = mContext;
    }

    protected abstract String getUrl(long id);

    @Override
    public void cancelCollect(long id, IHttpResponseListener listener) {
        HttpUtil.doDel(getUrl(id), new HttpParameters(), App.getInstance().getCurrentToken(), listener);
    }
}
