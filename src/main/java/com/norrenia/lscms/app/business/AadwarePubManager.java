/*
 * Keeps ad state in one process-wide instance: the start ad, the video ad and the paths of the
 * pause and corner images. Callers store values through the setters and read them back later
 * through the getters. The pause and corner image paths start from fixed defaults until a setter
 * replaces them. initData starts a background thread and returns at once.
 */
package com.norrenia.lscms.app.business;

import com.norrenia.lscms.app.model.AdsEntry;
import com.norrenia.videoijkplayer.media.MediaItem;

public class AadwarePubManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking. The constructor is not private, so other instances can still be made.
     */
    private static AadwarePubManager instance = new AadwarePubManager();

    private AdsEntry startAds;
    private AdsEntry adVideo;
    private MediaItem popWndAdEntry;

    public static AadwarePubManager getInstance() {
        return instance;
    }
    /**
     * Each call starts a new thread running MyRunnable and returns without waiting for it.
     */
    public void initData(){
        Thread thread = new Thread(new MyRunnable());
        thread.start();
    }
    private AdsEntry liveHeadAds; /*直播贴片广告*/
    private AdsEntry livePauseAds; /*直播暂停广告*/
    private AdsEntry liveScriptAds; /*直播角标广告*/

    private AdsEntry tvLiveHeadAds;
    private AdsEntry tvLivePauseAds;
    private AdsEntry tvLiveScriptAds;

    private AdsEntry videoHeadAds; /*点播贴片广告 */
    private AdsEntry videoPauseAds; /*点播暂停广告*/
    private AdsEntry videoScriptAds; /*点播角标广告*/


    public class MyRunnable implements Runnable {
        @Override
        public void run() {

        }
    }

    public AdsEntry getStartAds() {
        return startAds;
    }

    public void setStartAds(AdsEntry startAds) {
        this.startAds = startAds;
    }

    /**
     * Default paths, returned until setPauseImgPath or setScriptImgPath replaces them. The
     * accessor names differ from the field names.
     */
    private String pauseAdPath = "https://you2.autoimg.cn/_autohomecar__zhouyouji/129DC8CE71F219443E39B10B89CE975868A1.jpg";
    private String scriptAdPath = "https://you.autohome.com.cn/assets/images/index_v2/travel_ewm.png";

    public String getPauseImgPath() {
        return pauseAdPath;
    }

    public void setPauseImgPath(String pauseImgPath) {
        this.pauseAdPath = pauseImgPath;
    }

    public String getScriptImgPath() {
        return scriptAdPath;
    }

    public void setScriptImgPath(String scriptImgPath) {
        this.scriptAdPath = scriptImgPath;
    }

    public AdsEntry getAdVideo() {
        return adVideo;
    }

    public void setAdVideo(AdsEntry adVideo) {
        this.adVideo = adVideo;
    }

    public AdsEntry getPopWndAdPath() {
        return null;
    }

    public void setPopWndAdPath(MediaItem popWndAdEntry) {
        this.popWndAdEntry = popWndAdEntry;
    }
}
