/*
 * Loads one page of live entries and delivers the list through a DataRequest callback.
 */
package com.norrenia.wenshancms.business;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.bean.ILiveData;

import java.util.List;

public interface IGetLive {
	/*
	 * page 起始页 从0开始
	 * */
	public void getLiveListData(int page, DataRequest.DataCallback<List<ILiveData>> callback);
	
}
