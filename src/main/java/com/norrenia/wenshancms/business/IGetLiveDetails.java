/*
 * Loads the details of one live node, chosen by nid, and delivers them through a callback.
 */
package com.norrenia.wenshancms.business;

import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.wenshancms.bean.LiveDetailsData;

public interface IGetLiveDetails {
	public void getLiveDetails(long nid,DataRequest.DataCallback<LiveDetailsData> callback);
}
