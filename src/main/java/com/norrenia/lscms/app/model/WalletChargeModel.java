package com.norrenia.lscms.app.model;

/**
 * A recharge item: coins for a price.
 */
public class WalletChargeModel {
    private long id;
    /**
     * Coins are whole; the price alone is a double.
     */
    private long coins;
    private double price;

    public long getId() {
        return id;
    }

    public long getCoins() {
        return coins;
    }

    public double getPrice() {
        return price;
    }
}
