/*
 * Partial IAppAD that only stores the current service room; the ad getter reads this room through
 * AppManager to decide which show id its cached ads belong to.
 */
package com.norrenia.lzcms.liveroom.business;

import com.norrenia.lzcms.liveroom.view.ILiveServiceAD;

public abstract class BaseLiveAppAD implements IAppAD {

    private ILiveServiceAD.IServiceRoom serviceRoom;

    @Override
    public void setServiceRoom(ILiveServiceAD.IServiceRoom serviceRoom) {
        this.serviceRoom = serviceRoom;
    }

    @Override
    public ILiveServiceAD.IServiceRoom getServiceRoom() {
        return serviceRoom;
    }
}
