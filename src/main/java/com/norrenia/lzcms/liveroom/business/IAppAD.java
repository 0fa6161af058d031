package com.norrenia.lzcms.liveroom.business;

import com.norrenia.lzcms.liveroom.model.AD;
import com.norrenia.lzcms.liveroom.view.ILiveServiceAD;

/**
 * The app's live-room ads, kept in AppManager: where they come from, the room they are for, and
 * where taps on them are reported (style 1001 start ad, 1002 pause ad, 1003 corners ad).
 */
public interface IAppAD {
    BaseLiveServiceADGetter getServiceADGetter();

    /**
     * style is 1001, 1002 or 1003, as listed above.
     */
    void onADClicked(AD ad, int style);

    void setServiceRoom(ILiveServiceAD.IServiceRoom serviceRoom);

    ILiveServiceAD.IServiceRoom getServiceRoom();
}
