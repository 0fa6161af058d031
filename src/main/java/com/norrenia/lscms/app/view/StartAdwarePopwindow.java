/*
 * Shows a popup with an advertisement image and a close button for one MediaItem. The caller sets
 * the item with setMediaItem and, optionally, a click listener, then calls autoQianDao. That
 * method sizes the image, loads the item's URL into it and shows the window at an anchor. Tapping
 * the image hands the item to the listener only when an item is set and its link URL is non-empty.
 * The close button just dismisses.
 */
package com.norrenia.lscms.app.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrenia.core.common.Util.Util;
import com.norrenia.lscms.app.R;
import com.norrenia.lscms.app.util.UtilHelp;
import com.norrenia.lzcms.liveroom.view.AbsPopupwindow;
import com.norrenia.videoijkplayer.media.MediaItem;

public class StartAdwarePopwindow extends AbsPopupwindow {

    private Handler handler = new Handler(Looper.getMainLooper());
    private ImageView adImage;
    private Button closeBtn;
    private MediaItem mediaItem;
    private int sceenWidth;
    private int sceenHeight;
    private int nWidth;
    private int nHeight;
    /**
     * Receives the ad item when the image is tapped; it may stay null, and then taps do nothing.
     */
    private OnPauseImgClicklister onPauseImgClicklister;

    public interface OnPauseImgClicklister {

        public void onClick(MediaItem mMediaItem);
    }

    public void setMediaItem(MediaItem mediaitem) {

        this.mediaItem = mediaitem;
    }
    public void setOnPauseImgClicklister(OnPauseImgClicklister clicklister) {

        this.onPauseImgClicklister = clicklister;
    }
    public StartAdwarePopwindow(Context mContext) {
        super(mContext);
        sceenWidth = UtilHelp.getScreenWidth(mContext);
        sceenHeight = UtilHelp.getScreenHeight(mContext);
        this.nWidth = sceenWidth - 180;
        this.nHeight = sceenHeight - 536 - 218;
    }

    @Override
    protected int getPopupwindowLayoutId() {
        return R.layout.start_pop_layout;
    }

    @Override
    protected int getPopAnimationStyle() {
        return R.style.DownEnterUpExitPopupStyle;
    }

    @Override
    protected void onInitWindowView(View windowView) {

        adImage = (ImageView) windowView.findViewById(R.id.bkgs_image_view);
        closeBtn = (Button) windowView.findViewById(R.id.btsn_qian_dao);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must pass before the listener is consulted, so an item without a
                // link leaves the image inert even when a listener is set.
                if (mediaItem != null && !TextUtils.isEmpty(mediaItem.getLinkUrl())) {

                    if (onPauseImgClicklister != null) {

                        onPauseImgClicklister.onClick(mediaItem);
                    }
                }
            }
        });
    }

    /**
     * Requires setMediaItem to have been called first, because mediaItem.getUrl() is read below
     * without a null check.
     */
    public void autoQianDao(final Activity activity, View anchor) {

        // Leaves the popup hidden when the activity is missing or finishing, so nothing is shown
        // over a window that is going away.
        if (activity == null || activity.isFinishing()) {

            return;
        }

        // The image gets a fixed 330 by 328 dp size, converted to pixels for the current display
        // density.
        int width = Util.dp2px(context, 330);
        int height = Util.dp2px(activity, 328);

        // Replaces the image's layout params with RelativeLayout ones, which presumes the image
        // sits directly in a RelativeLayout.
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(width, height);
        adImage.setLayoutParams(imgParams);
        Util.LoadThumebImage(adImage, mediaItem.getUrl(), null);

        show(anchor);
    }
}
