/*
 * Read-only contract for a news list item, covering title, thumbnails, counts, type, web URL,
 * flags and a NewsShowStyle that chooses its layout. NewsShowStyle numbers its four styles 0 to 3,
 * and getAllShowType reports that count.
 */
package com.norrenia.wenshancms.bean;

import java.util.List;

public interface INewsData {

    enum NewsShowStyle {

        NEWS_NORMAL(0),
        NEWS_THREE_IMAGE(1),
        NEWS_AD(2),
        NEWS_SPECIAL(3);

        /**
         * Matches the four constants, whose codes run from 0 to 3.
         */
        private static final int ALL_SHOW_TYPE = 4;
        private int typeCount;

        NewsShowStyle(int typeCount) {
            this.typeCount = typeCount;
        }

        public int getTypeCount() {
            return typeCount;
        }

        /**
         * Codes 0 to 3 map to their styles. Any other value maps to NEWS_NORMAL, so
         * getShowStyle(7) returns NEWS_NORMAL.
         */
        public static NewsShowStyle getShowStyle(int typeCount) {
            return typeCount == 0 ? NEWS_NORMAL : typeCount == 1 ? NEWS_THREE_IMAGE : typeCount == 2 ? NEWS_AD : typeCount == 3 ? NEWS_SPECIAL : NEWS_NORMAL;
        }

        public static int getAllShowType() {
            return ALL_SHOW_TYPE;
        }
    }


    String getShowTitle();

    String getShowTypeText();

    List<String> getShowThumb();

    long getNewsId();

    long getNewsSeeNum();

    int getCommentNum();

    String getNewsType();

    String getWebUrl();

    boolean isTopNews();

    boolean isHideComment();

    boolean isVideoNews();

    NewsShowStyle getShowStyle();

    CharSequence getShowAllVisitorText();

}
