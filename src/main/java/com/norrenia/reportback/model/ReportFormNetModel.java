package com.norrenia.reportback.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * A page of the user's contributions (/public/users/current/contributions), read by Gson.
 */
public class ReportFormNetModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One contribution: its editors, when it was sent (s), its list layout, covers and state (0
     * waiting, 1 received, 2 published). Its body's media ("body_components") are kept apart from
     * Gson and resolved into a BodyComponent.
     */
    public static class DataBean extends BaseReprotModel {
        private List<String> editors;
        private long create_time;
        private int list_item_mode;
        private List<Thumbnail> thumbnails;
        private int state;
        private transient JSONObject body_components;
        private transient BodyComponent bodyComponentInfo;

        public List<String> getEditors() {
            return editors;
        }

        public long getCreateTime() {
            return create_time;
        }

        public int getList_item_mode() {
            return list_item_mode;
        }

        public List<Thumbnail> getThumbnails() {
            return thumbnails;
        }

        public int getState() {
            return state;
        }

        public JSONObject getBody_components() {
            return body_components;
        }

        public void setBody_components(JSONObject body_components) {
            this.body_components = body_components;
        }

        public BodyComponent getBodyComponentInfo() {
            return bodyComponentInfo;
        }

        public void setBodyComponentInfo(BodyComponent bodyComponentInfo) {
            this.bodyComponentInfo = bodyComponentInfo;
        }

        public static class Thumbnail {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        /** The media of a body by id, as ComponentHelper fills them in. */
        public static class BodyComponent {
            private HashMap<Long, PictureContent> pictureComponentMap;
            private HashMap<Long, VideoContent> videoComponentMap;
            private HashMap<Long, AudioContent> audioComponentMap;

            public HashMap<Long, PictureContent> getPictureComponentMap() {
                return pictureComponentMap;
            }

            public void setPictureComponentMap(HashMap<Long, PictureContent> pictureComponentMap) {
                this.pictureComponentMap = pictureComponentMap;
            }

            public HashMap<Long, VideoContent> getVideoComponentMap() {
                return videoComponentMap;
            }

            public void setVideoComponentMap(HashMap<Long, VideoContent> videoComponentMap) {
                this.videoComponentMap = videoComponentMap;
            }

            public void setAudioComponentMap(HashMap<Long, AudioContent> audioComponentMap) {
                this.audioComponentMap = audioComponentMap;
            }
        }
    }
}
