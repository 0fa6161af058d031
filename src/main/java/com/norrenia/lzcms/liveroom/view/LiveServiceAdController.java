/*
 * Drives the advertising layer shown over a video player: pre-roll (video-start), pause and corner
 * ads. setAD loads the ad data off the main thread and caches which ad types exist in hasType; the
 * playback callbacks (onADVideoStart, start, pause, onADVideoStop) then switch ad layouts on or
 * off based on that list and on isADVideoEnd. A DownTimer counts down the pre-roll skip time and
 * reports through the shared handler, which updates the countdown text on the handler's thread.
 * While a pre-roll runs, the other controller views are taken out of the shared container and
 * cached, then restored when it stops.
 */
package com.norrenia.lzcms.liveroom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.norrenia.core.common.Util.Util;
import com.norrenia.lzcms.liveroom.R;
import com.norrenia.lzcms.liveroom.business.AppManager;
import com.norrenia.lzcms.liveroom.business.IAppAD;
import com.norrenia.lzcms.liveroom.model.AD;
import com.norrenia.lzcms.liveroom.util.IntentUtil;
import com.norrenia.videoijkplayer.media.IMediaController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Player queries are delegated to the wrapped videoPlayer; most IMediaController callbacks are
 * left empty because only start and pause change ad state.
 */
public class LiveServiceAdController implements IMediaController, IVideoPlayerApi {

    /**
     * TYPE_NONE is not a key of ADTypeMap, so passing it to setADShowType hides every ad layout.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_VIDEO_AD = 1;
    public static final int TYPE_PAUSE_AD = 2;
    public static final int TYPE_CORNERS_AD = 3;


    private ILiveServiceAD serviceAD;
    /**
     * Maps each ad type to its layout inside controlView; filled once in init and iterated by
     * setADShowType.
     */
    private final HashMap<Integer, View> ADTypeMap;
    private IAppAD appAD;
    private OnEventListener eventListener;
    private IVideoPlayerApi videoPlayer;
    private ViewGroup controllerContainer;


    private View controlView;
    private View imageBackView;

    private View videoStartADView;
    private ImageView videoStartADImageView;
    private TextView videoDownTimeTextView;
    private DownTimer downTimer;


    private View pauseADView;
    private ImageView pauseADImageView;
    private View pauseCloseView;

    private View cornersADView;
    private ImageView cornersADImageView;
    private Context context;
    /**
     * Types found by the latest setAD delivery; it stays null until that delivery runs, so start,
     * pause and onADVideoStart need it to have arrived first.
     */
    private ArrayList<Integer> hasType;
    /**
     * True when no pre-roll phase is running; start and pause use it to choose between showing
     * pause/corner ads and driving the countdown.
     */
    private boolean isADVideoEnd;

    /**
     * Message codes for the handler: countdown tick, countdown end, and a loaded pre-roll bitmap.
     */
    public static final int MSG_UPDATE_TIME = 110;
    public static final int MSG_DOWN_TIME_FINISH = 111;
    public static final int MSG_SET_VIDEO_PLAY_IMAGE = 112;
    /**
     * Holds the container children removed during a pre-roll; null when nothing is cached.
     */
    private List<View> cacheControlViewList;

    public LiveServiceAdController(Context context, IVideoPlayerApi videoPlayer, ViewGroup container) {
        this.context = context;
        this.videoPlayer = videoPlayer;
        this.controllerContainer = container;
        ADTypeMap = new HashMap<>();
        // appAD is read once here, and init only uses it to decide whether controlView is attached
        // to the container.
        appAD = AppManager.getInstance().getAppAD();
        init();
    }

    /**
     * Stores the ad source and refreshes every ad view asynchronously; hasType and isADVideoEnd
     * change only when the result reaches the main thread.
     */
    public void setAD(ILiveServiceAD serviceAD) {
        this.serviceAD = serviceAD;
        updateADViewData(serviceAD);
    }

