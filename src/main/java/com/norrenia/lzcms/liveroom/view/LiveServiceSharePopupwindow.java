/*
 * Wraps the parent's view-level click: getSharePlatform turns the tapped view into its platform,
 * and the content held at that moment is passed along with it.
 */
package com.norrenia.lzcms.liveroom.view;

import android.content.Context;
import android.view.View;

import com.norrenia.thirdloginandshare.share.ShareContent;
import com.norrenia.thirdloginandshare.share.SharePlatform;

/**
 * The share sheet of a live room or video: a tapped platform is handed on with what is shared.
 */
public class LiveServiceSharePopupwindow extends SharePopupwindow {
    private ShareContent shareContent;

    public LiveServiceSharePopupwindow(Context context, ShareContent shareContent) {
        super(context);
        this.shareContent = shareContent;
    }

    public void setShareContent(ShareContent shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareItemClickListener2(final OnShareItemClickListener2 listener) {
        setOnShareClickListener(new OnShareClickListener() {
            @Override
            public void onShareClick(View v) {
                // The listener is called without a null check. shareContent is read at tap time,
                // so a later setShareContent still applies.
                listener.onShareItemClick(getSharePlatform(v), shareContent);
            }
        });
    }

    public interface OnShareItemClickListener2 {
        void onShareItemClick(SharePlatform platform, ShareContent shareContent);
    }
}
