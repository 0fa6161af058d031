package com.norrenia.lzcms.liveroom.view;

import com.norrenia.lzcms.liveroom.model.AD;

import java.util.List;

/**
 * The ads of a live room: those played before the video (images and videos), the one shown on
 * pause and the one in the corner.
 */
public interface ILiveServiceAD {

    List<AD> getVideoStartADList();

    ADImage getPauseAD();

    ADImage getCornersAD();

    /** The room whose ads are wanted. */
    interface IServiceRoom {
        long getServiceRoomId();
    }

    /**
     * An image ad. The id and link go to AD.
     */
    class ADImage extends AD {
        private String adImageUrl;

        public ADImage(long id, String link, String imageUrl) {
            super(id, link);
            this.adImageUrl = imageUrl;
        }

        public String getAdImageUrl() {
            return adImageUrl;
        }
    }

    /**
     * A video ad made of one or more videos. VideoAdwarePlayView skips a start ad whose list is
     * null or empty.
     */
    class ADVideo extends AD {
        private List<LiveServiceVideoPlayer.VideoData> videoData;

        public ADVideo() {
        }

        public ADVideo(long id, String link) {
            super(id, link);
        }

        public List<LiveServiceVideoPlayer.VideoData> getVideoData() {
            return videoData;
        }

        public void setVideoData(List<LiveServiceVideoPlayer.VideoData> videoData) {
            this.videoData = videoData;
        }
    }
}
