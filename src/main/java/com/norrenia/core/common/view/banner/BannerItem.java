package com.norrenia.core.common.view.banner;

/**
 * One page of an image banner: its image and its title.
 */
public class BannerItem {
    public String imgUrl;
    /**
     * A CharSequence, so a title may carry styled text.
     */
    public CharSequence title;
}
