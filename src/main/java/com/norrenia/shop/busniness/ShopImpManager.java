package com.norrenia.shop.busniness;

/**
 * Holds the app's IShop, which the app registers when it starts.
 */
public class ShopImpManager {
    private static final ShopImpManager instance = new ShopImpManager();
    /**
     * Null until the app calls setiShop, so a caller that runs earlier gets null.
     */
    private IShop iShop;

    public static ShopImpManager getInstance() {
        return instance;
    }

    public IShop getiShop() {
        return iShop;
    }

    public void setiShop(IShop iShop) {
        this.iShop = iShop;
    }
}
