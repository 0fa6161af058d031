package com.norrenia.wenshancms.frag;

/**
 * 函数功能：我的页面条目实体类
 */
public interface IMeItemBean {


    /**
     * 函数功能：获取item名字
     */
    String getItemName();

    /**
     * 函数功能：获取item右边显示文字
     */
    String getItemRightText();


    /**
     * 函数功能：获取显示类型
     *
     * @return RightViewType
     */
    RightViewType getRightViewType();

    /**
     * 函数功能：获取条目选中状态
     *
     * @return 是否选中
     */
    boolean getItemRightChecked();


    /**
     * 函数功能：获取字体大小选择器状态
     *
     * @return isTextSizeSelectorExpand
     */
    boolean isTextSizeSelectorExpand();

    /**
     * 函数功能：判断是否是字体大小设置
     *
     * @return isTextSizeSettings
     */
    boolean isTextSizeSettings();

    /**
     * 函数功能：获取字体大小
     *
     * @return textSize
     */

    float getTextSize();

    /**
     * 函数功能：设置字体大小
     */
    void setTextSize(float textSize);

    /**
     * 函数功能：设置字体大小选择器状态
     */

    void setTextSizeSelectorExpand(boolean isExpand);


    /**
     * 函数功能：显示类型
     */
    enum RightViewType {
        /**
         * Item shows a trailing arrow-style indicator.
         */
        RIGHT_ANGLE,
        RIGHT_CHECK_BOX,
        RIGHT_TEXT,


    }


}
