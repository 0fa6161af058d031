/*
 * Wraps a ContentCmsApi built from the given context, so callers can fetch image or video ad
 * entries for a column and report ad clicks. Each method passes its arguments straight to the API
 * and returns its result unchanged.
 */
package com.norrenia.lscms.app.business;

import android.content.Context;

import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.model.AdsEntry;
import com.norrenia.lscms.app.model.RequestAdWareStyle;

public class AdwarePublHelper {

    private Context context ;
    private ContentCmsApi contentCmsApi;
    private String baseServer;

    public AdwarePublHelper(Context context) {
        this.context = context;
        contentCmsApi = new ContentCmsApi(context);
        baseServer = App.getInstance().getmSession().getContentcmsServerUrl();
    }

    /**
     * Image styles go through getCommonAdsEntry and video styles through getVideoHeaderAdsEntry,
     * so the caller must pick the method that matches the style it passes.
     */
    public AdsEntry getImageAdsEntry(RequestAdWareStyle type , long columnId) {
        return contentCmsApi.getCommonAdsEntry(type,columnId);
    }
    public AdsEntry getVideoAdsEntry(RequestAdWareStyle type , long columnId){
        return contentCmsApi.getVideoHeaderAdsEntry(type,columnId);
    }

    /**广告点击
     *
     * @param configId  广告id
     * @param contentId 广告内容id
     * @param style  广告样式
     */
    public void onAdsClick(long configId ,long contentId ,int style){
        contentCmsApi.onADClickNetRequest(configId,contentId,style);
    }
}
