/*
 * Contract for each row on the news comment page. The row reports a ViewType, carries typed
 * content of type T, and tracks whether its video has been played. ViewType pairs each row kind
 * with a fixed int code from 1 to 9, and getViewType maps a code back to a constant.
 */
package com.norrenia.wenshancms.bean;

public interface INewsCommentPageItem<T> {

    enum ViewType {
        TYPE_NEWS_TITLE(1),
        TYPE_NEWS_VIDEO(2),
        TYPE_NEWS_VIDEO_LIST(3),
        TYPE_NEWS_IMAGE_LIST(4),
        TYPE_NEWS_WEB(5),
        TYPE_NEWS_AD(6),
        TYPE_NEWS_AD_2D_CODE(7),
        TYPE_NEWS_COMMENT_TITLE(8),
        TYPE_NEWS_COMMENT(9);

        /**
         * The code passed to the constructor. Each constant's code is one more than its
         * declaration index.
         */
        private int type;

        ViewType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Codes 1 through 9 map to their constants. Any other value, such as 0 or 10, falls back
         * to TYPE_NEWS_COMMENT, so a code for TYPE_NEWS_COMMENT and an unknown code give the same
         * result.
         */
        public static ViewType getViewType(int type) {
            ViewType viewType;
            switch (type) {
                case 1:
                    viewType = TYPE_NEWS_TITLE;
                    break;
                case 2:
                    viewType = TYPE_NEWS_VIDEO;
                    break;
                case 3:
                    viewType = TYPE_NEWS_VIDEO_LIST;
                    break;
                case 4:
                    viewType = TYPE_NEWS_IMAGE_LIST;
                    break;
                case 5:
                    viewType = TYPE_NEWS_WEB;
                    break;
                case 6:
                    viewType = TYPE_NEWS_AD;
                    break;
                case 7:
                    viewType = TYPE_NEWS_AD_2D_CODE;
                    break;
                case 8:
                    viewType = TYPE_NEWS_COMMENT_TITLE;
                    break;
                case 9:
                    viewType = TYPE_NEWS_COMMENT;
                    break;
                default:
                    viewType = TYPE_NEWS_COMMENT;
                    break;
            }
            return viewType;
        }
    }

    ViewType getViewType();

    /**
     * Implementations that are their own content return this here, and their setPageContentData
     * does nothing.
     */
    T getPageContentData();

    void setPageContentData(T data);

    /**
     * Rows without video return false, and their setter does nothing.
     */
    boolean isVideoPlayed();

    void setVideoPlayed(boolean isPlay);
}
