package com.norrenia.lscms.app.model;

/**
 * A way to pay, by key ("wechat-app", "alipay-app").
 */
public class WalletPayTypesModel {
    /**
     * The key is the only field; its values are those named above.
     */
    private String key;

    public String getKey() {
        return key;
    }
}
