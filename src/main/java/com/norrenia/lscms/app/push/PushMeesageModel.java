/*
 * Models the message list: Messages wraps one page as a list, and each Message carries an id,
 * avatar address, title, text and creation time.
 */
package com.norrenia.lscms.app.push;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's messages (comments and replies to them) as the portal lists them.
 */
public class PushMeesageModel {

    /** One page of messages. */
    public static class Messages implements Serializable {
        /**
         * Starts as an empty list, so a Messages object built with no data gives an empty page
         * instead of null.
         */
        private List<Message> data = new ArrayList<Message>();

        public List<Message> getData() {
            return data;
        }
    }

    public static class Message implements Serializable {
        private long id;
        private String avatar_url;
        private String title;
        private String content;
        private long creation_time;

        public String getAvatar_url() {
            return avatar_url;
        }

        /**
         * Returns the title field under a different accessor name.
         */
        public String getShowTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        /** Seconds. */
        public long getCreation_time() {
            return creation_time;
        }
    }
}
