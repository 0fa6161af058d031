/*
 * Shows a web page with a share button in the top bar. The button is added only when the host is a
 * WhiteTopBarActivity. Tapping it opens a popup of share platforms that is built once and then
 * reused. Picking a platform builds a web-page share from the fragment arguments and the start
 * URL, and passes it to the sharer that ShareFactory creates for that platform.
 */
package com.norrenia.wenshancms.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.norrenia.core.common.act.WhiteTopBarActivity;
import com.norrenia.thirdloginandshare.share.AbsShare;
import com.norrenia.thirdloginandshare.share.ShareContent;
import com.norrenia.thirdloginandshare.share.ShareFactory;
import com.norrenia.thirdloginandshare.share.SharePlatform;
import com.norrenia.wenshancms.R;
import com.norrenia.wenshancms.view.SharePopupwindow;

public class ShareWebFragment extends BaseAndroidWebFragment{
    /**
     * Argument keys read by the getShare methods below. A missing key falls back to the defaults
     * used there.
     */
    public final static String KEY_BUNDLE_SHARE_TITLE = "ShareWebFragment_share_title";
    public final static String KEY_BUNDLE_SHARE_DISC = "ShareWebFragment_share_disc";
    public final static String KEY_BUNDLE_SHARE_THUMB = "ShareWebFragment_share_thumb";

    private SharePopupwindow sharePopupwindow;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initShareClick();
    }


    private void initShareClick(){
        Activity activity = getActivity();

        // Only a WhiteTopBarActivity host gets the share icon and click handler. In any other host
        // the fragment shows no share entry.
        if(activity  instanceof WhiteTopBarActivity){
            WhiteTopBarActivity whiteTopBarActivity = (WhiteTopBarActivity) activity;
            whiteTopBarActivity.getTopBarRightText().setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.icon_share,0);
            whiteTopBarActivity.getTopBarRightText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShareClick(v);
                }
            });
        }
    }

    private void onShareClick(View v){
        // The popup is created on the first tap and kept, so its item listener is attached only
        // once.
        if(sharePopupwindow == null) {
            sharePopupwindow = new SharePopupwindow(this.getContext());
            sharePopupwindow.setOnShareItemClickListener(new SharePopupwindow.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(SharePlatform sharePlatform) {
                    onSharePlatform(sharePlatform);
                }
            });
        }
        sharePopupwindow.show(v);
    }

    private void onSharePlatform(SharePlatform sharePlatform){

        // Sharing is skipped without notice while the web view has not been created.
        if(mAgentWeb != null && mAgentWeb.getWebCreator().get() != null){
            ShareContent shareContent = new ShareContent();
            shareContent.disc = getShareDiscrible();
            shareContent.thumb = getShareThumbImage();
            shareContent.title = getShareTitle();
            // The shared link is the URL the fragment started with, not a page the user navigated
            // to later.
            shareContent.url = getStartWebUrl();
            shareContent.type = ShareContent.UrlType.WebPage;

            AbsShare share = ShareFactory.createShare(getActivity(), sharePlatform);
            share.share(shareContent);
        }
    }
    protected String getShareThumbImage(){
        Bundle b = getArguments();
        return b != null ? b.getString(KEY_BUNDLE_SHARE_THUMB,"") : "";
    }

    protected String getShareDiscrible(){
        Bundle b = getArguments();
        // A missing argument bundle or key gives the fixed default text. An empty string stored
        // under the key is returned as is.
        return b != null ? b.getString(KEY_BUNDLE_SHARE_DISC,"分享链接") : "分享链接";
    }

    protected String getShareTitle(){
        Bundle b = getArguments();
        String shareTitle ;
        // Title priority is a non-empty title argument first, then the title of the page now in
        // the web view, then a fixed default.
        if( b != null && !android.text.TextUtils.isEmpty(shareTitle = b.getString(KEY_BUNDLE_SHARE_TITLE,""))){
            return shareTitle;
        }
        if(this.mAgentWeb != null && this.mAgentWeb.getWebCreator().get() != null){
            return this.mAgentWeb.getWebCreator().get().getTitle();
        }
        return "分享";
    }

    protected void reSetTitle(String title){
        // A null or empty title is shown as an empty top bar title.
        title = android.text.TextUtils.isEmpty(title) ? "" : title;
        Activity activity = getActivity();

        if(activity  instanceof WhiteTopBarActivity){
            WhiteTopBarActivity whiteTopBarActivity = (WhiteTopBarActivity) activity;
            whiteTopBarActivity.getTopBarTitleText().setText(title);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
