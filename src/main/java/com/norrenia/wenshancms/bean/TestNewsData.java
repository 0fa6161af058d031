/*
 * Test INewsData implementation in which the title, thumbnails and show style can be set, while
 * every other getter returns a constant. The id and counts are zero, the news type is null, the
 * type text is "test" and the web URL is fixed. getShowThumb returns whatever setThumbs stored, so
 * it is null until one of the setThumbs overloads is called.
 */
package com.norrenia.wenshancms.bean;

import java.util.ArrayList;
import java.util.List;

public class TestNewsData implements INewsData{
    private String name;
    private List<String> thumbs;
    private NewsShowStyle showStyle;

    /**
     * The no-argument constructor leaves name, thumbs and style null.
     */
    public TestNewsData(){}
    public TestNewsData(String name, NewsShowStyle showStyle){
        this.name = name;
        this.showStyle = showStyle;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    /**
     * Copies each vararg into a new list, so a null array gives an empty list. The List overload
     * below stores the caller's reference instead.
     */
    public void setThumbs(String... thumb) {
        thumbs = new ArrayList<>();
        if(thumb != null){
            for (String s : thumb) {
                thumbs.add(s);
            }
        }
    }
    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setShowStyle(NewsShowStyle showStyle) {
        this.showStyle = showStyle;
    }

    @Override
    public CharSequence getShowAllVisitorText() {
        return "1000浏览";
    }

    @Override
    public long getNewsId() {
        return 0;
    }

    @Override
    public String getWebUrl() {
        return "http://www.baidu.com";
    }

    @Override
    public String getNewsType() {
        return null;
    }

    @Override
    public long getNewsSeeNum() {
        return 0;
    }

    @Override
    public int getCommentNum() {
        return 0;
    }

    @Override
    public boolean isTopNews() {
        return false;
    }

    @Override
    public NewsShowStyle getShowStyle() {
        return showStyle;
    }

    @Override
    public String getShowTypeText() {
        return "test";
    }

    @Override
    public boolean isHideComment() {
        return false;
    }

    @Override
    public List<String> getShowThumb() {
        return thumbs;
    }

    @Override
    public String getShowTitle() {
        return name;
    }


    @Override
    public boolean isVideoNews() {
        return false;
    }
}
