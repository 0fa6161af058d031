/*
 * play sits behind both public entry points. It resets the ad state, releases the player and asks
 * NetChecker about the url; the answer either plays the video or has loadStartAds fetch ads off
 * the main thread. Start ads wait for the controller's countdown text to change, then playStartAd
 * steps through them, each ad moving on through a one-shot runnable, until endStartAds hands over
 * to playVideo. url, startAds and adIndex are the shared state: late callbacks compare against url
 * and adIndex and drop themselves once these have moved on, and stop and onDestroy clear the ad
 * state.
 */
package com.norrenia.lzcms.liveroom.view.adwareVIew;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrenia.core.common.Util.Util;
import com.norrenia.lzcms.liveroom.AbsVideoScreenSwitchActivity;
import com.norrenia.lzcms.liveroom.R;
import com.norrenia.lzcms.liveroom.business.AppManager;
import com.norrenia.lzcms.liveroom.business.BaseLiveServiceADGetter;
import com.norrenia.lzcms.liveroom.model.AD;
import com.norrenia.lzcms.liveroom.view.ILiveServiceAD;
import com.norrenia.lzcms.liveroom.view.IVideoPlayerApi;
import com.norrenia.lzcms.liveroom.view.LiveServiceAdController;
import com.norrenia.lzcms.liveroom.view.LiveServiceVideoPlayer;
import com.norrenia.videoijkplayer.NetChecker;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The player of the live rooms and news lists. startplay(url) checks the network, plays the start
 * ads that the app's IAppAD hands it (images and videos, under the ad layer of a
 * LiveServiceAdController, skippable when its countdown ends) and then the video; start(url) plays
 * the video alone. Once the video plays, pausing shows the pause ad and playing the corners ad. A
 * bar of play and full-screen buttons lies over the video unless setShowContoller(false).
 */
public class VideoAdwarePlayView extends FrameLayout implements IVideoPlayerApi {
    private final LiveServiceVideoPlayer videoView;
    private final LiveServiceAdController adController;
    private final LinearLayout controllerBar;
    private final TextView playButton;
    private final TextView fullButton;
    private TextView adTimeText;
    /**
     * The url asked for last. Callbacks compare against it by reference to drop answers to older
     * requests, and start() and restart() replay it.
     */
    private String url;
    private boolean isLive;
    private boolean isFullScreen;
    /** The start ads of the video asked for, while they are to play; null once they are over. */
    private List<AD> startAds;
    /** The start ad playing, or -1 before the first. */
    private int adIndex = -1;
    private OnErrorListener errorListener;
    private CompletionListener completionListener;
    private OnVideoClickListener videoClickListener;
    private OnPreparedListener preparedListener;

