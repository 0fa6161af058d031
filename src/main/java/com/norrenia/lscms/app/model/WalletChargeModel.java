package com.norrenia.lscms.app.model;

/**
 * A recharge item: coins for a price.
 */
public class WalletChargeModel {
    private long id;

    public long getId() {
        return id;
    }
}
