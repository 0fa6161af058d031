/*
 * Supplies the cancel-collect base with the community thread favor endpoint, built from the
 * community server URL and the thread id.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;

import com.norrenia.lscms.app.App;

public class CommunityCancelCollect extends AbsCancelCollect {


    public CommunityCancelCollect(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl(long id) {
        return App.getInstance().getmSession().getCommunityServerUrl() + "/public/threads/" + id+"/favor";
    }

}