    public VideoAdwarePlayView(Context context) {
        super(context);
        videoView = new LiveServiceVideoPlayer(context);
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoClickListener != null) {
                    videoClickListener.onClick();
                }
            }
        });
        // The player is added first, so the container added after it draws over the video.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout controllerContainer = new FrameLayout(context);
        addView(controllerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The ad layer goes first in the container, the bar after it, so ads put the bar aside.
        adController = new LiveServiceAdController(context, this, controllerContainer);
        adController.setOnEventListener(new LiveServiceAdController.OnEventListener() {
            @Override
            public void onSkipADClick(View view) {
                // Outside the start ads, the skip button does nothing.
                if (startAds != null) {
                    endStartAds();
                }
            }

            @Override
            public void onViewBackClick(View view) {
                // Only an Activity context can be sent back.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        // Looked up in the container after the controller has filled it. When the view is missing,
        // startAds is never kept, so no start ads play.
        adTimeText = (TextView) controllerContainer.findViewById(R.id.ad_time_note_text);
        if (adTimeText != null) {
            adTimeText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The controller has set the countdown of its ads; they play once it is done.
                    if (startAds != null && adIndex < 0) {
                        // Posted to run after the current text change. By then a stop, a new play
                        // or a skip may have cleared startAds or begun an ad, hence the same
                        // checks again, plus a check that the text's tag is the very list now
                        // held.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (startAds != null && adIndex < 0 && adTimeText.getTag() == startAds) {
                                    playStartAd(0);
                                }
                            }
                        });
                    }
                }
            });
        }

        controllerBar = new LinearLayout(context);
        controllerBar.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        // The label starts as 暂停 and is then set by pause, start and the video's callbacks; the
        // click itself asks isPlaying.
        playButton = barButton("暂停");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
        fullButton = barButton("全屏");
        fullButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchScreen(!isFullScreen);
            }
        });
        View space = new View(context);
        controllerBar.addView(playButton);
        // The spacer takes all free width, pushing the full-screen button to the right end.
        controllerBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        controllerBar.addView(fullButton);
        controllerContainer.addView(controllerBar, new LayoutParams(LayoutParams.MATCH_PARENT, Util.dp2px(context, 40), Gravity.BOTTOM));
    }

    private TextView barButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setGravity(Gravity.CENTER);
        int pad = Util.dp2px(getContext(), 12);
        button.setPadding(pad, 0, pad, 0);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return button;
    }

    /** Plays the start ads of the app, then the video. */
    public void startplay(String url, boolean isLive, NetChecker.CheckCallBack callBack) {
        play(url, isLive, callBack, true);
    }

    /** Plays the video, without ads. */
    public void start(String url, boolean isLive, NetChecker.CheckCallBack callBack) {
        play(url, isLive, callBack, false);
    }

    private void play(final String url, boolean isLive, final NetChecker.CheckCallBack callBack, final boolean withAds) {
        // An ad in progress is stopped in the controller before the state it depends on is
        // cleared.
        if (adIndex >= 0) {
            adController.onADVideoStop();
        }
        startAds = null;
        adIndex = -1;
        videoView.release();
        // Set before the check, so the answer to any earlier request no longer matches.
        this.url = url;
        this.isLive = isLive;
        NetChecker.check(getContext(), url, new NetChecker.CheckCallBack() {
            @Override
            public void callBack(boolean isCouldPlay, Object tag) {
                // Only the video asked for last is played.
                if (isCouldPlay && tag == VideoAdwarePlayView.this.url) {
                    // Ads are fetched only when asked for and when the app has an ad source;
                    // otherwise the video plays at once.
                    if (withAds && AppManager.getInstance().getAppAD() != null) {
                        loadStartAds(url);
                    } else {
                        playVideo();
                    }
                }
                // The caller hears every answer, including one that came too late to play.
                if (callBack != null) {
                    callBack.callBack(isCouldPlay, tag);
                }
            }
        });
    }

    /**
     * Fetches the ads off the main thread, then hands them to the controller: the video plays at
     * once when there are no start ads, else once the controller has set their countdown.
     */
    private void loadStartAds(final String forUrl) {
        // The getter is taken on the calling thread; only its three fetches run on the io
        // scheduler.
        final BaseLiveServiceADGetter getter = AppManager.getInstance().getAppAD().getServiceADGetter();
        Observable.just(getter)
                .subscribeOn(Schedulers.io())
                .map(new Func1<BaseLiveServiceADGetter, List<AD>>() {
                    @Override
                    public List<AD> call(BaseLiveServiceADGetter adGetter) {
                        adGetter.getPauseAD();
                        adGetter.getCornersAD();
                        return adGetter.getVideoStartADList();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AD>>() {
                    @Override
                    public void call(List<AD> ads) {
                        // A newer play, or onDestroy, has changed url, so these ads are no longer
                        // wanted.
                        if (forUrl != url) {
                            return;
                        }
                        // The ad lengths are summed: ads of 5000 and 0 ms make 5000, so they are
                        // kept. A null or empty list, or lengths that are all zero, gives 0, and
                        // the video plays at once.
                        long length = 0;
                        for (int i = 0; ads != null && i < ads.size(); i++) {
                            length += ads.get(i).getDuration();
                        }
                        startAds = length > 0 && adTimeText != null ? ads : null;
                        // The controller gets the getter even when there are no start ads.
                        adController.setAD(getter);
                        if (startAds == null) {
                            playVideo();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed fetch still plays the video.
                        throwable.printStackTrace();
                        if (forUrl == url) {
                            playVideo();
                        }
                    }
                });
    }

    private void playStartAd(final int index) {
        // Set first, so that next, start() and stop() see this ad as the one playing. With three
        // ads, index 3 ends them.
        adIndex = index;
        if (index >= startAds.size()) {
            endStartAds();
            return;
        }
        AD ad = startAds.get(index);
        final Runnable next = new Runnable() {
            @Override
            public void run() {
                // Each runnable acts once. When a skip, a stop or the next ad has moved adIndex or
                // cleared startAds, a late timer or video callback does nothing.
                if (startAds != null && adIndex == index) {
                    playStartAd(index + 1);
                }
            }
        };
        if (ad instanceof ILiveServiceAD.ADImage) {
            // An image ad needs no video, so any player left from an earlier video ad is released;
            // the controller is handed next along with the image and its duration.
            videoView.release();
            adController.setVideoStartADImagePlay((ILiveServiceAD.ADImage) ad, ad.getDuration(), next);
        } else if (ad instanceof ILiveServiceAD.ADVideo && ((ILiveServiceAD.ADVideo) ad).getVideoData() != null
                && !((ILiveServiceAD.ADVideo) ad).getVideoData().isEmpty()) {
            adController.onADVideoStart();
            adController.setupVideoStartAD(ad);
            // The ad's videos play one after another, and an error moves on to the next ad just as
            // the end does.
            videoView.play(((ILiveServiceAD.ADVideo) ad).getVideoData(), new LiveServiceVideoPlayer.OnPlayListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                }

                @Override
                public void onCompletion(IMediaPlayer mp) {
                    next.run();
                }

                @Override
                public void onError(IMediaPlayer mp) {
                    next.run();
                }
            });
        } else {
            // A video ad without videos, or an ad of any other type, is skipped at once.
            next.run();
        }
    }

    private void endStartAds() {
        // Cleared before playVideo, so the video that follows counts as the main one in start()
        // and stop().
        startAds = null;
        adIndex = -1;
        videoView.release();
        adController.onADVideoStop();
        playVideo();
    }

    private void playVideo() {
        // The url is wrapped as a one-item list; the player does not read the id or the length of
        // 0.
        List<LiveServiceVideoPlayer.VideoData> video = Collections.singletonList(new LiveServiceVideoPlayer.VideoData(0, 0, url));
        videoView.play(video, new LiveServiceVideoPlayer.OnPlayListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Prepared also means playing, because the player starts itself before calling
                // here, so the label shows 暂停.
                adController.start();
                playButton.setText("暂停");
                if (preparedListener != null) {
                    preparedListener.preparedlistener(mp);
                }
            }

            @Override
            public void onCompletion(IMediaPlayer mp) {
                // The player is kept after the end, so a later start() goes through
                // videoView.start rather than a new play.
                playButton.setText("播放");
                if (completionListener != null) {
                    completionListener.completion(mp);
                }
            }

            @Override
            public void onError(IMediaPlayer mp) {
                if (errorListener != null) {
                    errorListener.errorListener(mp);
                }
            }
        });
    }

    public void setShowContoller(boolean show) {
        controllerBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public long getVideoDuration() {
        return videoView.getDuration();
    }

    public int getVideoCurrentPostion() {
        // Cast to int, so positions past 2^31 - 1 ms, about 24.8 days, would wrap.
        return (int) videoView.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /** Asks the host screen to show the player full screen, or back in its place. */
    @Override
    public void switchScreen(boolean isFull) {
        // In any other context nothing changes, including the flag and the label.
        if (getContext() instanceof AbsVideoScreenSwitchActivity) {
            isFullScreen = isFull;
            fullButton.setText(isFull ? "退出全屏" : "全屏");
            ((AbsVideoScreenSwitchActivity) getContext()).switchScreen(isFull);
        }
    }

    @Override
    public boolean isInPlayBackStatus() {
        // A live stream is not a recording, so the video can be sought only when isLive is false.
        return !isLive;
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    /** The player gives no buffer figure. */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public void seekTo(int time) {
        videoView.seekTo(time);
    }

    /** Resumes what was paused (an ad or the video), or plays the video again once stopped. */
    @Override
    public void start() {
        // A player or a start ad in progress is resumed. After stop() both are gone, so the url is
        // played again without ads; after onDestroy, url is null and nothing happens.
        if (videoView.hasVideo() || adIndex >= 0) {
            videoView.start();
            adController.start();
            playButton.setText("暂停");
        } else if (url != null) {
            play(url, isLive, null, false);
        }
    }

    @Override
    public void restart() {
        if (url != null) {
            // Always starts again from the network check, without ads.
            play(url, isLive, null, false);
        }
    }

    @Override
    public void pause() {
        videoView.pause();
        adController.pause();
        // The label turns to 播放 even when nothing was playing.
        playButton.setText("播放");
    }

    @Override
    public void stop() {
        if (adIndex >= 0) {
            adController.onADVideoStop();
        }
        // url is kept, so start() can play the video again.
        startAds = null;
        adIndex = -1;
        videoView.stop();
        videoView.release();
    }

    @Override
    public void release() {
        // Only the player is released; url and the ad state stay.
        videoView.release();
    }

    /** Stops the video, the ads and their timers for good. */
    public void onDestroy() {
        // With url null, start() and restart() do nothing, and a pending ad fetch for an earlier
        // url finds no match.
        url = null;
        if (adIndex >= 0) {
            adController.onADVideoStop();
        }
        startAds = null;
        adIndex = -1;
        videoView.release();
    }

    public void setErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.videoClickListener = listener;
    }

    public void setPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public interface OnErrorListener {
        void errorListener(IMediaPlayer mp);
    }

    public interface CompletionListener {
        void completion(IMediaPlayer mp);
    }

    public interface OnVideoClickListener {
        void onClick();
    }

    public interface OnPreparedListener {
        void preparedlistener(IMediaPlayer mp);
    }
}
