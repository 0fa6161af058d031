package com.norrenia.wenshancms.login;

/**
 * The signed-in user of the Drupal server: the shared library's account (the session token that
 * requests carry) with the user's profile as the server gives it.
 */
public class Account extends com.norrenia.core.common.model.Account {
    public long id;
    public String userName;
    public long createtime;
    public String mail;
    public String logo;
    public String signature;
    public int messagePushCount;

    public Account() {
        // An account with no token and no user. The profile fields keep their defaults until set.
        super(null, null);
    }

    public Account(String token, long id, String userName) {
        // The id and name go both to the library's User and to this class's own fields.
        super(token, new User(id, userName));
        this.id = id;
        this.userName = userName;
    }
}
