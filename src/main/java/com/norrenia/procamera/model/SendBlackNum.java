/*
 * Holds one author id as a long, which can be read and replaced through its getter and setter.
 */
package com.norrenia.procamera.model;

public class SendBlackNum {
	private  long authorId;
	
	public SendBlackNum(long autherId) {
		super();
		this.authorId = autherId;
	}

	public long getAutherId() {
		return authorId;
	}

	public void setAutherId(long autherId) {
		this.authorId = autherId;
	} 
}
