/*
 * Turns the parent sheet's click on a share view into a callback that names the platform.
 * getSharePlatform maps the tapped view to that platform.
 */
package com.norrenia.wenshancms.view;

import android.content.Context;
import android.view.View;

import com.norrenia.thirdloginandshare.share.SharePlatform;

/**
 * The live room's share sheet, telling its listener the platform that was tapped.
 */
public class SharePopupwindow extends com.norrenia.lzcms.liveroom.view.SharePopupwindow {

    public SharePopupwindow(Context context) {
        super(context);
    }

    /**
     * Each share tap calls the given listener with the platform for the tapped view.
     */
    public void setOnShareItemClickListener(final OnShareItemClickListener listener) {
        setOnShareClickListener(new OnShareClickListener() {
            @Override
            public void onShareClick(View v) {
                listener.onShareItemClick(getSharePlatform(v));
            }
        });
    }

    public interface OnShareItemClickListener {
        void onShareItemClick(SharePlatform sharePlatform);
    }
}
