/*
 * Plugs the content CMS into the live room's ad framework. The getter fetches start and pause ads
 * for a show and turns each CMS entry into the room's AD models (ADVideo or ADImage). onADClicked
 * maps the room's style code to a click-report style and sends the click through AdwarePublHelper,
 * using the entry id as configId and the item id as contentId.
 */
package com.norrenia.lscms.app.business;

import com.norrenia.lscms.app.App;
import com.norrenia.lscms.app.model.AdsEntry;
import com.norrenia.lscms.app.model.RequestAdWareStyle;
import com.norrenia.lzcms.liveroom.business.BaseLiveAppAD;
import com.norrenia.lzcms.liveroom.business.BaseLiveServiceADGetter;
import com.norrenia.lzcms.liveroom.model.AD;
import com.norrenia.lzcms.liveroom.view.ILiveServiceAD;
import com.norrenia.lzcms.liveroom.view.LiveServiceVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AppLiveServiceADHelper extends BaseLiveAppAD {
    @Override
    public BaseLiveServiceADGetter getServiceADGetter() {
        // Returns a new getter on every call, and each one builds its own AdwarePublHelper and
        // ContentCmsApi.
        return new LiveServiceADGetter();
    }

    @Override
    public void onADClicked(AD ad, int style) {
        // The click helper is created on the first click and reused after that. The field is
        // declared at the end of the class.
        if(adHelper==null){
            adHelper = new AdwarePublHelper(App.getInstance().getApplicationContext());
        }
        // map the live room ad type to the click-report style
        int adStyle = 8;
        if(style==1001){
            adStyle = 8;
        }else if(style==1002){
            adStyle = 9;
        }else if(style==1003){
            adStyle = 10;
        }
        adHelper.onAdsClick(ad.getId(), ad.getContentId(), adStyle);
    }

    class  LiveServiceADGetter extends  BaseLiveServiceADGetter{
        private AdwarePublHelper adwarePublHelper = new AdwarePublHelper(App.getInstance().getApplicationContext());

        @Override
        public List<AD> getVideoStartADInfoByNet(long showId) {

            AdsEntry adsEntry = adwarePublHelper.getVideoAdsEntry(RequestAdWareStyle.STYLE_LIVE_HEADER, showId);

            if(adsEntry!=null){
                List<AdsEntry.AdItem> adItemList = adsEntry.getAdItems();
                if(adItemList!=null){
                    List<AD> adList =  new ArrayList<>();
                    for (AdsEntry.AdItem adItem : adItemList) {
                        // Each item is converted inside its own try, so an item that throws is
                        // logged and skipped while the rest are kept. A type-1 item whose video
                        // sub-item is null is one such case.
                        try {
                            if (adItem.getType() == 1) {
                                ILiveServiceAD.ADVideo adVideo = new ILiveServiceAD.ADVideo(adsEntry.getId(), adItem.getLink_url());
                                adVideo.setContentId(adItem.getId());
                                // Server times are in seconds and the player uses milliseconds, so
                                // a skip_time of 5 becomes 5000. The skip time comes from the
                                // entry and is the same for all its items.
                                adVideo.setSkipTime(adsEntry.getSkip_time()*1000);
                                adVideo.setDuration(adItem.getDuration() * 1000);
                                adVideo.setName(adsEntry.getName());
                                List<LiveServiceVideoPlayer.VideoData> videoDataList = new ArrayList<>();
                                adVideo.setVideoData(videoDataList);
                                // The playable clip takes its duration and URL from the item's
                                // video sub-item, not from the item's own duration set above.
                                videoDataList.add(new LiveServiceVideoPlayer.VideoData(adItem.getId(), adItem.getVideoAdItem().getDuration()*1000, adItem.getVideoAdItem().getVersions().getUrl()));
                                adList.add(adVideo);
                            } else if (adItem.getType() == 2) {
                                ILiveServiceAD.ADImage adImage = new ILiveServiceAD.ADImage(adsEntry.getId(), adItem.getLink_url(), adItem.getPicture_url());
                                adImage.setContentId(adItem.getId());
                                adImage.setDuration(adItem.getDuration() * 1000);
                                adImage.setSkipTime(adsEntry.getSkip_time()*1000);
                                adImage.setName(adsEntry.getName());
                                adList.add(adImage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return adList;
                }
            }
            return null;
        }

        @Override
        public ILiveServiceAD.ADImage getPauseADInfoByNet(long showId) {
            return getAdImageByType(RequestAdWareStyle.STYLE_LIVE_PAUSE,showId);
        }

        @Override
        public ILiveServiceAD.ADImage getCornersADInfoByNet(long showId) {
            return null;
        }



        @Nullable
        private ILiveServiceAD.ADImage getAdImageByType(RequestAdWareStyle adType,long showId) {
            AdsEntry adsEntry = adwarePublHelper.getImageAdsEntry(adType,showId);
            if(adsEntry!=null){
                if(adsEntry.getAdItems()!=null&&!adsEntry.getAdItems().isEmpty()){
                    try {
                        AdsEntry.AdItem adItem = adsEntry.getAdItems().get(0);
                        ILiveServiceAD.ADImage adImage = new ILiveServiceAD.ADImage(adsEntry.getId(), adItem.getLink_url(), adItem.getPicture_url());
                        adImage.setContentId(adItem.getId());
                        adImage.setName(adsEntry.getName());
                        return adImage;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
           return null;
        }
    }
    class TestLiveServiceADGetter extends BaseLiveServiceADGetter {
        @Override
        public List<AD> getVideoStartADInfoByNet(long showId) {
            List<AD> list = new ArrayList<>();

            String imageUrl= "https://img2.woyaogexing.com/2018/09/09/655dea6a957d4364ac433afeb7ddeff3!600x600.jpeg";
            ILiveServiceAD.ADImage adImage = new ILiveServiceAD.ADImage(0,"",imageUrl);
            adImage.setDuration(5*1000);
            adImage.setADLink("http://tech.ifeng.com/a/20180913/45162527_0.shtml");
            adImage.setName("test");
            list.add(adImage);

            ILiveServiceAD.ADVideo adVideo = new ILiveServiceAD.ADVideo();
            LiveServiceVideoPlayer.VideoData videoData = new LiveServiceVideoPlayer.VideoData();
            videoData.duration = 53*1000;
            videoData.videoUrl = "http://media-host.example:8011/cms/videos/nmip-media/2018-09-07/537531391-v0-mp4/765B59AD7EF1690A1AF6E7A4C313EFC7.mp4";
            List<LiveServiceVideoPlayer.VideoData> videoDataList = new ArrayList<>();
            videoDataList.add(videoData);
            adVideo.setDuration(videoData.duration);
            adVideo.setVideoData(videoDataList);
            adVideo.setSkipTime(10*1000);
            adVideo.setADLink("http://www.baidu.com");
            adVideo.setName("test");
            list.add(adVideo);
            return list;
        }

        @Override
        public ILiveServiceAD.ADImage getPauseADInfoByNet(long showId) {
            String imageUrl= "https://img2.woyaogexing.com/2018/09/09/b92426e72a1740fabd101d3fcf67d6b5!600x600.jpeg";
            ILiveServiceAD.ADImage adImage =new ILiveServiceAD.ADImage(0,"http://mini.eastday.com/a/180912094548309.html?xx=1",imageUrl);
            adImage.setName("test");
            return null;
        }

        @Override
        public ILiveServiceAD.ADImage getCornersADInfoByNet(long showId) {
            String imageUrl= "https://img2.woyaogexing.com/2018/09/09/8dd2e0f81a834aa8ab1b1a3abb28b278!600x600.jpeg";
            ILiveServiceAD.ADImage adImage =new ILiveServiceAD.ADImage(0,"http://mini.eastday.com/a/180912141834108.html?xx=1",imageUrl);
            adImage.setName("test");
            return null;
        }
    }
    /**
     * Stays null until onADClicked runs for the first time.
     */
    private AdwarePublHelper adHelper;
}
