/*
 * Builds the favor URL for one content item on the Paike server, for the base cancel-collect class
 * to use.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;

import com.norrenia.lscms.app.App;

public class PaiKeCancelCollect extends  AbsCancelCollect{
    public PaiKeCancelCollect(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl(long newsId) {
        // For newsId 42 this yields the server URL followed by /public/contents/42/favor.
        return App.getInstance().getmSession().getPaikeServerUrl()+"/public/contents/"+newsId+"/favor";
    }
}
