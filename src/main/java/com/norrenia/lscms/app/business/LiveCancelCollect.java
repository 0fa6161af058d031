/*
 * Gives AbsCancelCollect the favor URL for a thread: the live server URL plus
 * /public/threads/{id}/favor, so id 42 ends in /threads/42/favor.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;

import com.norrenia.lscms.app.App;

public class LiveCancelCollect extends AbsCancelCollect {

    public LiveCancelCollect(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl(long id) {
        return App.getInstance().getmSession().getLiveServerUrl() + "/public/threads/" + id + "/favor";
    }
}
