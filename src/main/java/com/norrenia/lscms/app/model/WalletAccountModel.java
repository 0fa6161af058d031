/*
 * Holds an account's coin balance and four running totals as plain doubles; the balance is the
 * only value with a setter, while the totals can only be read back.
 */
package com.norrenia.lscms.app.model;

/**
 * The signed-in user's coin account.
 */
public class WalletAccountModel {
    private double coins;
    private double total_charge_coins;
    private double total_charge_money;
    private double total_earning_coins;
    private double total_spending_coins;

    public double getCoins() {
        return coins;
    }

    /**
     * The only setter, so code can update the balance in place while the totals keep whatever
     * values the object was given.
     */
    public void setCoins(double coins) {
        this.coins = coins;
    }

    public double getTotal_charge_coins() {
        return total_charge_coins;
    }

    public double getTotal_charge_money() {
        return total_charge_money;
    }

    public double getTotal_earning_coins() {
        return total_earning_coins;
    }

    public double getTotal_spending_coins() {
        return total_spending_coins;
    }
}