    private void updateADViewData(ILiveServiceAD serviceAD) {
        // The map step runs on the io scheduler and only gathers the ad data. The second observeOn
        // brings the result back to the main thread, because the subscriber touches views.
        Observable.just(serviceAD)
                .observeOn(Schedulers.io())
                .map(new Func1<ILiveServiceAD, HashMap<Integer, Object>>() {
                    @Override
                    public HashMap<Integer, Object> call(ILiveServiceAD ad) {
                        HashMap<Integer, Object> allTypesAd = new HashMap<>();
                        if (ad != null) {
                            List<AD> adList = ad.getVideoStartADList();
                            if (adList != null && adList.size() > 0) {
                                allTypesAd.put(TYPE_VIDEO_AD, adList);
                            }
                            ILiveServiceAD.ADImage pauseImage = ad.getPauseAD();
                            if (pauseImage != null && !TextUtils.isEmpty(pauseImage.getAdImageUrl())) {
                                allTypesAd.put(TYPE_PAUSE_AD, pauseImage);
                            }
                            ILiveServiceAD.ADImage cornersImage = ad.getCornersAD();
                            if (cornersImage != null && !TextUtils.isEmpty(cornersImage.getAdImageUrl())) {
                                allTypesAd.put(TYPE_CORNERS_AD, cornersImage);
                            }
                        }
                        return allTypesAd;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HashMap<Integer, Object>>() {
                    @Override
                    public void call(HashMap<Integer, Object> integerObjectHashMap) {
                        // Rebuilt on each delivery, so a later setAD drops any types the new data
                        // lacks.
                        hasType = new ArrayList<>();
                        for (Integer type : integerObjectHashMap.keySet()) {
                            hasType.add(type);
                            if (type == TYPE_PAUSE_AD) {
                                setPauseADViewData((ILiveServiceAD.ADImage) integerObjectHashMap.get(type));
                            } else if (type == TYPE_CORNERS_AD) {
                                setCornersADViewData((ILiveServiceAD.ADImage) integerObjectHashMap.get(type));
                            } else if (type == TYPE_VIDEO_AD) {
                                List<AD> adList = (List<AD>) integerObjectHashMap.get(type);
                                // Countdown length: the sum of all durations, capped by the
                                // largest skip time when that is positive. Example: durations
                                // 15000 and 10000 with skip times 5000 and 8000 give length 25000,
                                // adSkip 8000 and a countdown of 8000 ms. If every skip time is 0
                                // or less, the countdown runs the full length.
                                long length = 0;
                                long adSkip = -1;
                                for (AD itemAd : adList) {
                                    length += itemAd.getDuration();
                                    if (itemAd.getSkipTime() > adSkip) {
                                        adSkip = itemAd.getSkipTime();
                                    }

                                }
                                if (length != 0) {
                                    long min = length;
                                    if (adSkip > 0) {
                                        min = Math.min(adSkip, length);
                                    }
                                    downTimer = new DownTimer(min);
                                    setDownTimeText(min);
                                    // Stores the ad list, total duration and skip time on the
                                    // countdown text view for code that reads them from the view.
                                    videoDownTimeTextView.setTag(adList);
                                    videoDownTimeTextView.setTag(R.id.live_ad_duration, length);
                                    videoDownTimeTextView.setTag(R.id.live_ad_skip_time, adSkip);
                                }
                            }
                        }
                        // Without pre-roll ads, the controller starts in the post-roll state, so
                        // start and pause go straight to corner and pause ads.
                        isADVideoEnd = !hasType(hasType.toArray(new Integer[0]), TYPE_VIDEO_AD);
                    }
                });
    }

    /**
     * The ad is stored as a tag keyed by the view id, so the single click listener always reads
     * the most recently set ad. A click reports code 1002 and opens the link only when the link is
     * non-empty.
     */
    private void setPauseADViewData(ILiveServiceAD.ADImage ad) {
        pauseADImageView.setTag(pauseADImageView.getId(), ad);
        boolean isGif = Util.isGif(ad.getAdImageUrl());
        if (isGif) {
            Glide.with(context).load(ad.getAdImageUrl()).asGif().fitCenter().into(pauseADImageView);
        } else {
            Glide.with(context).load(ad.getAdImageUrl()).asBitmap().fitCenter().into(pauseADImageView);
        }
        pauseADImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag(v.getId());
                if (obj instanceof ILiveServiceAD.ADImage) {
                    ILiveServiceAD.ADImage adImage = (ILiveServiceAD.ADImage) obj;
                    Log.e("TAG", "adImage1 === " + adImage.getADLink());
                    if (!TextUtils.isEmpty(adImage.getADLink())) {
                        AppManager.getInstance().getAppAD().onADClicked(adImage, 1002);
                        String name = TextUtils.isEmpty(adImage.getName()) ? "" : adImage.getName();
                        IntentUtil.goSimpleWebPage(context, name, adImage.getADLink());
                    }
                }
            }
        });
    }


    /**
     * Same flow as the pause ad, but clicks report code 1003.
     */
    private void setCornersADViewData(ILiveServiceAD.ADImage ad) {
        cornersADImageView.setTag(cornersADImageView.getId(), ad);
        boolean isGif = Util.isGif(ad.getAdImageUrl());
        if (isGif) {
            Glide.with(context).load(ad.getAdImageUrl()).asGif().fitCenter().into(cornersADImageView);
        } else {
            Glide.with(context).load(ad.getAdImageUrl()).asBitmap().fitCenter().into(cornersADImageView);
        }
        cornersADImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag(v.getId());
                if (obj instanceof ILiveServiceAD.ADImage) {
                    ILiveServiceAD.ADImage adImage = (ILiveServiceAD.ADImage) obj;
                    Log.e("TAG", "adImage2 === " + adImage.getADLink());
                    if (!TextUtils.isEmpty(adImage.getADLink())) {
                        AppManager.getInstance().getAppAD().onADClicked(adImage, 1003);
                        String name = TextUtils.isEmpty(adImage.getName()) ? "" : adImage.getName();
                        IntentUtil.goSimpleWebPage(context, name, adImage.getADLink());
                    }
                }
            }
        });


    }

    /**
     * Inflated without a parent so it can be inserted at index 0; removeOtherControlView keeps
     * child 0, which leaves this layer in place while other controllers are cached.
     */
    private void init() {
        controlView = LayoutInflater.from(context).inflate(R.layout.live_ad_controller_layout, null);
        if (appAD != null) {
            controllerContainer.addView(controlView, 0);
        }
        imageBackView = controlView.findViewById(R.id.ad_image_back);
        videoStartADView = controlView.findViewById(R.id.video_start_ad_layout);
        videoStartADImageView = (ImageView) controlView.findViewById(R.id.start_ad_image_view);
        videoDownTimeTextView = (TextView) controlView.findViewById(R.id.ad_time_note_text);
        pauseADView = controlView.findViewById(R.id.pause_ad_layout);
        pauseADImageView = (ImageView) controlView.findViewById(R.id.pause_ad_image);
        pauseCloseView = controlView.findViewById(R.id.pause_close_image);
        cornersADView = controlView.findViewById(R.id.corners_ad_layout);
        cornersADImageView = (ImageView) controlView.findViewById(R.id.corners_ad_image);
        imageBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onViewBackClick(v);
                }
            }
        });
        // Hides only the pause layout and leaves hasType untouched, so the next pause shows the ad
        // again.
        pauseCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseADView.setVisibility(View.GONE);
            }
        });
        ADTypeMap.put(TYPE_VIDEO_AD, videoStartADView);
        ADTypeMap.put(TYPE_PAUSE_AD, pauseADView);
        ADTypeMap.put(TYPE_CORNERS_AD, cornersADView);
        // All ad layouts begin hidden until playback callbacks pick what to show.
        setADShowType(TYPE_NONE);
    }


    /**
     * Each mapped layout is shown only if its type is among the arguments and hidden otherwise.
     * For example, setADShowType(TYPE_CORNERS_AD) shows the corner ad and hides the pre-roll and
     * pause layouts; an empty argument list hides all three.
     */
    public void setADShowType(Integer... types) {
        for (int type : ADTypeMap.keySet()) {
            if (hasType(types, type)) {
                ADTypeMap.get(type).setVisibility(View.VISIBLE);
            } else {
                ADTypeMap.get(type).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Linear scan with unboxing; returns false for an empty array.
     */
    private boolean hasType(Integer[] types, int type) {
        boolean flag = false;
        for (int cliType : types) {
            if (cliType == type) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayerControl) {

    }

    /**
     * Repeatedly takes child 1 until only child 0 remains, so the order is kept. Example: children
     * [ads, A, B] leave [ads] with cache [A, B]. An existing cache is appended to, not replaced.
     */
    protected void removeOtherControlView() {
        if (cacheControlViewList == null) {
            cacheControlViewList = new ArrayList<>();
        }
        // Move every child after the first one into the cache, keeping their order
        while (controllerContainer.getChildCount() > 1) {
            View cView = controllerContainer.getChildAt(1);
            cacheControlViewList.add(cView);
            controllerContainer.removeView(cView);
        }
    }

    /**
     * Re-adds the cached views at the end of the container in their cached order, then drops the
     * cache so a second call does nothing.
     */
    public void rebackOtherControlView() {
        if (cacheControlViewList != null) {
            for (View view : cacheControlViewList) {
                controllerContainer.addView(view);
            }
            cacheControlViewList.clear();
            cacheControlViewList = null;
        }
    }

    @Override
    public void show(int i) {

    }

    @Override
    public void show() {

    }

    /**
     * Reflects only controlView's own visibility, not which ad layout inside it is visible.
     */
    @Override
    public boolean isShowing() {
        return controlView.getVisibility() == View.VISIBLE ? true : false;
    }

    @Override
    public void hide() {

    }

    @Override
    public void setAnchorView(View view) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void showOnce(View view) {

    }

    /**
     * The player-state getters below pass straight through to the wrapped player.
     */
    @Override
    public boolean isPlaying() {
        return videoPlayer.isPlaying();
    }

    @Override
    public void switchScreen(boolean isFull) {

    }

    @Override
    public boolean isInPlayBackStatus() {
        return videoPlayer.isInPlayBackStatus();
    }

    @Override
    public long getCurrentPosition() {
        return videoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return videoPlayer.getDuration();
    }

    @Override
    public int getBufferPercentage() {
        return videoPlayer.getBufferPercentage();
    }

    @Override
    public void seekTo(int time) {

    }

    /**
     * After the pre-roll, resuming playback shows only the corner ad, which hides any pause ad.
     * During the pre-roll, a paused countdown is resumed instead.
     */
    @Override
    public void start() {
        if (isADVideoEnd) {
            if (hasType(hasType.toArray(new Integer[0]), TYPE_CORNERS_AD)) {
                setADShowType(TYPE_CORNERS_AD);
            } else {
                setADShowType(TYPE_NONE);
            }
        } else {
            if (downTimer != null) {
                if (!downTimer.isStarted()) {
                    // CountDownTimer cannot resume after cancel, so a new timer is built from the
                    // remaining time recorded by the last tick.
                    long hasTime = downTimer.getHasTime();
                    downTimer.cancel();
                    downTimer = new DownTimer(hasTime);
                    downTimer.startCount();
                }
            }
        }

    }

    /**
     * Marks a pre-roll as running if there are pre-roll ads or if an existing countdown was idle
     * and is now started. Only then are the other controllers moved out of the container.
     */
    public void onADVideoStart() {
        boolean hasADVideo = false;
        if (hasType(hasType.toArray(new Integer[0]), TYPE_VIDEO_AD)) {
            hasADVideo = true;
            setADShowType(TYPE_VIDEO_AD);
        }
        if (downTimer != null) {
            if (!downTimer.isStarted()) {
                hasADVideo = true;
                long hasTime = downTimer.getHasTime();
                downTimer.cancel();
                downTimer = new DownTimer(hasTime);
                downTimer.startCount();
            }
        }
        if (hasADVideo) {
            removeOtherControlView();
        }
        isADVideoEnd = !hasADVideo;
    }

    /**
     * The ad is kept as a view tag for the click listener, which reports code 1001. Passing null
     * removes the listener and makes the layout non-clickable.
     */
    public void setupVideoStartAD(AD ad) {
        videoStartADView.setTag(videoStartADView.getId(), ad);
        if (ad != null) {
            videoStartADView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object obj = v.getTag(v.getId());
                    if (obj != null && (obj instanceof AD)) {
                        AD adInfo = (AD) obj;
                        String name = TextUtils.isEmpty(adInfo.getName()) ? "" : adInfo.getName();
                        AppManager.getInstance().getAppAD().onADClicked(adInfo, 1001);
                        IntentUtil.goSimpleWebPage(context, name, adInfo.getADLink());
                    }
                }
            });
        } else {
            videoStartADView.setOnClickListener(null);
            videoStartADView.setClickable(false);
        }
    }

    /**
     * Plays an image pre-roll for adTime milliseconds and then runs endRunable. It also starts the
     * countdown and clears the container the same way onADVideoStart does.
     */
    public void setVideoStartADImagePlay(ILiveServiceAD.ADImage ad, long adTime, final Runnable endRunable) {
        isADVideoEnd = false;
        setADShowType(TYPE_VIDEO_AD);
        if (downTimer != null) {
            if (!downTimer.isStarted()) {
                long hasTime = downTimer.getHasTime();
                downTimer.cancel();
                downTimer = new DownTimer(hasTime);
                downTimer.startCount();
            }
        }
        removeOtherControlView();
        setupVideoStartAD(ad);

        videoStartADImageView.setBackgroundColor(Color.BLACK);
        videoStartADImageView.setVisibility(View.VISIBLE);

        String imgUrl = ad != null ? ad.getAdImageUrl() : null;
        boolean isGif = Util.isGif(imgUrl);
        if (isGif) {
            Glide.with(context).load(imgUrl).asGif().fitCenter().into(videoStartADImageView);
        } else {
            // A static bitmap goes through the handler, not straight to the view, so the delayed
            // end can remove a load that has not been applied yet with removeMessages.
            Glide.with(context).load(imgUrl).asBitmap().fitCenter().into(new ImageViewTarget<Bitmap>(videoStartADImageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    handler.sendMessage(handler.obtainMessage(MSG_SET_VIDEO_PLAY_IMAGE, resource));
                }
            });
        }

        // When adTime elapses, the image is cleared and hidden, the countdown is paused and
        // endRunable runs. The isADVideoEnd check skips all of this if onADVideoStop already ended
        // the pre-roll.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isADVideoEnd) {
                    videoStartADImageView.setBackgroundColor(Color.TRANSPARENT);
                    handler.removeMessages(MSG_SET_VIDEO_PLAY_IMAGE);
                    videoStartADImageView.setImageDrawable(null);
                    videoStartADImageView.setVisibility(View.GONE);
                    if (downTimer != null) {
                        downTimer.pause();
                    }
                    if (endRunable != null) {
                        endRunable.run();
                    }
                }
            }
        }, adTime);
    }

    private void setVideoStartADImageView(Bitmap bitmap) {
        if (bitmap != null) {
            videoStartADImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Ends the pre-roll: it clears the click target, hides every ad layout, restores the cached
     * controllers and stops the countdown.
     */
    public void onADVideoStop() {
        isADVideoEnd = true;
        setupVideoStartAD(null);
        setADShowType(TYPE_NONE);
        rebackOtherControlView();
        if (downTimer != null) {
            // cancel does not call onFinish, so it is called directly to set the finished flags
            // and queue the finish message.
            if (!downTimer.isFinished()) {
                downTimer.cancel();
                downTimer.onFinish();
            }
        }
        // Drops every pending handler runnable and message, including the delayed image-pre-roll
        // end, so nothing fires after the stop.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void restart() {

    }

    /**
     * After the pre-roll, pausing shows the pause and corner ads that exist. During the pre-roll,
     * it only freezes the countdown, which keeps its remaining time for start to resume.
     */
    @Override
    public void pause() {
        if (isADVideoEnd) {
            ArrayList<Integer> typeList = new ArrayList<>();
            if (hasType(hasType.toArray(new Integer[0]), TYPE_PAUSE_AD)) {
                typeList.add(TYPE_PAUSE_AD);
            }
            if (hasType(hasType.toArray(new Integer[0]), TYPE_CORNERS_AD)) {
                typeList.add(TYPE_CORNERS_AD);
            }
            setADShowType(typeList.toArray(new Integer[0]));
        } else {
            if (downTimer != null) {
                downTimer.pause();
            }
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {

    }

    /**
     * Countdown with one-second ticks that records the remaining time, so a paused timer can be
     * rebuilt with the rest. Ticks and the finish are sent to the handler as messages.
     */
    class DownTimer extends CountDownTimer {

        private long hasTime;
        private boolean isFinished;
        private boolean isStarted;

        public DownTimer(long millisInFuture) {
            super(millisInFuture, 1000);
            hasTime = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isFinished = false;
            // The remaining time read by getHasTime comes only from ticks, so after a pause it can
            // be up to about a second higher than the true remainder.
            hasTime = millisUntilFinished;
            handler.sendMessage(handler.obtainMessage(MSG_UPDATE_TIME, millisUntilFinished));
        }

        @Override
        public void onFinish() {
            hasTime = 0;
            isFinished = true;
            isStarted = false;
            handler.sendMessage(handler.obtainMessage(MSG_DOWN_TIME_FINISH));
        }

        /**
         * Cancels the countdown and clears isStarted, which lets start, onADVideoStart or
         * setVideoStartADImagePlay rebuild and restart it.
         */
        public void pause() {
            isStarted = false;
            cancel();
        }

        public long getHasTime() {
            return hasTime;
        }

        /**
         * Sets isStarted before starting, so callers' checks see the timer as running at once.
         */
        public void startCount() {
            isStarted = true;
            super.start();
        }

        public boolean isFinished() {
            return isFinished;
        }

        public boolean isStarted() {
            return isStarted;
        }
    }

    /**
     * A positive time shows whole seconds left, using integer division, so 7600 ms shows 7. Zero
     * or less shows the close text and sets the skip flag.
     */
    private void setDownTimeText(long hasTime) {
        boolean isCouldSkip = hasTime <= 0 ? true : false;
        String text = !isCouldSkip ? hasTime / 1000 + "s 后关闭广告" : "关闭广告";
        videoDownTimeTextView.setText(text);
        videoDownTimeTextView.setTag(R.id.live_ad_could_skip, isCouldSkip);
        // A new listener is set on every tick, but it reads the skip flag from the view tag, so
        // clicks only pass to onSkipADClick once the countdown has reached zero.
        videoDownTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean skip = v.getTag(R.id.live_ad_could_skip) != null && (boolean) v.getTag(R.id.live_ad_could_skip);
                if (skip) {
                    if (eventListener != null) {
                        eventListener.onSkipADClick(v);
                    }
                }
            }
        });
    }


    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the controller. Timer and Glide callbacks reach the views through this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    long mis = (long) msg.obj;
                    setDownTimeText(mis);
                    break;
                case MSG_DOWN_TIME_FINISH:
                    setDownTimeText(0);
                    break;
                case MSG_SET_VIDEO_PLAY_IMAGE:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    setVideoStartADImageView(bitmap);
                    break;
            }
        }
    };

    public void setOnEventListener(OnEventListener listener) {
        this.eventListener = listener;
    }


    /**
     * Callbacks to the host: a skip click once the countdown allows it, and a click on the back
     * control inside the ad layer.
     */
    public interface OnEventListener {
        void onSkipADClick(View view);

        void onViewBackClick(View view);
    }
}
