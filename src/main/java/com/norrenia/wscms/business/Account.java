package com.norrenia.wscms.business;

/**
 * The signed-in user and the Drupal session that JsonHelper sends with each request
 * (X-CSRF-Token: token, Cookie: sessionName=sessionId).
 */
public class Account {
	/**
	 * Every field is 0 or null until the session is filled in.
	 */
	public long id;
	public String userName;
	public String token;
	public String sessionName;
	public String sessionId;
}
