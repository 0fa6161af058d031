package com.norrenia.core.common.Util;

/**
 * An RxBus event: a message type and its payload.
 */
public class MessageData<T> {
    private final String msgType;
    private final T param;

    public MessageData(String msgType, T param) {
        this.msgType = msgType;
        this.param = param;
    }

    public String getMsgType() {
        return msgType;
    }

    public T getParam() {
        return param;
    }
}
