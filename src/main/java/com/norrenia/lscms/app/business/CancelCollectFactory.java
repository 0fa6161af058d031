/*
 * Maps a mode string (paike, live, community, cms) to a cancel-favourite handler. Each handler
 * kind is created at most once per factory and reused on later calls with the same mode. The
 * handler last chosen is also kept in cancelCollect, which is the value returned.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;

import com.norrenia.core.exception.ApiException;

public class CancelCollectFactory {
    private Context mContext;
    private ICancelCollect cancelCollect;
    private PaiKeCancelCollect paiKeCancelCollect;
    private LiveCancelCollect liveCancelCollect;
    private CommunityCancelCollect communityCancelCollect;
    private CMSCancelCollect cmsCancelCollect;
    public CancelCollectFactory(Context mContext) {
        this.mContext = mContext;
    }
    public ICancelCollect getCancelInstance(String modeTye) {
        // A switch on a String throws NullPointerException when modeTye is null.
        switch (modeTye) {
            case "paike":
                if(paiKeCancelCollect == null) {
                    paiKeCancelCollect = new PaiKeCancelCollect(mContext);
                    cancelCollect = paiKeCancelCollect;
                } else {
                    cancelCollect = paiKeCancelCollect;
                }
                break;
            case "live":
                if(liveCancelCollect == null) {
                    liveCancelCollect = new LiveCancelCollect(mContext);
                    cancelCollect = liveCancelCollect;
                } else {
                    cancelCollect = liveCancelCollect;
                }
                break;
            case "community":
                if(communityCancelCollect == null) {
                    communityCancelCollect = new CommunityCancelCollect(mContext);
                    cancelCollect = communityCancelCollect;
                } else {
                    cancelCollect = communityCancelCollect;
                }
                break;
            case "cms":
                if(cmsCancelCollect == null) {
                    cmsCancelCollect = new CMSCancelCollect(mContext);
                    cancelCollect = cmsCancelCollect;
                } else {
                    cancelCollect = cmsCancelCollect;
                }
                break;
            // An unknown mode throws an ApiException and catches it at once, so it only logs a
            // stack trace. The method then returns the handler chosen by the previous valid call,
            // or null if there was none.
            default:
                try {
                    throw  new ApiException("not have "+modeTye+" type");
                } catch (ApiException e) {
                    e.printStackTrace();
                }
        }
        return cancelCollect;
    }
}
