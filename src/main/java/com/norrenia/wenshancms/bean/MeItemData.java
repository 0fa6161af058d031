/*
 * Holds one row of a list behind IMeItemBean: a label, optional right-side text, a checked state
 * and a RightViewType that picks the right-hand widget. A separate set of fields stores a text
 * size and an expanded flag for a row marked as the text-size setting. Every interface getter
 * returns the same field as its plain getter, so either name reads the same state.
 */
package com.norrenia.wenshancms.bean;

import com.norrenia.wenshancms.frag.IMeItemBean;

public class MeItemData implements IMeItemBean{

    private String name;
    private String rightText;
    private RightViewType rightViewType;
    private boolean isChecked;

    private boolean isTextSizeSettings;
    private float textSize;
    private boolean isTextSizeExpand;

    /**
     * Leaves every field at its default: null strings and view type, false flags, text size 0.
     */
    public MeItemData() {
    }

    public MeItemData(String name, RightViewType rightViewType) {
        this.name = name;
        this.rightViewType = rightViewType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setRightViewType(RightViewType rightViewType) {
        this.rightViewType = rightViewType;
    }

    @Override
    public boolean isTextSizeSettings() {
        return isTextSizeSettings;
    }

    @Override
    public String getItemName() {
        return name;
    }

    @Override
    public String getItemRightText() {
        return rightText;
    }

    @Override
    public boolean getItemRightChecked() {
        return isChecked;
    }

    @Override
    public RightViewType getRightViewType() {
        return rightViewType;
    }

    @Override
    public void setTextSize(float size) {
        this.textSize = size;
    }

    @Override
    public float getTextSize() {
        return textSize;
    }

    @Override
    public void setTextSizeSelectorExpand(boolean isExpand) {
        isTextSizeExpand = isExpand;
    }

    @Override
    public boolean isTextSizeSelectorExpand() {
        return isTextSizeExpand;
    }

    public void setTextSizeSettings(boolean textSizeSettings) {
        isTextSizeSettings = textSizeSettings;
    }
}
