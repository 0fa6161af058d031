/*
 * Callback with one no-argument method, fired when an image is touched.
 */
package com.norrenia.wscms.ui;

public interface OnImageTouchedListener {
	
	void onImageTouched(); 

}
