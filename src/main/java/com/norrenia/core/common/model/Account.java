/*
 * Holds the signed-in user's token and identity as a pair that never changes after construction.
 * Both this class and the nested User are Serializable, so the whole account can be written with
 * Java serialization.
 */
package com.norrenia.core.common.model;

import java.io.Serializable;

/**
 * The signed-in user of the portal and the token its requests carry.
 */
public class Account implements Serializable {
    private String token;
    private User user;

    public Account(String token, User user) {
        this.token = token;
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    /**
     * Static and Serializable itself, because serializing an Account also writes its user.
     */
    public static class User implements Serializable {
        private long id;
        private String nickname;

        public User(long id, String nickname) {
            this.id = id;
            this.nickname = nickname;
        }

        public long getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
