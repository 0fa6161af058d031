package com.norrenia.wscms.ui;

/**
 * One played video in the play history.
 */
public class singleRecord {
	/**
	 * Matched by AppendRecord to drop an earlier play of the same video.
	 */
	public int id;
	public String url;
	public String channelName;
	public String thumb;
}
