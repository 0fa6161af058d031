package com.norrenia.core.common.view.banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a list of data into the pages of a banner, one each, in order.
 */
public abstract class BannerDataHelper<T> {

    public abstract BannerItem changeToBannerItem(T data);

    /**
     * Keeps order and count: page i comes from data item i, and an empty list gives no pages.
     */
    public List<BannerItem> getBannerItems(List<T> data) {
        List<BannerItem> items = new ArrayList<BannerItem>();
        for (T item : data) {
            items.add(changeToBannerItem(item));
        }
        return items;
    }
}
