/*
 * Loads one page of disclosure items and delivers the list asynchronously to the given callback.
 */
package com.norrenia.wenshancms.business;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.bean.IDiscloseData;

import java.util.List;

public interface IGetBaoLiao {
	public void getBaoLiaoList(int page, DataRequest.DataCallback<List<IDiscloseData>> callback);
}
