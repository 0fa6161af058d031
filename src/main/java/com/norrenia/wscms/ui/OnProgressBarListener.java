/*
 * Callback that receives the current progress together with its maximum value.
 */
package com.norrenia.wscms.ui;

public interface OnProgressBarListener {
	
	void onProgressChange(int progress,int maxProgress); 

}
