/*
 * Gives AbsCancelCollect the content CMS favourite endpoint; for example, id 7 maps to the server
 * URL followed by /public/contents/7/favor.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;

import com.norrenia.lscms.app.App;

public class CMSCancelCollect extends AbsCancelCollect {
    public CMSCancelCollect(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl(long id) {
        String url = App.getInstance().getmSession().getContentcmsServerUrl() + "/public/contents/" + id + "/favor";
        return url;
    }
}
