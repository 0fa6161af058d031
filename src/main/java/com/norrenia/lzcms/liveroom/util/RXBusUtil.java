package com.norrenia.lzcms.liveroom.util;

import com.norrenia.core.rx.RxBus;

/**
 * Posts the live room's events on the RxBus.
 */
public class RXBusUtil {

    public static void sendConcernChangeMessage(boolean isAdd, int type) {
        sendConcernChangeMessage(new ConcernChanegeInfo(isAdd, type));
    }

    public static void sendConcernChangeMessage(ConcernChanegeInfo info) {
        // Any RxBus subscriber to ConcernChanegeInfo receives it.
        RxBus.getInstance().post(info);
    }
}
