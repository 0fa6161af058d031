/*
 * Declares a push service with init and uninit calls, a push id getter, and listeners that are
 * told about received data and push ids.
 */
package com.norrenia.wscms.business;

public interface PushService {
	
	public  interface PushServiceListener{
		public void onDataReceived(String text);
		public void onPushIdReceived(String pushId);
	}
	
	public void init();
	
	public void uninit();
	
	public String getPushId();
	
	public void addListener(PushServiceListener lsn);
	
	public void removeListener(PushServiceListener lsn);

}
